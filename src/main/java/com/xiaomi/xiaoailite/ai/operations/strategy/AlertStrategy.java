/*
 * Turns alert instructions into queued operations, and adds a shown and spoken prompt when the
 * alert cannot go ahead normally. handleInstruction routes set and stop instructions by full name
 * and ignores all others. For a set request, reminders first need calendar permission. If it is
 * missing, the code queues the alert operation, a permission-check operation and a prompt, then
 * stops. Otherwise it queues the alert operation, adding a prompt first when the cycle type or the
 * phone is not supported. showPrompt reuses a toast card and TTS operation already in the session,
 * and creates new ones only when they are absent.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import com.blankj.utilcode.util.PermissionUtils;
import com.xiaomi.ai.api.Alerts;
import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.operations.device.AlertsOperation;
import com.xiaomi.xiaoailite.ai.operations.device.BaseOperation;
import com.xiaomi.xiaoailite.ai.operations.device.CardOperation;
import com.xiaomi.xiaoailite.ai.operations.device.PermissionCheckOperation;
import com.xiaomi.xiaoailite.ai.operations.device.TtsOperation;
import com.xiaomi.xiaoailite.ai.operations.payload.InstructionFactory;
import com.xiaomi.xiaoailite.ai.operations.payload.PermissionPayload;
import com.xiaomi.xiaoailite.application.utils.Constants;

/**
 * 执行 Alerts 相关联的Instruction
 * 主要处理SetAlert，StopAlert
 */
public class AlertStrategy extends BaseStrategy implements InstructionHandler {

    public AlertStrategy(SessionTransaction transaction, Instruction instruction) {
        super(transaction, instruction);
    }

    private void showPrompt(int promptId, BaseOperation operation) {
        String promp = VAApplication.getContext().getString(promptId);

        BaseCard card = session.getCard(BaseCard.TYPE_TOAST);
        // An existing toast card has its text overwritten, so the session keeps a single toast.
        if (card != null) {
            ((ToastCard) card).setText(promp);
        } else {
            ToastCard toastCard = new ToastCard(promp);
            Instruction<Template.Toast> toast = InstructionFactory.generateToastInstruction(
                    dialogId, promp, "", null);

            CardOperation cardOperation = new CardOperation(session, toast, toastCard);
            session.addOperation(cardOperation);
        }

        BaseOperation baseOperation = session.getOperation("TYPE_TTS");
        if (baseOperation != null) {
            TtsOperation ttsOperation = (TtsOperation) baseOperation;
            // A reused TTS only gets its text replaced. The given operation is not linked to it.
            ttsOperation.setLocalRequireTtsText(promp);
        } else {
            // The new speak instruction takes the next id from getInstructionId and shares this
            // strategy's dialog id.
            Instruction<SpeechSynthesizer.Speak> speakInstruction = InstructionFactory.generateSpeakInstruction(promp,
                    getInstructionId(), dialogId);
            TtsOperation ttsOperation = new TtsOperation(session, speakInstruction);
            session.addOperation(ttsOperation);
            // Only a newly created TTS is linked, as a dependency of the given operation with the
            // value "true".
            operation.setDependenceOperation(ttsOperation, "true");
        }
    }

    /**
     * 检查是否有日历权限
     * 如果权限不足，提示用户给权限
     */
    private boolean checkCalendarPermission(Alerts.AlertType alertType) {
        // A null alert type, or any type other than REMINDER, passes without a permission check.
        if (alertType != null) {
            if (Alerts.AlertType.REMINDER.getId() == alertType.getId()) {
                boolean calendarPermissionGranted = PermissionUtils.isGranted(Constants.PermissionGroups.PERMISSIONS_CALENDAR);
                if (!calendarPermissionGranted) {
                    // The alert operation is queued before the permission check, so it is already
                    // in the session when the caller returns early.
                    AlertsOperation setAlertOp = new AlertsOperation(session, instruction);
                    session.addOperation(setAlertOp);

                    Instruction<PermissionPayload> pInstruction = InstructionFactory.generatePermissionInstruction(dialogId);
                    PermissionCheckOperation operation = new PermissionCheckOperation(session, pInstruction,
                            Constants.PermissionGroups.PERMISSIONS_CALENDAR, R.string.permission_calendar_title,
                            R.string.permission_calendar_message, R.string.alert_calendar_permission_granted);

                    // showPrompt adds its card and TTS to the session before the permission-check
                    // operation itself is queued, and makes that TTS a dependency of the check.
                    showPrompt(R.string.alert_calendar_request_permission_prompt, operation);

                    session.addOperation(operation);
                    // Returning false makes handleSetAlert stop, so a second alert operation is
                    // not added.
                    return false;
                }
            }
        }
        return true;
    }

    private void handleSetAlert() {
        Alerts.SetAlert instructionPayload = (Alerts.SetAlert) instruction.getPayload();
        // An instruction without a payload, or whose circle optional is itself null, is dropped
        // with no feedback.
        if (instructionPayload == null || instructionPayload.getCircle() == null) {
            return;
        }

        Alerts.AlertCircleType alertCircleType;
        if (instructionPayload.getCircle().isPresent()) {
            alertCircleType = instructionPayload.getCircle().get();
        } else {
            // An absent cycle defaults to ONCE.
            alertCircleType = Alerts.AlertCircleType.ONCE;
        }
        Alerts.AlertType alertType = instructionPayload.getType();

        if (!checkCalendarPermission(alertType)) {
            return;
        }

        int promptStringId = 0;
        AlertsOperation setAlertOp = new AlertsOperation(session, instruction);
        // The cycle check runs before the phone check, so at most one prompt is picked. A value of
        // 0 means no prompt.
        if (!AlertsOperation.isSupportAlertType(alertCircleType)) {
            promptStringId = R.string.alert_type_no_support;

        } else if (!AlertsOperation.isSupportPhone(alertCircleType, alertType)) {
            promptStringId = R.string.alert_phone_no_support;
        }
        if (promptStringId != 0) {
            showPrompt(promptStringId, setAlertOp);
        }

        // The alert operation is queued even when a not-supported prompt was shown.
        session.addOperation(setAlertOp);
    }

    private void handleStopAlert() {
        AlertsOperation stopAlertOp = new AlertsOperation(session, instruction);
        // Stopping always shows the stop prompt, and its TTS is linked to the stop operation when
        // newly created.
        showPrompt(R.string.alert_stop_prompt, stopAlertOp);
        session.addOperation(stopAlertOp);
    }

    @Override
    public void handleInstruction() {
        String flag = instruction.getFullName();
        switch (flag) {
            case "Alerts.SetAlert":
                handleSetAlert();
                break;
            case "Alerts.StopAlert":
                handleStopAlert();
                break;
            default:
                break;
        }
    }
}
