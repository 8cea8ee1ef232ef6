/*
 * Handles Bluetooth voice instructions by mapping the instruction's full name to one of two
 * SystemSettingManager calls, with codes 10 and 11. TurnOn and Connect go to registerOperation,
 * and TurnOff and Disconnect go to runProcess. Switch reads the default adapter to choose between
 * the two. When the setting call returns false, showMessage writes a localized string into the
 * session's toast card and TTS operation, and the operation still reports STATE_SUCCESS.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.bluetooth.BluetoothAdapter;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.SystemSettingManager;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class BluetoothOperation extends BaseOperation {

    private static final String TAG = "BluetoothOperation";

    public BluetoothOperation(SessionTransaction session, Instruction instruction) {
        super(session, instruction);
    }

    /**
     * Puts the same text on the session's toast card and into the TTS operation as local text;
     * each target is skipped when the session lacks it, so with neither present nothing happens.
     */
    private void showMessage(int messageId) {
        String text = VAApplication.getContext().getString(messageId);
        BaseCard toastCard = session.getCard(BaseCard.TYPE_TOAST);
        if (toastCard != null) {
            ((ToastCard) toastCard).setText(text);
        }
        BaseOperation ttsOperation = session.getOperation("TYPE_TTS");
        if (ttsOperation != null) {
            ((TtsOperation) ttsOperation).setLocalRequireTtsText(text);
        }
    }

    /**
     * Passes code 10 to the setting manager, which the log reports as turning Bluetooth on. A
     * false result only triggers a message, and the method returns STATE_SUCCESS either way, so a
     * failed toggle never fails the session.
     */
    private State registerOperation() {
        boolean result = SystemSettingManager.getInstance().operate(10);
        Logger2.d(TAG, "turn on bluetooth: success = " + result);
        if (!result) {
            showMessage(R.string.device_alert_operation_success);
        }
        return State.STATE_SUCCESS;
    }
    /**
     * Counterpart of registerOperation: it passes code 11, which the log reports as turning
     * Bluetooth off, and it also always returns success.
     */
    private State runProcess() {
        boolean result = SystemSettingManager.getInstance().operate(11);
        Logger2.d(TAG, "turn off bluetooth: success = " + result);
        if (!result) {
            showMessage(R.string.device_alert_operation_success);
        }
        return State.STATE_SUCCESS;
    }


    @Override
    protected State onProcess() {
        switch (instruction.getFullName()) {
            case "Bluetooth.TurnOn":
            case "Bluetooth.Connect": {
                return registerOperation();
            }
            case "Bluetooth.Switch": {
                // 在打开和关闭之间切换，根据当前蓝牙状态决定打开或关闭蓝牙
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // A null adapter, which means the device has no Bluetooth, is treated like a
                // disabled one, so Switch asks to turn it on. Only an enabled adapter falls
                // through to the TurnOff branch below.
                if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                    return registerOperation();
                }
            }
            // 蓝牙已打开时继续执行关闭
            case "Bluetooth.TurnOff":
            case "Bluetooth.Disconnect": {
                return runProcess();
            }
        }
        // Instruction names not listed above are ignored and reported as success.
        return State.STATE_SUCCESS;
    }


}
