/*
 * Carries out System-namespace instructions: vibration, flashlight and mute settings, powering on
 * a device by Bluetooth MAC, logo-change links, screen wake and unlock, and exception codes. For a
 * Power instruction that carries a MAC, the constructor queues a Bluetooth turn-on operation in
 * the session and sets it as a dependency of this operation with the value "true". onProcess
 * dispatches on the instruction's full name and hands unknown names to the base class. The extra
 * instruction list is read only by the logo-change path, which posts nothing when that list holds
 * an exit-multiple-turn instruction.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.bluetooth.BluetoothAdapter;
import android.media.AudioManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.Bluetooth;
import com.xiaomi.ai.api.Sys;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.api.common.InstructionHeader;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.operations.MiotPowerManager;
import com.xiaomi.xiaoailite.ai.operations.SystemSettingManager;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.operations.payload.InstructionFactory;
import com.xiaomi.xiaoailite.ai.request.event.LinkHolder;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.TranslationOneTrackReporter;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;

public class SystemOperation extends BaseOperation {
    public static final String FLASHLIGHT_SETTING = "FLASHLIGHT";
    public static final String MUTE_MODE_SETTING = "MUTE_MODE";
    private static final String OFF_VALUE = "OFF";
    private static final String ON_VALUE = "ON";
    public static final String POWER_SAVING_SETTING = "POWER_SAVING";
    private static final String SWITCH_VALUE = "SWITCH";
    private static final String TAG = "SystemOperation";
    public static final String VIBRATION_SETTING = "VIBRATION";
    /**
     * Other instructions received together with this one; postLogoChange scans them. The list may
     * be null or empty.
     */
    private ArrayList<Instruction> instructions;

    /**
     * registerOperation runs here, during construction, and adds an operation to this.session when
     * a Power payload has a MAC, so the session must not be null in that case.
     */
    public SystemOperation(SessionTransaction sessionTransaction, Instruction instruction, ArrayList<Instruction> instructions2) {
        super(sessionTransaction, instruction);
        this.instructions = instructions2;
        registerOperation();
    }

    private void registerOperation() {
        // Only System.Power may need a Bluetooth step first; a null full name also returns here
        // instead of throwing.
        if (this.instruction.getFullName() == null || !this.instruction.getFullName().equals("System.Power")) {
            return;
        }
        Sys.Power payload = (Sys.Power) this.instruction.getPayload();
        if (payload != null) {
            Optional<String> bluetoothMac = payload.getBluetoothMac();
            if (bluetoothMac != null && bluetoothMac.isPresent()) {
                // bluetooth has to be turned on before the power instruction runs
                Instruction<Bluetooth.TurnOn> turnOnInstruction = InstructionFactory.generateBluetoothTurnOnInstruction(getInstructionId(), this.dialogId);
                // The turn-on operation is built from this instruction's id and dialog id, added
                // to the same session, and then registered as a dependency with the value "true".
                BluetoothOperation bluetoothOperation = new BluetoothOperation(this.session, turnOnInstruction);
                this.session.addOperation(bluetoothOperation);
                setDependenceOperation(bluetoothOperation, "true");
            }
        }
    }

    /**
     * Handles System.Power. BOOT needs a MAC and an enabled default Bluetooth adapter; without
     * either it shows a toast and fails, and with both it returns whatever
     * MiotPowerManager.bootWithMac returns. SHUTDOWN only logs a warning, and it and any other
     * operation report success.
     */
    private BaseOperation.State runProcess() {
        Sys.Power payload = (Sys.Power) this.instruction.getPayload();
        if (payload == null) {
            return BaseOperation.State.STATE_FAIL;
        }
        Optional<String> bluetoothMac = payload.getBluetoothMac();
        Sys.PowerOp operation = payload.getOperation();
        switch (operation) {
            case BOOT:
                if (bluetoothMac == null || !bluetoothMac.isPresent()) {
                    Logger2.w(TAG, "bluetoothMac is null");
                    ToastUtils2.showLong(R.string.not_support_assistant);
                    return BaseOperation.State.STATE_FAIL;
                } else if (BluetoothAdapter.getDefaultAdapter() == null || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    ToastUtils2.showLong(R.string.enable_bluetooth_failed);
                    return BaseOperation.State.STATE_FAIL;
                } else {
                    return MiotPowerManager.bootWithMac(bluetoothMac.get());
                }
            case SHUTDOWN:
                Logger2.w(TAG, "Have not implementation [SHUTDOWN operation]");
                break;
            default:
                break;
        }
        return BaseOperation.State.STATE_SUCCESS;
    }

    /**
     * Acts on the payload's exception code. 40110001 and 40110024 start a login from the top
     * activity. 40610104 shows an unsupported-translation toast and records a status string on the
     * translation reporter. Any other code, or a null payload, does nothing.
     */
    private void handleException() {
        Sys.Exception exception = (Sys.Exception) this.instruction.getPayload();
        if (exception != null) {
            int code = exception.getCode();
            if (code == 40110001 || code == 40110024) {
                VAApplication.getInstance().getAccountUserCase().login(ActivityUtils.getTopActivity());
            } else if (code == 40610104) {
                ToastUtils2.showShort(R.string.translation_unsupported);
                TranslationOneTrackReporter.TranslationState.INSTANCE.setStatus("文字不支持");
            }
        }
    }

    private void handleScreenUnlocked() {
        // The lock state is read before the screen is turned on. The screen is always woken, and
        // the operation manager's unlock is requested only if the screen was locked at that
        // moment.
        boolean isLock = CommonUtils.isLockState();
        Logger2.d(TAG, "screen is lock = " + isLock);
        CommonUtils.screenOn();
        if (isLock) {
            OperationManager.getInstance().handleUnlock();
        }
    }

    /**
     * Maps a setting name and a value of SWITCH, ON or OFF (case-insensitive) to a
     * SystemSettingManager operation code: vibration 0/1/2, mute 3/4/5, flashlight 12/13/14.
     * Flashlight and mute succeed only when operate returns true, so a value that matches none of
     * the three leaves success false and fails. Unknown names and a null payload fail.
     */
    private BaseOperation.State handleSetProperty() {
        Sys.SetProperty payload = (Sys.SetProperty) this.instruction.getPayload();
        if (payload == null) {
            return BaseOperation.State.STATE_FAIL;
        }
        String name = payload.getName();
        String value = payload.getValue();
        boolean success = false;
        switch (name) {
            case VIBRATION_SETTING:
                // Vibration always reports success: the result of operate is ignored, and an
                // exception only changes the toast card text.
                try {
                    if (SWITCH_VALUE.equalsIgnoreCase(value)) {
                        SystemSettingManager.getInstance().operate(0);
                    } else if (ON_VALUE.equalsIgnoreCase(value)) {
                        SystemSettingManager.getInstance().operate(1);
                    } else if (OFF_VALUE.equalsIgnoreCase(value)) {
                        SystemSettingManager.getInstance().operate(2);
                    }
                } catch (Exception exception) {
                    // ringer mode 0 is silent: vibration cannot be switched on
                    if (((AudioManager) VAApplication.getContext().getSystemService("audio")).getRingerMode() == 0) {
                        // The session's toast card is cast to ToastCard; if the session has no
                        // such card, the message is dropped.
                        BaseCard card = this.session.getCard(BaseCard.TYPE_TOAST);
                        if (card != null) {
                            ((ToastCard) card).setText(StringUtils.getString(R.string.system_operation_vibrate_on_disallowed));
                        }
                    }
                }
                return BaseOperation.State.STATE_SUCCESS;
            case FLASHLIGHT_SETTING:
                if (SWITCH_VALUE.equalsIgnoreCase(value)) {
                    success = SystemSettingManager.getInstance().operate(12);
                } else if (ON_VALUE.equalsIgnoreCase(value)) {
                    success = SystemSettingManager.getInstance().operate(13);
                } else if (OFF_VALUE.equalsIgnoreCase(value)) {
                    success = SystemSettingManager.getInstance().operate(14);
                }
                return success ? BaseOperation.State.STATE_SUCCESS : BaseOperation.State.STATE_FAIL;
            case MUTE_MODE_SETTING:
                if (SWITCH_VALUE.equalsIgnoreCase(value)) {
                    success = SystemSettingManager.getInstance().operate(3);
                } else if (ON_VALUE.equalsIgnoreCase(value)) {
                    success = SystemSettingManager.getInstance().operate(4);
                } else if (OFF_VALUE.equalsIgnoreCase(value)) {
                    success = SystemSettingManager.getInstance().operate(5);
                }
                return success ? BaseOperation.State.STATE_SUCCESS : BaseOperation.State.STATE_FAIL;
            default:
                return BaseOperation.State.STATE_FAIL;
        }
    }

    private void handleLogoChange() {
        postLogoChange();
    }

    /**
     * Posts the payload's URL as a link item on the event bus, unless the accompanying
     * instructions include Dialog.ExitMultipleTurn (matched case-insensitively). A null or empty
     * list skips the scan, so the link is posted.
     */
    private void postLogoChange() {
        if (ObjectUtils.isNotEmpty(this.instructions)) {
            for (Instruction item : this.instructions) {
                if (item != null && "Dialog.ExitMultipleTurn".equalsIgnoreCase(item.getFullName())) {
                    return;
                }
            }
        }
        Sys.ChangeVoiceAssistantLogo logoChange = (Sys.ChangeVoiceAssistantLogo) this.instruction.getPayload();
        LinkHolder.LinkItem linkItem = new LinkHolder.LinkItem();
        linkItem.setUrl(logoChange.getUrl());
        EventBus.getInstance().post(linkItem);
    }

    /**
     * Builds a System.Exception instruction with code 4001 and no other payload fields;
     * handleException takes no action for that code.
     */
    public static Instruction<Sys.Exception> mockData() {
        Instruction<Sys.Exception> instruction = new Instruction<>();
        Sys.Exception exception = new Sys.Exception();
        exception.setCode(4001);
        instruction.setPayload(exception);
        InstructionHeader header = new InstructionHeader();
        header.setName("Exception");
        header.setNamespace("System");
        instruction.setHeader(header);
        return instruction;
    }

    @Override
    protected BaseOperation.State onProcess() {
        String action = this.instruction.getFullName();
        // Power and SetProperty return their handler's state; logo change, screen unlock and
        // exception report success once their handler returns; any other name goes to the base
        // class.
        switch (action) {
            case "System.SetProperty":
                return handleSetProperty();
            case "System.Power":
                return runProcess();
            case "System.ChangeVoiceAssistantLogo":
                handleLogoChange();
                break;
            case "System.CheckScreenUnlocked":
                handleScreenUnlocked();
                break;
            case "System.Exception":
                handleException();
                break;
            default:
                return super.onProcess();
        }
        return BaseOperation.State.STATE_SUCCESS;
    }
}
