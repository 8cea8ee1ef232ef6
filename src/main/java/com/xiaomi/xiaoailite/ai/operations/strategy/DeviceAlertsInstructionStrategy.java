/*
 * Maps alarm and reminder instructions onto DeviceAlertsOperation objects queued on the session,
 * adding a toast card and spoken text where the user must be told something. Each handled name
 * queues one alerts operation, except SetAlert, which queues none when its payload or circle is
 * null. showAlertText either rewrites the toast card and TTS already in the session or creates new
 * ones, chained behind a given operation. The device name is resolved once at construction and is
 * appended to any non-empty notice.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import android.content.res.Resources;
import android.text.TextUtils;

import com.xiaomi.ai.api.Alerts;
import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.alert.AlertUtils;
import com.xiaomi.xiaoailite.ai.operations.alert.ResultParserUtils;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.operations.device.BaseOperation;
import com.xiaomi.xiaoailite.ai.operations.device.CardOperation;
import com.xiaomi.xiaoailite.ai.operations.device.DeviceAlertsOperation;
import com.xiaomi.xiaoailite.ai.operations.device.TtsOperation;
import com.xiaomi.xiaoailite.ai.operations.payload.InstructionFactory;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/** 闹钟、提醒 */
public class DeviceAlertsInstructionStrategy extends BaseStrategy implements InstructionHandler {
    private static final String TAG = "DeviceAlertsInstructionStrategy";
    /**
     * Stays empty when the connected device cannot be resolved; showAlertText appends it only to
     * non-empty notices.
     */
    private String deviceName = "";  //当前设备名称

    public DeviceAlertsInstructionStrategy(SessionTransaction session, Instruction instruction) {
        super(session, instruction);
        // Any failure along the chain of skill info, device info and device, including a null
        // link, is logged and leaves deviceName empty instead of failing construction.
        try {
            BluetoothDeviceExt bluetoothDeviceExt = session.getSkillInfo().getDeviceInfo().getDevice();
            deviceName = ResultParserUtils.getDeviceName(bluetoothDeviceExt.getVendorID(),
                    bluetoothDeviceExt.getProductID());
        } catch (Exception e) {
            Logger2.w(TAG, "DeviceAlertsInstructionStrategy: get device fail.");
        }
    }

    private void handleDeliverAlertIntention() {
        //显示卡片，并返回tts
        DeviceAlertsOperation alertsOperation = new DeviceAlertsOperation(session, instruction);
        session.addOperation(alertsOperation);
        // Passing an empty text makes the toast and speech blank. When they are newly created,
        // they depend on the alerts operation queued just above, so they follow it.
        showAlertText("", alertsOperation);
    }

    private void handleStopAlert() {
        DeviceAlertsOperation alertsOperation = new DeviceAlertsOperation(session, instruction);
        session.addOperation(alertsOperation);
    }

    private void handleSetAlert() {
        Resources resources = VAApplication.getContext().getResources();
        Alerts.SetAlert setAlert = (Alerts.SetAlert) instruction.getPayload();
        // Without a payload or circle Optional, nothing at all is queued. An empty Optional counts
        // as a one-time alert.
        if (setAlert != null && setAlert.getCircle() != null) {
            Alerts.AlertCircleType circleType =
                    setAlert.getCircle().isPresent() ? setAlert.getCircle().get() : Alerts.AlertCircleType.ONCE;
            //闹钟、提醒过滤
            Alerts.AlertType alertType = setAlert.getType();
            if (alertType == Alerts.AlertType.ALARM) {
                //不支持指定类型闹钟，提示暂不支持
                if (!AlertUtils.isSupportDeviceAlarmType(circleType)) {
                    // Only a notice is added here. The alert operation below is still queued for
                    // unsupported types too, after the notice's card and TTS.
                    showAlertText(resources.getString(R.string.device_no_support_alarm), null);
                }
            } else if (alertType == Alerts.AlertType.REMINDER) {
                //不支持指定类型提醒，提示暂不支持
                if (!AlertUtils.isSupportDeviceReminderType(circleType)) {
                    showAlertText(resources.getString(R.string.device_no_support_reminder), null);
                }
            }

            DeviceAlertsOperation alertsOperation = new DeviceAlertsOperation(session, instruction);
            session.addOperation(alertsOperation);
        }
    }

    /**
     * Reuses the session's toast card and TTS operation when present, overwriting their text, and
     * otherwise queues new ones. Only newly created ones get a dependence on baseOperation with
     * predicate "true", and only when baseOperation is non-null.
     */
    private void showAlertText(String alertText, BaseOperation baseOperation) {
        BaseCard card = session.getCard(BaseCard.TYPE_TOAST);
        // An empty notice stays empty instead of becoming just the device name. Otherwise the name
        // is appended with no separator, so notice "N" and device "D" give "ND".
        String text = TextUtils.isEmpty(alertText) ? "" : alertText + deviceName;
        if (card != null) {
            ((ToastCard) card).setText(text);
        } else {
            //添加文本卡片
            ToastCard toastCard = new ToastCard(text);
            // The toast instruction is built from alertText alone, while the card itself shows
            // text with the device name.
            Instruction<Template.Toast> toastInstruction =
                    InstructionFactory.generateToastInstruction(dialogId, alertText, "", null);
            CardOperation cardOperation = new CardOperation(session, toastInstruction, toastCard);
            if (baseOperation != null) {
                //设置依赖关系，保证顺序
                cardOperation.setDependenceOperation(baseOperation, "true");
            }
            session.addOperation(cardOperation);
        }
        BaseOperation baseOperation1 = session.getOperation("TYPE_TTS");
        // An existing TTS receives alertText without the device name, the same text the new speak
        // instruction below uses.
        if (baseOperation1 != null) {
            ((TtsOperation) baseOperation1).setLocalRequireTtsText(alertText);
        } else {
            //添加文本卡片的同时，发送播报协议
            Instruction<SpeechSynthesizer.Speak> speakInstruction =
                    InstructionFactory.generateSpeakInstruction(alertText, getInstructionId(), dialogId);
            TtsOperation tts = new TtsOperation(session, speakInstruction);
            if (baseOperation != null) {
                //设置依赖关系，保证顺序
                tts.setDependenceOperation(baseOperation, "true");
            }
            session.addOperation(tts);
        }
    }

    @Override
    public void handleInstruction() {
        switch (instruction.getFullName()) {
            case "Alerts.StopAlert":
                handleStopAlert();
                break;
            case "Alerts.SetAlert":
                handleSetAlert();
                break;
            case "Alerts.DeliverAlertIntention":
                handleDeliverAlertIntention();
                break;
            default:
                // Any other alert instruction name goes straight to DeviceAlertsOperation with no
                // card or TTS.
                DeviceAlertsOperation alertsOperation = new DeviceAlertsOperation(session, instruction);
                session.addOperation(alertsOperation);
                break;
        }
    }
}
