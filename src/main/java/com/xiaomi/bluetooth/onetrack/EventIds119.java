/*
 * Supplies one fixed event-id string per reporting event for the ReportConstants.EventProvider
 * contract, with each getter returning a private constant. It holds no state, so every instance
 * gives the same answers. EventIds255 implements the same contract with its own strings, so
 * swapping the provider object changes every id together. Every id here is a non-empty dotted
 * string starting with 119, and no two constants share a value, so each event keeps a distinct id.
 */
package com.xiaomi.bluetooth.onetrack;

public class EventIds119 implements ReportConstants.EventProvider {

    /**
     * The three device-detail setting ids; the STATUE one is read by deviceDetailsSettingStatue,
     * which keeps the interface's own spelling.
     */
    private static final String TYPE_DEV_DETAIL_SETTING_CLICK = "119.10.4.1.5155";
    private static final String TYPE_DEV_DETAIL_SETTING_EXPOSE = "119.10.0.1.4745";
    private static final String TYPE_DEV_DETAIL_SETTING_STATUE = "119.10.4.1.5156";
    private static final String TYPE_DEV_DETAIL_FUNCTION_CLICK = "119.10.1.1.4743";
    /**
     * Read by deviceDetailsManagerFunctionClick, not by a getter named after device management.
     */
    private static final String TYPE_DEV_MANAGER_FUNCTION_CLICK = "119.9.1.1.4742";
    private static final String TYPE_DEV_ADD_CLICK = "119.9.2.1.4741";

    /**
     * OTA dialog, OTA notification and OTA state ids; each view and its matching click have
     * separate constants with different values, so a view is never reported as a click.
     */
    private static final String TYPE_OTA_DIALOG_VIEW = "119.15.1.1.8415";
    private static final String TYPE_OTA_DIALOG_CLICK = "119.15.1.1.8416";
    private static final String TYPE_OTA_NOTIFY_VIEW = "119.15.2.1.8417";
    private static final String TYPE_OTA_NOTIFY_CLICK = "119.15.2.1.8418";
    private static final String TYPE_OTA_STATE = "119.15.0.1.8419";
    /**
     * Operation notification, wake-up query, connect guide, add-device, my-device and
     * connect-state ids, each read by the getter with the matching name.
     */
    private static final String TYPE_OPERATION_NOTIFY_VIEW = "119.16.0.1.8420";
    private static final String TYPE_OPERATION_NOTIFY_CLICK = "119.16.1.1.8421";
    private static final String TYPE_QUERY_WAKE_UP_EXECUTE = "119.17.0.1.8422";
    private static final String TYPE_CONNECT_GUIDE_VIEW = "119.18.0.1.8423";
    private static final String TYPE_ADD_DEVICE_VIEW = "119.19.0.1.8426";
    private static final String TYPE_OTHER_DEVICE_CLICK = "119.19.1.1.8427";
    private static final String TYPE_MY_DEVICE_BLUETOOTH_EXPOSE = "119.20.1.1.8428";
    private static final String TYPE_MY_DEVICE_MIOT_EXPOSE = "119.20.2.1.8429";
    private static final String TYPE_MY_DEVICE_BANNER_CLICK = "119.20.3.1.8430";
    private static final String TYPE_CONNECT_STATE = "119.21.0.1.8431";
    /**
     * Voice broadcast view and click ids, read by getVoiceBroadCastView and
     * getVoiceBroadCastClick.
     */
    private static final String TYPE_VOICE_BROADCAST_VIEW = "119.48.0.1.9683";
    private static final String TYPE_VOICE_BROADCAST_CLICK = "119.48.0.1.9684";

    /**
     * Intelligent-scene ids, read by getIntelligentSceneView and getIntelligentSceneClick.
     */
    private static final String TYPE_INTELLIGENT_SCENE_VIEW = "119.22.0.1.9598";
    private static final String TYPE_INTELLIGENT_SCENE_CLICK = "119.22.0.1.9599";

    /**
     * The 25 getters follow in alphabetical order, one per constant, and each returns its constant
     * directly with no lookup or formatting, so changing an id means editing only its constant
     * above.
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
