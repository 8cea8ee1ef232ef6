/*
 * Carries out alarm, timer and reminder instructions on a connected Bluetooth device through one
 * BluetoothFacade client. onProcess dispatches by instruction name: SetAlert creates an alert by
 * type, DeliverAlertIntention acts on existing alerts, and StopAlert sends a countdown update. The
 * asynchronous paths subscribe to a facade call, hand the disposable to AIRequestController and
 * return STATE_PROCESSING. The matching parse method later puts text on the toast card and TTS,
 * calls notifyProcessDone with STATE_SUCCESS, and may finish with a look call for the same device.
 * The device address and name are read once in the constructor and shared by every request.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.text.TextUtils;

import com.xiaomi.ai.api.Alerts.AlertCircleType;
import com.xiaomi.ai.api.Alerts.AlertOperation;
import com.xiaomi.ai.api.Alerts.AlertType;
import com.xiaomi.ai.api.Alerts.DeliverAlertIntention;
import com.xiaomi.ai.api.Alerts.SetAlert;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.functions.facade.BluetoothFacade;
import com.xiaomi.bluetooth.functions.builder.AlarmBuilder;
import com.xiaomi.bluetooth.functions.builder.CountdownBuilder;
import com.xiaomi.bluetooth.functions.builder.RemindBuilder;
import com.xiaomi.bluetooth.functions.operation.status.AlarmDeviceStatus;
import com.xiaomi.bluetooth.functions.operation.status.CountdownDeviceStatus;
import com.xiaomi.bluetooth.functions.operation.status.DeviceStatus;
import com.xiaomi.bluetooth.functions.operation.status.RemindDeviceStatus;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.alert.AlertUtils;
import com.xiaomi.xiaoailite.ai.operations.alert.ResultParserUtils;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.functions.Consumer;

public class DeviceAlertsOperation extends BaseOperation {

    private static final String TAG = "DeviceAlertsOperation";

    /**
     * 闹钟操作
     */
    private static final int OP_QUERY = 0;
    private static final int OP_DELETE = 1;
    private static final int OP_CLOSE = 2;
    private static final int OP_OPEN = 3;
    /**
     * The alarm and reminder codes only steer which ResultParserUtils method reads the queried
     * list in the callbacks; they are never sent to the device.
     */
    private static final int OP_OTHER = 4;

    /**
     * 定时器操作
     */
    private static final int OP_TIMER_PAUSE = 0;
    /**
     * Unlike the alarm codes, the timer codes are written into a CountdownBuilder and sent with
     * updateCountdown, so changing a value changes the request the device receives.
     */
    private static final int OP_TIMER_PROCEED = 1;
    private static final int OP_TIMER_QUERY = 2;
    private static final int OP_TIMER_OTHER = 3;
    /**
     * 经典蓝牙 地址
     */
    private String address;
    /**
     * Empty by default, so showText appends nothing when the constructor could not read the
     * device.
     */
    private String deviceName = "";

    /**
     * Facade obtained under the "LiteAlerts" key; every request, query and look call in this class
     * goes through it.
     */
    private BluetoothFacade alertsClient = BluetoothFacade.getInstance("LiteAlerts");

    public DeviceAlertsOperation(SessionTransaction session, Instruction instruction) {
        super(session, instruction);
        // Any exception in the skill info and device chain is only logged. That leaves address
        // null and deviceName empty, and later calls still pass the null address to the facade.
        try {
            BluetoothDeviceExt bluetoothDevice = session.getSkillInfo().getDeviceInfo().getDevice();
            this.address = bluetoothDevice.getEdrAddress();
            deviceName = ResultParserUtils.getDeviceName(bluetoothDevice.getVendorID(), bluetoothDevice.getProductID());
        } catch (Exception e) {
            Logger2.w(TAG, "DeviceAlertsOperation: get classicAddress fail.");
        }
    }

    /**
     * Sends an update, not a create, carrying the timer op code. parseProcessTimerResult handles
     * the reply later, so this method returns STATE_PROCESSING at once.
     */
    private State processTimer(int op) {
        Logger2.d(TAG, "processTimer: operation = " + op);
        CountdownBuilder build = new CountdownBuilder();
        build.setCreateCountDown(false);
        build.setOperation(op);
        AIRequestController.getInstance().addSessionDisposable(
                alertsClient.updateCountdown(address, build).subscribe(new Consumer<DeviceStatus>() {
            @Override
            public void accept(DeviceStatus status) {
                parseProcessTimerResult(status);
            }
        }));
        return State.STATE_PROCESSING;
    }

    /**
     * Every alarm operation, delete and close included, goes out as the same queryAlarm call. op
     * and intention are captured only to choose the parser in the callback.
     */
    private State processAlarm(int op, DeliverAlertIntention intention) {
        Logger2.d(TAG, "processAlarm: operation = " + op);
        AIRequestController.getInstance().addSessionDisposable(
                alertsClient.queryAlarm(address).subscribe(new Consumer<AlarmDeviceStatus>() {
            @Override
            public void accept(AlarmDeviceStatus status) {
                parseProcessAlarmResult(op, intention, status);
            }
        }));
        return State.STATE_PROCESSING;
    }

    /**
     * Reached only with a non-null intention, because runProcess reads its type first. PAUSE,
     * PROCEED and any unlisted operation all become OP_OTHER, which is parsed like close and
     * delete.
     */
    private State handleAlarmIntention(DeliverAlertIntention intention) {
        AlertOperation operation = intention.getOperation();
        switch (operation) {
            case QUERY:
                return processAlarm(OP_QUERY, intention);
            case DELETE:
                return processAlarm(OP_DELETE, intention);
            case CLOSE:
                return processAlarm(OP_CLOSE, intention);
            case OPEN:
                return processAlarm(OP_OPEN, intention);
            case PAUSE:
            case PROCEED:
            default:
                return processAlarm(OP_OTHER, intention);
        }
    }

    /**
     * A null alert or a null circle holder fails at once. A holder that is present but empty
     * counts as ONCE.
     */
    private State setAlarm(SetAlert alert) {
        if (alert == null || alert.getCircle() == null) {
            return State.STATE_FAIL;
        }
        AlertCircleType type = alert.getCircle().isPresent() ? alert.getCircle().get()
            : AlertCircleType.ONCE;
        // An unsupported repeat type fails before any create request is made, but lookAlarm is
        // still called for this device.
        if (!AlertUtils.isSupportDeviceAlarmType(type)) {
            alertsClient.lookAlarm(VAApplication.getContext(), address);
            return State.STATE_FAIL;
        }
        // A null builder also fails synchronously, with STATE_FAIL and no request sent.
        AlarmBuilder build = AlertUtils.createDeviceAlarmBuild(alert);
        if (build == null) {
            Logger2.w(TAG, "setAlarm: AlarmBuild create fail.");
            return State.STATE_FAIL;
        }
        // parseSetAlarmResult handles the reply and is the only place this path calls
        // notifyProcessDone.
        AIRequestController.getInstance().addSessionDisposable(
                alertsClient.createAlarm(address, build).subscribe(new Consumer<DeviceStatus>() {
            @Override
            public void accept(DeviceStatus status) {
                parseSetAlarmResult(status);
            }
        }));

        return State.STATE_PROCESSING;
    }


    /**
     * A null status returns without notifyProcessDone, so the operation stays in processing. 1000
     * is the only status treated as device success. Any other status shows the generic failure
     * text, completes the operation, and falls through to lookAlarm.
     */
    private void parseProcessAlarmResult(int op, DeliverAlertIntention intention, AlarmDeviceStatus status) {
        if (status == null) {
            return;
        }
        Logger2.d(TAG, "parseProcessAlarmResult: status = " + status.status + ", operation = " + op);
        ResultParserUtils.AlertResult result = null;
        // Device failures are still reported to the session as STATE_SUCCESS; the failure reaches
        // the user only through the text.
        if (status.status != 1000) {
            showResourceText(R.string.device_alert_operation_fail);
            notifyProcessDone(State.STATE_SUCCESS);
        } else {
            if (op == OP_QUERY) {
                result = ResultParserUtils.parseQueryAlarmResult(intention, status.alarms);
            } else if (op == OP_CLOSE || op == OP_DELETE || op == OP_OTHER) {
                result = ResultParserUtils.parseCloseAlarmResult(status.alarms);
            } else if (op == OP_OPEN) {
                result = ResultParserUtils.parseOpenAlarmResult(status.alarms);
            }
            // A null parse result leaves the operation unfinished and shows nothing. A result with
            // success false shows its message and completes, but skips lookAlarm. Example: status
            // 1000, op OP_QUERY and a successful result show the message, notify success, then
            // call lookAlarm.
            if (result == null) {
                return;
            }
            showText(result.message);
            notifyProcessDone(State.STATE_SUCCESS);
            if (!result.success) {
                return;
            }
        }
        alertsClient.lookAlarm(VAApplication.getContext(), address);
    }

    /**
     * Same flow as parseProcessAlarmResult, except that close, delete and open all use
     * parseDeleteReminderResult and the closing call is lookRemind.
     */
    private void parseProcessReminderResult(int op, DeliverAlertIntention intention, RemindDeviceStatus status) {
        if (status == null) {
            return;
        }
        Logger2.d(TAG, "parseProcessReminderResult: status = " + status.status + ", operation = " + op);
        ResultParserUtils.AlertResult result = null;
        if (status.status != 1000) {
            showResourceText(R.string.device_alert_operation_fail);
            notifyProcessDone(State.STATE_SUCCESS);
        } else {
            if (op == OP_QUERY) {
                result = ResultParserUtils.parseQueryReminderResult(intention, status.reminds);
            } else if (op == OP_CLOSE || op == OP_DELETE || op == OP_OPEN) {
                result = ResultParserUtils.parseDeleteReminderResult(status.reminds);
            }
            if (result == null) {
                return;
            }
            showText(result.message);
            notifyProcessDone(State.STATE_SUCCESS);
            if (!result.success) {
                return;
            }
        }
        alertsClient.lookRemind(VAApplication.getContext(), address);
    }

    /**
     * Unlike the other list parsers, this one calls lookCountDown only on a device failure. On
     * status 1000 a null parse result leaves the operation unfinished.
     */
    private void parseQueryTimerResult(CountdownDeviceStatus status) {
        if (status == null) {
            return;
        }
        Logger2.d(TAG, "parseQueryTimerResult: status = " + status.status);
        if (status.status != 1000) {
            showResourceText(R.string.device_alert_operation_fail);
            notifyProcessDone(State.STATE_SUCCESS);
            alertsClient.lookCountDown(VAApplication.getContext(), address);
        } else {
            ResultParserUtils.AlertResult result = null;
            result = ResultParserUtils.parseQueryTimerResult(status.countdownBuild);
            if (result != null) {
                showText(result.message);
                notifyProcessDone(State.STATE_SUCCESS);
            }
        }
    }

    /**
     * Status 1004 shows the alarm-full message instead of the generic failure text. Both failure
     * cases complete the operation and call lookAlarm, while 1000 only completes it and shows no
     * text here.
     */
    private void parseSetAlarmResult(DeviceStatus status) {
        if (status == null) {
            return;
        }
        Logger2.d(TAG, "parseSetAlarmResult: status = " + status.status);
        if (status.status != 1000) {
            if (status.status == 1004) {
                showResourceText(R.string.device_alarm_full);
            } else {
                showResourceText(R.string.device_alert_operation_fail);
            }
            notifyProcessDone(State.STATE_SUCCESS);
            alertsClient.lookAlarm(VAApplication.getContext(), address);
        } else {
            notifyProcessDone(State.STATE_SUCCESS);
        }
    }

    /**
     * The toast shows the message followed by deviceName, but the TTS gets the message alone.
     * Example: message "Done" with deviceName "Band" puts "DoneBand" on the toast and "Done" into
     * TTS. An empty message clears the toast.
     */
    private void showText(String message) {
        BaseCard toastCard = session.getCard(BaseCard.TYPE_TOAST);
        if (toastCard != null) {
            String cardText;
            if (TextUtils.isEmpty(message)) {
                cardText = "";
            } else {
                cardText = message + deviceName;
            }
            ((ToastCard) toastCard).setText(cardText);
        }
        BaseOperation ttsOperation = session.getOperation("TYPE_TTS");
        if (ttsOperation != null) {
            ((TtsOperation) ttsOperation).setLocalRequireTtsText(message);
        }
    }

    /**
     * Like processAlarm, every reminder operation goes out as queryRemind; op only selects the
     * parser in parseProcessReminderResult.
     */
    private State processReminder(int op, DeliverAlertIntention intention) {
        AIRequestController.getInstance().addSessionDisposable(
                alertsClient.queryRemind(address).subscribe(new Consumer<RemindDeviceStatus>() {
            @Override
            public void accept(RemindDeviceStatus status) {
                parseProcessReminderResult(op, intention, status);
            }
        }));
        return State.STATE_PROCESSING;
    }

    /**
     * QUERY reads the countdown through queryTimer. CLOSE and DELETE send OP_TIMER_QUERY as an
     * update, the same request stopAlert sends. PAUSE and PROCEED send their own codes, and every
     * other operation goes to unknownTimer, which also only reads the countdown.
     */
    private State handleTimerIntention(DeliverAlertIntention intention) {
        AlertOperation operation = intention != null ? intention.getOperation() : null;
        switch (operation) {
            case QUERY:
                return queryTimer();
            case CLOSE:
            case DELETE:
                return processTimer(OP_TIMER_QUERY);
            case PAUSE:
                return processTimer(OP_TIMER_PAUSE);
            case PROCEED:
                return processTimer(OP_TIMER_PROCEED);
            default:
                return unknownTimer();
        }
    }

    /**
     * Unlike setAlarm and setReminder, there is no repeat-type check here; only a null builder
     * fails synchronously.
     */
    private State setTimer(SetAlert alert) {
        CountdownBuilder build = AlertUtils.createDeviceCountdownBuild(alert);
        if (build == null) {
            Logger2.w(TAG, "setTimer: CountdownBuild create fail.");
            return State.STATE_FAIL;
        }
        AIRequestController.getInstance().addSessionDisposable(
                alertsClient.createCountdown(address, build).subscribe(new Consumer<DeviceStatus>() {
            @Override
            public void accept(DeviceStatus status) {
                parseSetTimerResult(status);
            }
        }));
        return State.STATE_PROCESSING;
    }

    /**
     * Resolves the resource and routes it through showText, so the toast still gets deviceName
     * appended.
     */
    private void showResourceText(int resId) {
        String message = VAApplication.getContext().getString(resId);
        showText(message);
    }


    /**
     * Same flow as parseProcessAlarmResult: it shows the failure text or the parsed message,
     * completes the operation, and then calls lookCountDown unless the parsed result reports no
     * success.
     */
    private void parseUnknownTimerResult(CountdownDeviceStatus status) {
        if (status == null) {
            return;
        }
        Logger2.d(TAG, "parseUnknownTimerResult: status = " + status.status);
        if (status.status != 1000) {
            showResourceText(R.string.device_alert_operation_fail);
            notifyProcessDone(State.STATE_SUCCESS);
        } else {
            ResultParserUtils.AlertResult result = ResultParserUtils.parseUnknownTimerResult(status.countdownBuild);
            showText(result.message);
            notifyProcessDone(State.STATE_SUCCESS);
            if (!result.success) {
                return;
            }
        }
        alertsClient.lookCountDown(VAApplication.getContext(), address);
    }

    /**
     * Like parseSetAlarmResult, but without a 1004-specific message; every non-1000 status shows
     * the generic failure and calls lookCountDown.
     */
    private void parseSetTimerResult(DeviceStatus status) {
        if (status == null) {
            return;
        }
        Logger2.d(TAG, "parseSetTimerResult: status = " + status.status);
        if (status.status != 1000) {
            showResourceText(R.string.device_alert_operation_fail);
            notifyProcessDone(State.STATE_SUCCESS);
            alertsClient.lookCountDown(VAApplication.getContext(), address);
        } else {
            notifyProcessDone(State.STATE_SUCCESS);
        }
    }

    /**
     * Reached only with a non-null intention from runProcess. OPEN, PAUSE, PROCEED and unlisted
     * operations all become OP_OPEN, which the reminder parser treats like close and delete.
     */
    private State handleReminderIntention(DeliverAlertIntention intention) {
        AlertOperation operation = intention != null ? intention.getOperation() : null;
        switch (operation) {
            case QUERY:
                return processReminder(OP_QUERY, intention);
            case DELETE:
                return processReminder(OP_DELETE, intention);
            case CLOSE:
                return processReminder(OP_CLOSE, intention);
            case OPEN:
            case PAUSE:
            case PROCEED:
            default:
                return processReminder(OP_OPEN, intention);
        }
    }

    /**
     * Same checks as setAlarm, but it uses the reminder support test and builder and calls
     * lookRemind when the repeat type is rejected.
     */
    private State setReminder(SetAlert alert) {
        if (alert == null || alert.getCircle() == null) {
            return State.STATE_FAIL;
        }
        AlertCircleType type = alert.getCircle().isPresent() ? alert.getCircle().get()
            : AlertCircleType.ONCE;
        if (!AlertUtils.isSupportDeviceReminderType(type)) {
            Logger2.d(TAG, "setReminder: no support type");
            alertsClient.lookRemind(VAApplication.getContext(), address);
            return State.STATE_FAIL;
        }
        RemindBuilder build = AlertUtils.createDeviceReminderBuild(alert);
        if (build == null) {
            Logger2.w(TAG, "setReminder: RemindBuild create fail.");
            return State.STATE_FAIL;
        }
        AIRequestController.getInstance().addSessionDisposable(
                alertsClient.createRemind(address, build).subscribe(new Consumer<DeviceStatus>() {
            @Override
            public void accept(DeviceStatus status) {
                parseSetReminderResult(status);
            }
        }));
        return State.STATE_PROCESSING;
    }

    /**
     * Mirrors parseSetAlarmResult, with 1004 mapped to the reminder-full message and lookRemind
     * called on failure.
     */
    private void parseSetReminderResult(DeviceStatus status) {
        if (status == null) {
            return;
        }
        Logger2.d(TAG, "parseSetReminderResult: status = " + status.status);
        if (status.status != 1000) {
            if (status.status == 1004) {
                showResourceText(R.string.device_reminder_full);
            } else {
                showResourceText(R.string.device_alert_operation_fail);
            }
            notifyProcessDone(State.STATE_SUCCESS);
            alertsClient.lookRemind(VAApplication.getContext(), address);
        } else {
            notifyProcessDone(State.STATE_SUCCESS);
        }
    }

    /**
     * Routes a SetAlert payload by its type id, and a missing type becomes -1. A payload of any
     * other class, or a type matching none of the three branches, falls back to the base class
     * onProcess.
     */
    private State registerOperation() {
        Object payload = instruction.getPayload();
        if (payload instanceof SetAlert) {
            SetAlert alert = (SetAlert) payload;
            AlertType type = alert.getType();
            int alertType = type != null ? type.getId() : -1;
            if (alertType == AlertType.ALARM.getId()) {
                return setAlarm(alert);
            } else if (alertType == AlertType.TIMER.getId()) {
                return setTimer(alert);
            } else if (alertType == AlertType.REMINDER.getId()) {
                return setReminder(alert);
            }
        }
        return super.onProcess();
    }

    /**
     * 1000 shows the success text and 1003 the no-timer text; both complete without lookCountDown.
     * Any other status shows the generic failure, completes, and calls lookCountDown. Example:
     * status 1003 selects device_alert_no_timer and takes the else branch.
     */
    private void parseProcessTimerResult(DeviceStatus status) {
        if (status == null) {
            return;
        }
        Logger2.d(TAG, "parseProcessTimerResult: status = " + status.status);
        int resId = 0;
        if (status.status == 1000) {
            resId = R.string.device_alert_operation_success;
        } else if (status.status == 1003) {
            resId = R.string.device_alert_no_timer;
        } else {
            resId = R.string.device_alert_operation_fail;
        }
        if (status.status != 1000 && status.status != 1003) {
            showResourceText(resId);
            notifyProcessDone(State.STATE_SUCCESS);
            alertsClient.lookCountDown(VAApplication.getContext(), address);
        } else {
            showResourceText(resId);
            notifyProcessDone(State.STATE_SUCCESS);
        }
    }

    /**
     * A null payload or a missing type gives typeId -1 and falls back to the base onProcess, so
     * the handlers below only ever receive a non-null intention.
     */
    private State runProcess() {
        DeliverAlertIntention intention = (DeliverAlertIntention) instruction.getPayload();
        AlertType type = intention != null ? intention.getType() : null;
        int typeId = type != null ? type.getId() : -1;
        Logger2.d(TAG, "parseAlertIntention: typeId = " + typeId);
        if (typeId == AlertType.ALARM.getId()) {
            return handleAlarmIntention(intention);
        } else if (typeId == AlertType.TIMER.getId()) {
            return handleTimerIntention(intention);
        } else if (typeId == AlertType.REMINDER.getId()) {
            return handleReminderIntention(intention);
        }
        return super.onProcess();
    }

    /**
     * Reads the device countdown for a QUERY; parseQueryTimerResult finishes the operation.
     */
    private State queryTimer() {
        Logger2.d(TAG, "queryTimer");
        AIRequestController.getInstance().addSessionDisposable(
                alertsClient.queryCountdown(address).subscribe(new Consumer<CountdownDeviceStatus>() {
            @Override
            public void accept(CountdownDeviceStatus status) {
                parseQueryTimerResult(status);
            }
        }));
        return State.STATE_PROCESSING;
    }

    /**
     * Uses the same queryCountdown read as queryTimer but a different parser, which calls
     * lookCountDown after a successful parse.
     */
    private State unknownTimer() {
        Logger2.d(TAG, "unknownTimer");
        AIRequestController.getInstance().addSessionDisposable(
                alertsClient.queryCountdown(address).subscribe(new Consumer<CountdownDeviceStatus>() {
            @Override
            public void accept(CountdownDeviceStatus status) {
                parseUnknownTimerResult(status);
            }
        }));
        return State.STATE_PROCESSING;
    }

    /**
     * Sends the same countdown update as a timer CLOSE or DELETE but ignores the device status and
     * returns STATE_SUCCESS at once, so the outcome is never shown or awaited.
     */
    private State stopAlert() {
        CountdownBuilder build = new CountdownBuilder();
        build.setCreateCountDown(false);
        build.setOperation(OP_TIMER_QUERY);
        AIRequestController.getInstance().addSessionDisposable(
                alertsClient.updateCountdown(address, build).subscribe(new Consumer<DeviceStatus>() {
            @Override
            public void accept(DeviceStatus status) {

            }
        }));
        return State.STATE_SUCCESS;
    }

    /**
     * Only these three instruction names are handled here; any other name defers to the base
     * class.
     */
    @Override
    protected State onProcess() {
        switch (instruction.getFullName()) {
            case "Alerts.SetAlert":
                return registerOperation();
            case "Alerts.DeliverAlertIntention":
                return runProcess();
            case "Alerts.StopAlert":
                return stopAlert();
        }
        return super.onProcess();
    }





}
