/*
 * Builds parameter maps for analytics events about Bluetooth devices and hands them to a
 * registered listener. Each public report method gathers its own fields and usually adds device
 * identity through addDeviceInfo. It then asks the event provider for an event id and passes the
 * map and id to one of five send methods, one for each listener callback. A send method stores the
 * id under the tip key, and it drops the event when the id is empty or no listener is registered.
 * The single instance picks its provider once, and init must run before any event reaches a
 * listener.
 */
package com.xiaomi.bluetooth.onetrack;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.report2.ReportUtils;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.OtaUtils;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;

import java.util.HashMap;
import java.util.Map;

public class OnetrackReporter {
    private static final String LOG_TAG = "XmReportOnetrack";
    /**
     * Set only by init. Until then every send method still builds and tags the map but delivers
     * nothing.
     */
    private ReportListener listener;
    /**
     * Assigned once in the instance initializer and never reassigned. Every report method asks it
     * for the event id to send.
     */
    private ReportConstants.EventProvider eventProvider;

    {
        // Runs once, when the single instance is constructed. The provider reflects the isXiaoLite
        // result at that moment and does not follow later changes.
        if (CommonUtils.isXiaoLite()) {
            eventProvider = new EventIds119();
        } else {
            eventProvider = new EventIds255();
        }
    }

    private OnetrackReporter() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that happen exactly once, even across threads.
     */
    private static class InstanceHolder {
        private static OnetrackReporter INSTANCE = new OnetrackReporter();
    }

    public static OnetrackReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Replaces any earlier listener, so later events go only to the new one. Passing null stops
     * delivery.
     */
    public void init(ReportListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the address, name, version and vid/pid keys. A null device adds nothing, so the event
     * goes out without device fields rather than failing.
     */
    private void addDeviceInfo(Map<String, Object> eventParams, XmBluetoothDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        eventParams.put(ReportConstants.ParamKeys.MAC_ADDRESS_KEY, deviceInfo.getClassicAddress());
        eventParams.put(ReportConstants.ParamKeys.DEVICE_NAME_KEY, deviceInfo.getDeviceName());
        // A missing target-info response is reported as an empty version string instead of leaving
        // the key out.
        eventParams.put(ReportConstants.ParamKeys.DEVICE_VERSION_KEY, deviceInfo.getGetTargetInfoResponse() == null ? "" : deviceInfo.getGetTargetInfoResponse().getVersionName());
        String vidPid = BluetoothUtils.createVidPidHexUpper(deviceInfo.getVid(), deviceInfo.getPid());
        eventParams.put(ReportConstants.ParamKeys.VID_PID_KEY, vidPid);
    }

    /**
     * Pattern shared by all five send methods. An empty event id ends the call. A null or empty
     * map is replaced with a new one. The map is logged only when OtaUtils.isForTest is true. The
     * id is then added under the tip key and the map goes to the matching listener callback.
     */
    private void sendExecuteEvent(Map<String, Object> eventParams, String tip) {
        if (ObjectUtils.isEmpty(tip)) {
            return;
        }
        if (ObjectUtils.isEmpty(eventParams)) {
            eventParams = new HashMap<>();
        }
        if (OtaUtils.isForTest()) {
            LogManager.d(LOG_TAG, "reportExecuteEvent : eventParams = " + eventParams + " , tips = " + tip);
        }
        // When the caller passed a non-empty map, the tip is written into that same map. Reusing
        // the map for another event would overwrite this tip.
        eventParams.put(ReportConstants.TIP_KEY, tip);
        if (listener != null) {
            listener.reportExecuteEvent(eventParams);
        }
    }

    /**
     * Same steps as sendExecuteEvent, delivered through reportViewEvent.
     */
    private void sendViewEvent(Map<String, Object> eventParams, String tip) {
        if (ObjectUtils.isEmpty(tip)) {
            return;
        }
        if (ObjectUtils.isEmpty(eventParams)) {
            eventParams = new HashMap<>();
        }
        if (OtaUtils.isForTest()) {
            LogManager.d(LOG_TAG, "reportViewEvent : eventParams = " + eventParams + " , tips = " + tip);
        }
        eventParams.put(ReportConstants.TIP_KEY, tip);
        if (listener != null) {
            listener.reportViewEvent(eventParams);
        }
    }

    /**
     * Same steps as sendExecuteEvent, delivered through reportStatusEvent.
     */
    private void sendStatusEvent(Map<String, Object> eventParams, String tip) {
        if (ObjectUtils.isEmpty(tip)) {
            return;
        }
        if (ObjectUtils.isEmpty(eventParams)) {
            eventParams = new HashMap<>();
        }
        if (OtaUtils.isForTest()) {
            LogManager.d(LOG_TAG, "reportStatusEvent : eventParams = " + eventParams + " , tips = " + tip);
        }
        eventParams.put(ReportConstants.TIP_KEY, tip);
        if (listener != null) {
            listener.reportStatusEvent(eventParams);
        }
    }

    /**
     * Same steps as sendExecuteEvent, delivered through reportClickEvent. Most of the click
     * reports below use this method.
     */
    private void sendClickEvent(Map<String, Object> eventParams, String tip) {
        if (ObjectUtils.isEmpty(tip)) {
            return;
        }
        if (ObjectUtils.isEmpty(eventParams)) {
            eventParams = new HashMap<>();
        }
        if (OtaUtils.isForTest()) {
            LogManager.d(LOG_TAG, "reportClickEvent : eventParams = " + eventParams + " , tips = " + tip);
        }
        eventParams.put(ReportConstants.TIP_KEY, tip);
        if (listener != null) {
            listener.reportClickEvent(eventParams);
        }
    }

    /**
     * Same steps as sendExecuteEvent, delivered through reportExposeEvent.
     */
    private void sendExposeEvent(Map<String, Object> eventParams, String tip) {
        if (ObjectUtils.isEmpty(tip)) {
            return;
        }
        if (ObjectUtils.isEmpty(eventParams)) {
            eventParams = new HashMap<>();
        }
        if (OtaUtils.isForTest()) {
            LogManager.d(LOG_TAG, "reportExposeEvent : eventParams = " + eventParams + " , tips = " + tip);
        }
        eventParams.put(ReportConstants.TIP_KEY, tip);
        if (listener != null) {
            listener.reportExposeEvent(eventParams);
        }
    }

    /**
     * Names the setting through FunctionNames, so an unknown id still gets the default label. When
     * enable is false the map is built but no event is sent.
     */
    public void reportDeviceDetailsStatue(int functionId, String subFunctionName, Object value, boolean enable, XmBluetoothDeviceInfo deviceInfo) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put(ReportConstants.ParamKeys.SETTING_NAME_KEY, FunctionNames.getNameByFunctionId(functionId));
        eventParams.put(ReportConstants.ParamKeys.SUB_SETTING_NAME_KEY, subFunctionName);
        eventParams.put(ReportConstants.ParamKeys.SETTING_CONTENT_KEY, value);
        addDeviceInfo(eventParams, deviceInfo);
        if (enable) {
            String eventId = eventProvider.deviceDetailsSettingStatue();
            sendStatusEvent(eventParams, eventId);
        }
    }

    /**
     * Click counterpart of reportDeviceDetailsStatue, with the same enable gate and the
     * settings-click event id.
     */
    public void reportDeviceDetailsClick(int functionId, String subFunctionName, Object value, boolean enable, XmBluetoothDeviceInfo deviceInfo) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put(ReportConstants.ParamKeys.SETTING_NAME_KEY, FunctionNames.getNameByFunctionId(functionId));
        eventParams.put(ReportConstants.ParamKeys.SUB_SETTING_NAME_KEY, subFunctionName);
        eventParams.put(ReportConstants.ParamKeys.SETTING_CONTENT_KEY, value);
        addDeviceInfo(eventParams, deviceInfo);
        if (enable) {
            String eventId = eventProvider.deviceDetailsSettingClick();
            sendClickEvent(eventParams, eventId);
        }
    }

    /**
     * Has no enable gate, so every call sends an expose event carrying the entry source and any
     * device fields.
     */
    public void reportDeviceDetailsExpose(String from, XmBluetoothDeviceInfo deviceInfo) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put(ReportConstants.ParamKeys.FROM_KEY, from);
        addDeviceInfo(eventParams, deviceInfo);
        String eventId = eventProvider.deviceDetailsSettingExpose();
        sendExposeEvent(eventParams, eventId);
    }

    /**
     * isDetail only chooses between the details-page and manager-page event ids. The map is
     * identical in both cases.
     */
    public void reportDeviceFunctionClick(String clickName, boolean isDetail, XmBluetoothDeviceInfo deviceInfo) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put(ReportConstants.ParamKeys.CLICK_CONTENT_KEY, clickName);
        addDeviceInfo(eventParams, deviceInfo);
        String eventId;
        if (isDetail) {
            eventId = eventProvider.deviceDetailsFunctionClick();
        } else {
            eventId = eventProvider.deviceDetailsManagerFunctionClick();
        }
        sendClickEvent(eventParams, eventId);
    }

    /**
     * Sends a fixed click content value and carries no device fields.
     */
    public void reportDeviceAddClick() {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put(ReportConstants.ParamKeys.CLICK_CONTENT_KEY, ReportConstants.ValueConstants.USE);
        String eventId = eventProvider.deviceAddClick();
        sendClickEvent(eventParams, eventId);
    }

    /**
     * deviceInfo and its BluetoothDeviceExt must be non-null, because both are dereferenced before
     * any check. The null check inside addDeviceInfo comes too late to help here.
     */
    public void reportConnectState(XmBluetoothDeviceInfo deviceInfo, boolean success) {
        Map<String, Object> eventParams = new HashMap<>();
        Map deviceMap = deviceInfo.getBluetoothDeviceExt().getMap();
        // Logged unconditionally, unlike the test-only logging in the send methods.
        LogManager.d(LOG_TAG, "reportConnectState : map = " + deviceMap);
        LogManager.d(LOG_TAG, "reportConnectState : reason = " + deviceInfo.getBluetoothDeviceExt().getFailedReason());
        String value = "";
        String fromSubType = "";
        // Only String entries are read. A missing map, or a missing or non-String entry, leaves
        // the matching local as the empty string.
        if (ObjectUtils.isNotEmpty(deviceMap)) {
            Object subTypeValue = deviceMap.get("appauto_connect_subtype");
            if (subTypeValue instanceof String) {
                fromSubType = (String) subTypeValue;
            }
            Object fromValue = deviceMap.get("connect_mode");
            if (fromValue instanceof String) {
                value = (String) fromValue;
            }
        }
        // An automatic connection is reported with its subtype when one is known
        if (TextUtils.isEmpty(value) || (TextUtils.equals("appauto_connect", value) && !TextUtils.isEmpty(fromSubType))) {
            eventParams.put(ReportConstants.ParamKeys.FROM_KEY, fromSubType);
        } else {
            eventParams.put(ReportConstants.ParamKeys.FROM_KEY, value);
        }
        eventParams.put(ReportConstants.ParamKeys.STATUS_KEY, success ? ReportConstants.ValueConstants.CONNECT_SUCCESS : ReportConstants.ValueConstants.CONNECT_FAIL);
        // Success is always coded "0x0000". A failure runs the ext's failed reason through
        // ReportUtils.getConnectErrorCode.
        eventParams.put(ReportConstants.ParamKeys.ERROR_CODE_KEY, success ? "0x0000" : ReportUtils.getConnectErrorCode(deviceInfo.getBluetoothDeviceExt().getFailedReason()));

        addDeviceInfo(eventParams, deviceInfo);
        String eventId = eventProvider.getConnectState();
        sendStatusEvent(eventParams, eventId);
    }

    /**
     * Address and name come straight from the platform device, so a null device yields an event
     * with only the wakeup type. The SCO marker here and the protocol marker in the overload below
     * tell the two paths apart.
     */
    public void reportWakeUpQuery(BluetoothDevice device) {
        Map<String, Object> eventParams = new HashMap<>();
        if (device != null) {
            eventParams.put(ReportConstants.ParamKeys.MAC_ADDRESS_KEY, device.getAddress());
            eventParams.put(ReportConstants.ParamKeys.DEVICE_NAME_KEY, device.getName());
        }
        eventParams.put(ReportConstants.ParamKeys.WAKEUP_TYPE_KEY, ReportConstants.ValueConstants.SCO_WAKEUP);
        String eventId = eventProvider.getQueryWakeupExecute();
        sendExecuteEvent(eventParams, eventId);
    }

    public void reportWakeUpQuery(BluetoothDeviceExt bluetoothDeviceExt) {
        // Resolves the device by EDR address against the current connection list. If that lookup
        // gives null, addDeviceInfo adds no device fields. bluetoothDeviceExt itself must be
        // non-null.
        XmBluetoothDeviceInfo deviceInfo = DeviceInfoUtils.findDevice(bluetoothDeviceExt.getEdrAddress(), ConnectionListLiveData.getInstance().getValue());
        Map<String, Object> eventParams = new HashMap<>();
        addDeviceInfo(eventParams, deviceInfo);
        eventParams.put(ReportConstants.ParamKeys.WAKEUP_TYPE_KEY, ReportConstants.ValueConstants.PROTOCOL_WAKEUP);
        String eventId = eventProvider.getQueryWakeupExecute();
        sendExecuteEvent(eventParams, eventId);
    }

    /**
     * from is stored as given, and a HashMap accepts a null value.
     */
    public void reportAddDeviceView(String from) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put(ReportConstants.ParamKeys.FROM_KEY, from);
        String eventId = eventProvider.getAddDeviceView();
        sendViewEvent(eventParams, eventId);
    }

    /**
     * Carries no parameters except the tip that sendExposeEvent adds.
     */
    public void reportMyDeviceBluetoothExpose() {
        Map<String, Object> eventParams = new HashMap<>();
        String eventId = eventProvider.getMyDeviceBluetoothExpose();
        sendExposeEvent(eventParams, eventId);
    }

    /**
     * Same empty-map shape as the Bluetooth expose report, with the MIOT expose event id.
     */
    public void reportMyDeviceMIOTExpose() {
        Map<String, Object> eventParams = new HashMap<>();
        String eventId = eventProvider.getMyDeviceMiotExpose();
        sendExposeEvent(eventParams, eventId);
    }

    /**
     * A banner click carries only the tip.
     */
    public void reportMyDeviceBannerClick() {
        Map<String, Object> eventParams = new HashMap<>();
        String eventId = eventProvider.getMyDeviceBannerClick();
        sendClickEvent(eventParams, eventId);
    }

    /**
     * CLICK_CONTENT_KEY_2 is the same string as CLICK_CONTENT_KEY, so the listener sees an
     * ordinary click_content field.
     */
    public void reportAddOtherDeviceClick() {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put(ReportConstants.ParamKeys.CLICK_CONTENT_KEY_2, ReportConstants.ValueConstants.OTHER_DEVICE_CARD);
        String eventId = eventProvider.getOtherDeviceClick();
        sendClickEvent(eventParams, eventId);

    }

    /**
     * status is stored unchecked. ValueConstants offers OTA_SUCCESS and OTA_FAIL for it.
     */
    public void reportOtaStateEvent(XmBluetoothDeviceInfo deviceInfo, String status) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put(ReportConstants.ParamKeys.STATUS_KEY, status);
        addDeviceInfo(eventParams, deviceInfo);
        String eventId = eventProvider.getOtaState();
        sendStatusEvent(eventParams, eventId);
    }

    /**
     * FROM_KEY_3 resolves to "from", the same field written by the other from keys.
     */
    public void reportConnectGuideView(XmBluetoothDeviceInfo deviceInfo, String from) {
        Map<String, Object> eventParams = new HashMap<>();
        addDeviceInfo(eventParams, deviceInfo);
        eventParams.put(ReportConstants.ParamKeys.FROM_KEY_3, from);
        String eventId = eventProvider.getConnectGuideView();
        sendViewEvent(eventParams, eventId);

    }

    /**
     * The notify view and notify click reports share this device-only map shape and differ only in
     * event id and callback.
     */
    public void reportDeviceOtaNotifyView(XmBluetoothDeviceInfo deviceInfo) {
        Map<String, Object> eventParams = new HashMap<>();
        addDeviceInfo(eventParams, deviceInfo);
        String eventId = eventProvider.getOtaNotifyView();
        sendViewEvent(eventParams, eventId);
    }

    public void reportDeviceOtaNotifyClick(XmBluetoothDeviceInfo deviceInfo) {
        Map<String, Object> eventParams = new HashMap<>();
        addDeviceInfo(eventParams, deviceInfo);
        String eventId = eventProvider.getOtaNotifyClick();
        sendClickEvent(eventParams, eventId);
    }

    /**
     * Device fields only, sent as a view with the operation-notify event id.
     */
    public void reportDeviceOperationNotifyView(XmBluetoothDeviceInfo deviceInfo) {
        Map<String, Object> eventParams = new HashMap<>();
        addDeviceInfo(eventParams, deviceInfo);
        String eventId = eventProvider.getOperationNotifyView();
        sendViewEvent(eventParams, eventId);

    }

    /**
     * Both overloads write the same click_content field. This one takes the label directly, while
     * the next resolves a function id and falls back to the default label for unknown ids.
     */
    public void reportDeviceOperationNotifyClick(XmBluetoothDeviceInfo deviceInfo, String clickName) {
        Map<String, Object> eventParams = new HashMap<>();
        addDeviceInfo(eventParams, deviceInfo);
        eventParams.put(ReportConstants.ParamKeys.CLICK_CONTENT_KEY_3, clickName);
        String eventId = eventProvider.getOperationNotifyClick();
        sendClickEvent(eventParams, eventId);
    }

    public void reportDeviceOperationNotifyClick(XmBluetoothDeviceInfo deviceInfo, int functionId) {
        Map<String, Object> eventParams = new HashMap<>();
        addDeviceInfo(eventParams, deviceInfo);
        eventParams.put(ReportConstants.ParamKeys.CLICK_CONTENT_KEY_3, FunctionNames.getNameByFunctionId(functionId));
        String eventId = eventProvider.getOperationNotifyClick();
        sendClickEvent(eventParams, eventId);
    }

    /**
     * Device fields only, sent as a view with the OTA dialog event id.
     */
    public void reportDeviceOtaDialogView(XmBluetoothDeviceInfo deviceInfo) {
        Map<String, Object> eventParams = new HashMap<>();
        addDeviceInfo(eventParams, deviceInfo);
        String eventId = eventProvider.getOtaDialogView();
        sendViewEvent(eventParams, eventId);

    }

    /**
     * The click name lands in click_content next to the device fields.
     */
    public void reportDeviceOtaDialogClick(XmBluetoothDeviceInfo deviceInfo, String clickName) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put(ReportConstants.ParamKeys.CLICK_CONTENT_KEY_3, clickName);
        addDeviceInfo(eventParams, deviceInfo);
        String eventId = eventProvider.getOtaDialogClick();
        sendClickEvent(eventParams, eventId);
    }

    /**
     * Device fields only, sent as a view with the voice broadcast event id.
     */
    public void reportVoiceBroadCastView(XmBluetoothDeviceInfo deviceInfo) {
        Map<String, Object> eventParams = new HashMap<>();
        addDeviceInfo(eventParams, deviceInfo);
        String eventId = eventProvider.getVoiceBroadCastView();
        sendViewEvent(eventParams, eventId);

    }

    /**
     * broadcast lands in click_content and open lands in status, both stored as given.
     */
    public void reportVoiceBroadCastClick(XmBluetoothDeviceInfo deviceInfo, String broadcast, String open) {
        Map<String, Object> eventParams = new HashMap<>();
        addDeviceInfo(eventParams, deviceInfo);
        eventParams.put(ReportConstants.ParamKeys.CLICK_CONTENT_KEY_4, broadcast);
        eventParams.put(ReportConstants.ParamKeys.STATUS_KEY_3, open);
        String eventId = eventProvider.getVoiceBroadCastClick();
        sendClickEvent(eventParams, eventId);

    }

    /**
     * FROM_KEY_4 resolves to "from", the same field as the other from keys.
     */
    public void reportIntelligentSceneView(XmBluetoothDeviceInfo deviceInfo, String from) {
        Map<String, Object> eventParams = new HashMap<>();
        addDeviceInfo(eventParams, deviceInfo);
        eventParams.put(ReportConstants.ParamKeys.FROM_KEY_4, from);
        String eventId = eventProvider.getIntelligentSceneView();
        sendViewEvent(eventParams, eventId);

    }

    /**
     * module goes under module_name and open under status, each stored as given.
     */
    public void reportIntelligentSceneClick(XmBluetoothDeviceInfo deviceInfo, String module, String open) {
        Map<String, Object> eventParams = new HashMap<>();
        addDeviceInfo(eventParams, deviceInfo);
        eventParams.put(ReportConstants.ParamKeys.MODULE_NAME_KEY, module);
        eventParams.put(ReportConstants.ParamKeys.STATUS_KEY_4, open);
        String eventId = eventProvider.getIntelligentSceneClick();
        sendClickEvent(eventParams, eventId);

    }
}
