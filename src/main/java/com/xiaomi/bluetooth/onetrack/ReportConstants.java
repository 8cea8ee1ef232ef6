/*
 * Holds the string constants the reporter relies on: the tip key that carries each event id, the
 * provider interface that supplies event ids, fixed parameter values and parameter key names.
 * TIP_KEY is the only field outside the nested interfaces.
 */
package com.xiaomi.bluetooth.onetrack;

public class ReportConstants {
    /**
     * Each send method stores the provider's event id under this key just before delivery.
     */
    public static String TIP_KEY = "tip";

    /**
     * An implementation returns one event id per kind of event. An empty id makes the matching
     * send method drop the event.
     */
    public interface EventProvider {
        String deviceDetailsSettingStatue();// 设备详情页设置事件上报(状态)

        String deviceDetailsSettingClick();// 设备详情页设置事件上报(点击)

        String deviceDetailsSettingExpose();// 设备详情页设置事件上报

        String deviceDetailsFunctionClick();//设备详情页 功能-通用 事件上报(点击)

        String deviceDetailsManagerFunctionClick();//设备管理页 功能-通用 事件上报(点击)

        String deviceAddClick();//点击使用按钮 事件上报(点击)

        String  getAddDeviceView();//添加设备界面事件上报

        String getMyDeviceBluetoothExpose();//首页展示蓝牙设备 事件上报(卡片展示)

        String getMyDeviceMiotExpose();//首页展示miot设备 事件上报(展示)

        String getOtherDeviceClick();//其他设备卡片 事件上报（点击）

        String getOtaState(); //ota结果 状态事件上报

        String getConnectState();//连接状态 状态事件上报

        String getQueryWakeupExecute();//唤醒查询 执行事件上报(执行)

        String getMyDeviceBannerClick();//首页banner 事件上报(点击)

        String getConnectGuideView();//连接指南 事件上报(view)

        String getOtaNotifyView();//ota通知界面事件上报

        String getOtaNotifyClick();//ota通知界面事件上报

        String getOperationNotifyView();//操作通知界面上报

        String getOperationNotifyClick();//操作通知界面上报

        String getOtaDialogClick();//ota弹提示框界面上报

        String getOtaDialogView();//ota弹提示框界面上报

        String getVoiceBroadCastClick();//语音播报界面

        String getVoiceBroadCastView();//语音播报界面

        String getIntelligentSceneClick();//智能场景界面

        String getIntelligentSceneView();//智能场景界面
    }

    /**
     * Several constants share one string, such as OTA_SUCCESS and CONNECT_SUCCESS, or BROADCAST_ON
     * and SETTING_ON. A received value alone therefore does not show which constant produced it.
     */
    public interface ValueConstants {
        String HOME_ADD_DEVICE = "首页添加设备";
        String MY_DEVICE_PLUS = "我的设备加号";
        String OTHER_DEVICE_CARD = "其他设备卡片";
        String MY_DEVICE = "我的设备";
        String MIUI_POPUP = "MIUI弹窗";
        String NOISE_REDUCTION = "降噪";
        String TRANSPARENT = "通透";
        String CLOSE = "关闭";
        String OTA_SUCCESS = "success";
        String OTA_FAIL = "fail";
        String UPGRADE = "升级";
        String CONNECT_SUCCESS = "success";
        String CONNECT_FAIL = "fail";
        String MIUI_DESKTOP_POPUP = "MIUI桌面弹窗";
        String CONNECT = "连接";
        String USE = "使用";
        String CONNECT_FUNCTION_PUSH = "连接功能push";
        String PROTOCOL_WAKEUP = "协议唤醒";
        String SCO_WAKEUP = "sco唤醒";
        String BLANK = "空白";
        String MANUAL_CONNECT_SUCCESS = "手动连接成功";
        String CARD_CONNECT_SUCCESS = "50cm卡片连接成功";
        String DONE = "完成";
        String LOW_BATTERY_BROADCAST = "低电量播报";
        String HOURLY_CHIME = "整点报时";
        String BROADCAST_ON = "开";
        String BROADCAST_OFF = "关";
        String MORNING = "早上";
        String EVENING = "晚上";
        String SETTING_ON = "开";
        String SETTING_OFF = "关";

        String DEVICE_DETAILS_PAGE = "设备详情页";

        String OTHER = "其他";
        String WIND_NOISE_REDUCTION = "降风噪";
        String RENAME = "更改名称";

        String PERSONAL_CENTER = "个人中心";
        String NOTIFICATION_BAR = "通知栏";
    }

    /**
     * The numbered variants equal their base keys: every FROM_KEY variant is "from", every
     * STATUS_KEY variant is "status" and every CLICK_CONTENT_KEY variant is "click_content".
     * Putting two variants of one base into the same map would overwrite the first value.
     */
    public interface ParamKeys {
        /**
         * The first four keys are filled by addDeviceInfo. The address and name keys are also
         * filled by the platform-device wakeup report.
         */
        String MAC_ADDRESS_KEY = "bt_device_mac_address";
        String DEVICE_NAME_KEY = "bt_device_name";
        String DEVICE_VERSION_KEY = "bt_device_version";
        String VID_PID_KEY = "bt_vidpid";


        String SETTING_NAME_KEY = "setting_name";
        String SUB_SETTING_NAME_KEY = "sub_setting_name";
        String SETTING_CONTENT_KEY = "setting_content";
        String FROM_KEY = "from";
        String STATUS_KEY = "status";
        String CLICK_CONTENT_KEY = "click_content";
        String ERROR_CODE_KEY = "error_code";
        String WAKEUP_TYPE_KEY = "wakeup_type";
        String STATUS_KEY_2 = "status";
        String FROM_KEY_2 = "from";
        //其他设备添加
        String CLICK_CONTENT_KEY_2 = "click_content";
        String FROM_KEY_3 = "from";
        String STATUS_KEY_3 = "status";
        String CLICK_CONTENT_KEY_3 = "click_content";
        String CLICK_CONTENT_KEY_4 = "click_content";
        String MODULE_NAME_KEY = "module_name";
        String STATUS_KEY_4 = "status";
        String FROM_KEY_4 = "from";
        String FROM_KEY_5 = "from";
    }
}
