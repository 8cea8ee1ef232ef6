/*
 * Maps the three GPS instruction names to numeric operation codes and hands them to the shared
 * system setting manager. When the manager reports failure, or the name is unknown, a tip string
 * is written into the toast card and TTS operation that the session already holds. This class
 * creates neither of them.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.SystemSettingManager;
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class GpsOperation extends BaseOperation {
    private static final String TAG = "GPSOperation";

    public GpsOperation(SessionTransaction session, Instruction instruction) {
        super(session, instruction);
    }

    /**
     * 执行GPS操作，失败时提示打开设置页面
     */
    private State switchGps(int operation) {
        boolean success = SystemSettingManager.getInstance().operate(operation);
        Logger2.logDebug(TAG, "switch GPS: type = " + operation + ", success = " + success);
        // A failed switch still ends in STATE_SUCCESS; only the tip tells the user.
        if (!success) {
            showTip(R.string.open_setting_page);
        }
        return State.STATE_SUCCESS;
    }

    /**
     * Writes the text into the existing outputs only; when the toast card or TTS operation is
     * absent, that output is skipped without error.
     */
    private void showTip(int id) {
        String tipStr = VAApplication.getContext().getString(id);
        BaseCard card = session.getCard(BaseCard.TYPE_TOAST);
        if (card != null) {
            ((ToastCard) card).setText(tipStr);
        }

        BaseOperation op = session.getOperation("TYPE_TTS");
        if (null != op) {
            ((TtsOperation) op).setLocalRequireTtsText(tipStr);
        }
    }

    @Override
    protected State onProcess() {
        switch (instruction.getFullName()) {
            case "GPS.Switch":
                return switchGps(15);

            case "GPS.TurnOn":
                return switchGps(16);

            case "GPS.TurnOff":
                return switchGps(17);

            default:
                // Unknown names get the unsupported tip and fall through to the success return.
                showTip(InstructionUtils.getNoSupportTipId());
                break;
        }

        return State.STATE_SUCCESS;
    }
}
