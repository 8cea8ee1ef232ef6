/*
 * Dispatches system instructions: some go straight to a SystemOperation, while power and property
 * requests are checked first and unsupported ones get notifyNoSupport. Every SystemOperation also
 * receives the instruction list given to the constructor. speakAndShowCard is the local reply
 * path, queuing a TTS operation only when none exists and showing or updating a toast card.
 * MUTE_MODE chains its SystemOperation to the session's TTS operation.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.ScreenUtils;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.Sys;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.operations.device.BaseOperation;
import com.xiaomi.xiaoailite.ai.operations.device.SystemOperation;
import com.xiaomi.xiaoailite.ai.operations.device.TtsOperation;
import com.xiaomi.xiaoailite.ai.operations.payload.InstructionFactory;

import java.util.ArrayList;

public class SystemStrategy extends BaseStrategy implements InstructionHandler {

    /**
     * Instruction list handed unchanged to each SystemOperation created here.
     */
    private ArrayList<Instruction> instructions;

    public SystemStrategy(SessionTransaction mSession, Instruction mInstruction, ArrayList<Instruction> instructions) {
        super(mSession, mInstruction);
        this.instructions = instructions;
    }

    private void speakWithStrId(int resId) {
        String text = VAApplication.getContext().getResources().getString(resId);
        speakAndShowCard(text);
    }

    private void speakAndShowCard(String text) {
        // An existing TTS operation wins: no new speech is queued, but the local TTS text and the
        // toast are still updated.
        BaseOperation o = session.getOperation("TYPE_TTS");
        if (o == null) {
            StringBuilder speakAnswer = new StringBuilder();
            speakAnswer.append(text);
            // This local shadows the field only inside the if block; the toast card below is
            // attached to the strategy's own instruction.
            Instruction<SpeechSynthesizer.Speak> instruction
            = InstructionFactory.generateSpeakInstruction(speakAnswer.toString(), getInstructionId(), dialogId);
            TtsOperation ttsOperation = new TtsOperation(session, instruction);
            session.addOperation(ttsOperation);
        }

        session.setLocalRequireTtsText(text);

        BaseCard baseCard = session.getCard(BaseCard.TYPE_TOAST);
        // The toast card is created on first use and its text is replaced afterwards, so repeated
        // calls reuse one card.
        if (baseCard == null) {
            ToastCard toastCard = new ToastCard(text);
            session.addCard(instruction, toastCard);
        } else {
            ((ToastCard) baseCard).setText(text);
        }
    }

    @Override
    public void handleInstruction() {
        String name = instruction.getFullName();
        switch (name) {
            case "System.Exception":
            case "System.ChangeVoiceAssistantLogo":
            case "System.CheckScreenUnlocked":
                SystemOperation systemOperation = new SystemOperation(session, instruction, instructions);
                session.addOperation(systemOperation);
                break;
            case "System.SetProperty":
                handleSetProperty();
                break;
            case "System.Power":
                handlePower();
                break;
            default:
        }
    }

    private void handlePower() {
        SystemOperation systemOperation1 = null;
        Sys.Power systemPower = (Sys.Power) instruction.getPayload();
        // A missing payload ends handling with neither an operation nor a no-support reply.
        if (systemPower == null) {
            return;
        }
        Optional<String> bluetoothMac = systemPower.getBluetoothMac();
        Sys.PowerOp powerOp = systemPower.getOperation();
        // Shutdown, boot and reboot need a Bluetooth MAC: for them an empty Optional means no
        // support, e.g. REBOOT with no MAC. A null Optional or any other operation gets a
        // SystemOperation.
        if (bluetoothMac != null && (powerOp == Sys.PowerOp.SHUTDOWN || powerOp == Sys.PowerOp.BOOT
                || powerOp == Sys.PowerOp.REBOOT) && !bluetoothMac.isPresent()) {
            notifyNoSupport();
        } else {
            systemOperation1 = new SystemOperation(session, instruction, instructions);
            session.addOperation(systemOperation1);
        }
    }

    private void handleSetProperty() {
        Sys.SetProperty systemSetProperty = (Sys.SetProperty) instruction.getPayload();
        // A null payload leaves the name empty, which matches no case and ends in notifyNoSupport.
        String name = "";
        if (systemSetProperty != null) {
            name = systemSetProperty.getName();
        }
        SystemOperation systemOperation = null;
        switch (name) {
            case "MUTE_MODE":
                NotificationManager n = (NotificationManager) VAApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // On Android N or later without Do Not Disturb access, the user hears a hint
                // first, with the lock-screen wording when the screen is locked; the
                // SystemOperation is queued either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !n.isNotificationPolicyAccessGranted()) {
                    boolean locked = ScreenUtils.isScreenLock();
                    int strId = locked ? R.string.set_mute_do_not_disturb_no_granted_in_lock : R.string.set_mute_do_not_disturb_no_granted;
                    speakWithStrId(strId);
                }
                // This is the TTS operation just queued by speakWithStrId or one already present;
                // the SystemOperation is made dependent on it with "true".
                BaseOperation o = session.getOperation("TYPE_TTS");
                systemOperation = new SystemOperation(session, instruction, instructions);
                systemOperation.setDependenceOperation(o,"true");
                session.addOperation(systemOperation);
                break;
            case "VIBRATION":
                systemOperation = new SystemOperation(session, instruction, instructions);
                session.addOperation(systemOperation);
                break;
            case "FLASHLIGHT":
                // Flashlight needs API 23 (M) or later; older devices get the no-support reply.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    systemOperation = new SystemOperation(session, instruction, instructions);
                    session.addOperation(systemOperation);
                } else {
                    notifyNoSupport();
                }
                break;
            default:
                notifyNoSupport();
        }
    }
}
