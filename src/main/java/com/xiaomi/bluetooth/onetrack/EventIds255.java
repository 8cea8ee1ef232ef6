/*
 * Second implementation of ReportConstants.EventProvider, which returns a separate set of event-id
 * strings for the same 25 events that EventIds119 covers. It holds no state, and each getter
 * returns one private constant. Most ids here are dotted strings starting with 255 and differ from
 * one another. Five constants are empty strings, so their getters return "" under this provider,
 * while EventIds119 returns a non-empty id for the same events.
 */
package com.xiaomi.bluetooth.onetrack;

public class EventIds255 implements ReportConstants.EventProvider {
    /**
     * Device-detail setting and function ids; the STATUE one is read by
     * deviceDetailsSettingStatue.
     */
    private static final String TYPE_DEV_DETAIL_SETTING_CLICK = "255.96.2.1.9622";
    private static final String TYPE_DEV_DETAIL_SETTING_EXPOSE = "255.96.0.1.9620";
    private static final String TYPE_DEV_DETAIL_SETTING_STATUE = "255.96.2.1.9623";
    private static final String TYPE_DEV_DETAIL_FUNCTION_CLICK = "255.96.1.1.9621";
    /**
     * These five constants are empty, so getMyDeviceBluetoothExpose, getMyDeviceMiotExpose,
     * getMyDeviceBannerClick, deviceDetailsManagerFunctionClick and deviceAddClick all return ""
     * from this class.
     */
    private static final String TYPE_MY_DEVICE_BLUETOOTH_EXPOSE = "";
    private static final String TYPE_MY_DEVICE_MIOT_EXPOSE = "";
    private static final String TYPE_MY_DEVICE_BANNER_CLICK = "";
    private static final String TYPE_DEV_MANAGER_FUNCTION_CLICK = "";
    private static final String TYPE_DEV_ADD_CLICK = "";//添加设备入口
    /**
     * OTA dialog, notification and state ids; as in EventIds119, each view and its click get
     * different values.
     */
    private static final String TYPE_OTA_DIALOG_VIEW = "255.90.1.1.9608";
    private static final String TYPE_OTA_DIALOG_CLICK = "255.90.1.1.9609";
    private static final String TYPE_OTA_NOTIFY_VIEW = "255.90.2.1.9610";
    private static final String TYPE_OTA_NOTIFY_CLICK = "255.90.2.1.9611";
    private static final String TYPE_OTA_STATE = "255.90.0.1.9612";
    /**
     * Operation notification, wake-up query, connect guide, add-device, other-device and
     * connect-state ids, each read by the getter with the matching name.
     */
    private static final String TYPE_OPERATION_NOTIFY_VIEW = "255.91.0.1.9613";
    private static final String TYPE_OPERATION_NOTIFY_CLICK = "255.91.1.1.9614";
    private static final String TYPE_QUERY_WAKE_UP_EXECUTE = "255.92.0.1.9615";
    private static final String TYPE_CONNECT_GUIDE_VIEW = "255.93.0.1.9616";
    private static final String TYPE_ADD_DEVICE_VIEW = "255.94.0.1.9617";
    private static final String TYPE_OTHER_DEVICE_CLICK = "255.94.1.1.9618";
    private static final String TYPE_CONNECT_STATE = "255.95.0.1.9619";
    /**
     * Voice broadcast view and click ids, with distinct values.
     */
    private static final String TYPE_VOICE_BROADCAST_VIEW = "255.99.0.1.9680";
    private static final String TYPE_VOICE_BROADCAST_CLICK = "255.99.0.1.9699";
    /**
     * Intelligent-scene ids, read by getIntelligentSceneView and getIntelligentSceneClick.
     */
    private static final String TYPE_INTELLIGENT_SCENE_VIEW = "255.17.0.1.4882";
    private static final String TYPE_INTELLIGENT_SCENE_CLICK = "255.17.0.1.9600";


    /**
     * Getters follow the same alphabetical order as in EventIds119, so the two classes line up
     * member by member when compared or edited together.
     */
    @Override
    public String deviceAddClick() {
        return TYPE_DEV_ADD_CLICK;
    }

    @Override
    public String deviceDetailsFunctionClick() {
        return TYPE_DEV_DETAIL_FUNCTION_CLICK;
    }

    @Override
    public String deviceDetailsManagerFunctionClick() {
        return TYPE_DEV_MANAGER_FUNCTION_CLICK;
    }

    @Override
    public String deviceDetailsSettingClick() {
        return TYPE_DEV_DETAIL_SETTING_CLICK;
    }

    @Override
    public String deviceDetailsSettingExpose() {
        return TYPE_DEV_DETAIL_SETTING_EXPOSE;
    }

    @Override
    public String deviceDetailsSettingStatue() {
        return TYPE_DEV_DETAIL_SETTING_STATUE;
    }

    @Override
    public String getAddDeviceView() {
        return TYPE_ADD_DEVICE_VIEW;
    }

    @Override
    public String getConnectGuideView() {
        return TYPE_CONNECT_GUIDE_VIEW;
    }

    @Override
    public String getConnectState() {
        return TYPE_CONNECT_STATE;
    }

    @Override
    public String getIntelligentSceneClick() {
        return TYPE_INTELLIGENT_SCENE_CLICK;
    }

    @Override
    public String getIntelligentSceneView() {
        return TYPE_INTELLIGENT_SCENE_VIEW;
    }

    @Override
    public String getMyDeviceBannerClick() {
        return TYPE_MY_DEVICE_BANNER_CLICK;
    }

    @Override
    public String getMyDeviceBluetoothExpose() {
        return TYPE_MY_DEVICE_BLUETOOTH_EXPOSE;
    }

    @Override
    public String getMyDeviceMiotExpose() {
        return TYPE_MY_DEVICE_MIOT_EXPOSE;
    }

    @Override
    public String getOperationNotifyClick() {
        return TYPE_OPERATION_NOTIFY_CLICK;
    }

    @Override
    public String getOperationNotifyView() {
        return TYPE_OPERATION_NOTIFY_VIEW;
    }

    @Override
    public String getOtaDialogClick() {
        return TYPE_OTA_DIALOG_CLICK;
    }

    @Override
    public String getOtaDialogView() {
        return TYPE_OTA_DIALOG_VIEW;
    }

    @Override
    public String getOtaNotifyClick() {
        return TYPE_OTA_NOTIFY_CLICK;
    }

    @Override
    public String getOtaNotifyView() {
        return TYPE_OTA_NOTIFY_VIEW;
    }

    @Override
    public String getOtaState() {
        return TYPE_OTA_STATE;
    }

    @Override
    public String getOtherDeviceClick() {
        return TYPE_OTHER_DEVICE_CLICK;
    }

    @Override
    public String getQueryWakeupExecute() {
        return TYPE_QUERY_WAKE_UP_EXECUTE;
    }

    @Override
    public String getVoiceBroadCastClick() {
        return TYPE_VOICE_BROADCAST_CLICK;
    }

    @Override
    public String getVoiceBroadCastView() {
        return TYPE_VOICE_BROADCAST_VIEW;
    }
}
