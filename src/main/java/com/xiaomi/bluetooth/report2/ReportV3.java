/*
 * Builds analytics events for Bluetooth device flows and app pages, and forwards them to one
 * registered ReportCallback. Each public method puts its arguments, or fields read from a device
 * object, into a key/value map and calls report with an event type such as EXPOSE, CLICK or RESULT
 * and a page name. Every value is written through putKeyValue, which replaces null strings and
 * rewrites the word NULL. The callback is static shared state set by init, and until init has run
 * every event is logged and dropped. Device-based methods build vidpid from the vendor and product
 * IDs, read optional ids from the device's extra map, and use ReportUtils for versions and error
 * codes.
 */
package com.xiaomi.bluetooth.report2;

import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.report.model.ServiceCallInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.BluetoothUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state: every member is static, and the private constructor below keeps the
 * class from being instantiated.
 */
public final class ReportV3 {
    private static final String TAG = "XMReportV3";
    /**
     * The single receiver for all events. It is null until init runs, and each later init call
     * replaces it, so only the most recent registration gets events.
     */
    private static ReportCallback reporter = null;
    /**
     * Compared case-insensitively in putKeyValue, so a string value spelled like this is stored
     * with a prefix rather than as-is.
     */
    private static final String NULL_VALUE = "NULL";

    private ReportV3() {

    }

    /**
     * Stores the int boxed as an Integer. Overload resolution picks this version for int arguments
     * such as position or the 1/0 status flags, so those values reach the callback as numbers, not
     * strings.
     */
    private static void putKeyValue(Map<String, Object> map, String key, int value) {
        map.put(key, value);
    }

    /**
     * Normalises a string before storing it, so no key written here ever holds null. Null becomes
     * "" and a warning is logged. Any case variant of NULL is prefixed, for example "null" becomes
     * "xmbluetooth/null". Every other string, including "", is stored unchanged.
     */
    private static void putKeyValue(Map<String, Object> map, String key, String rawValue) {
        String value = rawValue;
        if (value == null) {
            // 将数据置为""，保证 value 不为 null
            LogManager.w(TAG, "putKeyValue: value is null.");
            value = "";
        } else if (NULL_VALUE.equalsIgnoreCase(value)) {
            value = "xmbluetooth/" + value;
        }

        map.put(key, value);
    }

    /**
     * Must run before any report method, or events are lost. Passing null turns reporting off
     * again.
     */
    public static void init(ReportCallback reporter) {
        ReportV3.reporter = reporter;
    }

    /**
     * Every method below ends here. The map goes to the callback unchanged. With no callback
     * registered, the event is logged at debug level and discarded, not queued for later delivery.
     */
    public static void report(String eventType, String eventPage,
                              Map<String, Object> extendMap) {
        if (reporter != null) {
            reporter.report(eventType, eventPage, extendMap);
        } else {
            LogManager.d(TAG, "mV3ReportImpl is null, init is terrible delay!!!");
        }
    }

    /**
     * 添加设备 曝光页
     *
     * @param source 来源
     */
    public static void reportAddDeviceExpose(String source) {
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "from", source);
        report("EXPOSE", "homepage_add_device_page", map);
    }

    /**
     * 添加其他设备 - 弹窗点击
     *
     * @param position 点击位置
     * @param content  点击内容
     */
    public static void reportAddOtherDevice(int position, String content) {
        // Position goes through the int overload and content through the string overload, so a
        // null content is sent as "".
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "position", position);
        putKeyValue(map, "content", content);
        report("CLICK",
                "bt_connect_add_device_manual_others_page", map);
    }

    /**
     * 连接配网弹窗点击
     *
     * @param vidPid               vidPid
     * @param position             位置
     * @param content              内容
     * @param clickType            点击行为
     * @param devicePushAdIndexKey 上报为 results
     * @param source               来源
     * @param isMiot               上报为 extend_type
     */
    public static void reportConnectGuideClick(String vidPid, int position, String content,
                                               String clickType, String devicePushAdIndexKey,
                                               String source, String isMiot) {
        // The map key names differ from some parameter names: devicePushAdIndexKey is sent as
        // results and isMiot as extend_type.
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "position", position);
        putKeyValue(map, "content", content);
        putKeyValue(map, "vidpid", vidPid);
        putKeyValue(map, "click_type", clickType);
        putKeyValue(map, "results", devicePushAdIndexKey);
        putKeyValue(map, "from", source);
        putKeyValue(map, "extend_type", isMiot);
        report("CLICK", "bt_device_connect_feature_guide", map);
        // Logged after reporting, so the log shows the values after null and NULL normalisation.
        LogManager.d(TAG, "extendJsonMap = " + map);
    }

    /**
     * 连接配网弹窗点击
     */
    public static void reportConnectGuidePushClick() {
        // Sends an empty mutable map. reportConnectGuidePushExpose uses the same page name with
        // the EXPOSE type.
        report("CLICK", "bt_device_connect_feature_guide_push",
                new HashMap<>());
    }

    /**
     * 连接配网弹窗曝光
     */
    public static void reportConnectGuidePushExpose(XmBluetoothDeviceInfo deviceInfo) {
        // A null device skips the event entirely instead of sending empty fields.
        if (deviceInfo == null) {
            return;
        }
        // A null or empty classic address becomes "" here, so putKeyValue receives a non-null
        // value and logs no warning.
        String address = TextUtils.isEmpty(deviceInfo.getClassicAddress()) ? "" : deviceInfo
                .getClassicAddress();

        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "vidpid", deviceInfo.getVidPid());
        putKeyValue(map, "mac_address", address);
        report("EXPOSE", "bt_device_connect_feature_guide_push", map);
    }

    /**
     * 设备连接结果
     *
     * @param device  连接设备
     * @param version 设备版本
     */
    public static void reportConnectResult(BluetoothDeviceExt device, String version,
                                           boolean sync) {
        // A null device produces no event.
        if (device == null) {
            return;
        }
        // The boolean is sent as the int 1 or 0 under is_mandatory_upgrade.
        int isMandatory = device.getMandatoryUpgrade() ? 1 : 0;
        String vidPid = BluetoothUtils.createVidPidHex(device.getVendorID(),
                device.getProductID());

        String connectMode = "";
        String subType = "";
        String scanId = "";
        String recordId = "";
        // Optional connection metadata carried on the device. ObjectUtils.isNotEmpty is false for
        // a null or empty map, in which case all four ids stay "".
        Map<String, Object> map = device.getMap();
        if (ObjectUtils.isNotEmpty(map)) {
            Object connectModeValue = map.get("connect_mode");
            Object subTypeValue = map.get("appauto_connect_subtype");
            Object scanIdValue = map.get("scan_id");
            Object recordIdValue = map.get("connect_id");
            // Each entry is used only when it is a String. A missing key, or a value of another
            // type such as an Integer scan id, becomes "".
            connectMode = connectModeValue instanceof String ? (String) connectModeValue : "";
            subType = subTypeValue instanceof String ? (String) subTypeValue : "";
            scanId = scanIdValue instanceof String ? (String) scanIdValue : "";
            recordId = recordIdValue instanceof String ? (String) recordIdValue : "";
        }

        // When sync is true, the status is the fixed string "0x0000" and the device's failed
        // reason is never read. Otherwise ReportUtils turns getFailedReason() into the status
        // code.
        String errorCode = sync ? "0x0000" :
                ReportUtils.getConnectErrorCode(device.getFailedReason());
        // A null or empty version from the caller falls back to the version read from the device,
        // so callers may pass null.
        if (TextUtils.isEmpty(version)) {
            version = ReportUtils.getDeviceVersion(device);
        }
        HashMap<String, Object> ext = new HashMap<>();
        putKeyValue(ext, "status_code", errorCode);
        putKeyValue(ext, "vidpid", vidPid);
        putKeyValue(ext, "mac_address", device.getEdrAddress());
        putKeyValue(ext, "connect_mode", connectMode);
        putKeyValue(ext, "appauto_connect_subtype", subType);
        putKeyValue(ext, "is_mandatory_upgrade", isMandatory);
        putKeyValue(ext, "scan_id", scanId);
        putKeyValue(ext, "connect_id", recordId);
        putKeyValue(ext, "bt_device_version", version);
        // Pairs with reportStartConnect, which sends CONNECT on the same page under the same
        // connect_id and scan_id keys.
        report("RESULT", "bt_connect_device_item", ext);
    }

    /**
     * 手动删除 - 点击
     */
    public static void reportDeleteDeviceManual(XmBluetoothDeviceInfo deviceInfo) {
        // A null device produces no event.
        if (deviceInfo == null) {
            return;
        }
        String address = TextUtils.isEmpty(deviceInfo.getClassicAddress()) ? "" : deviceInfo
                .getClassicAddress();
        // The version is always looked up from the device, whereas reportConnectResult takes it
        // from the caller first.
        String version = ReportUtils.getDeviceVersion(deviceInfo);
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "vidpid", deviceInfo.getVidPid());
        putKeyValue(map, "mac_address", address);
        putKeyValue(map, "bt_device_version", version);
        report("CLICK", "homepage_device_list_detail_remove", map);
    }

    /**
     * 手动删除弹窗 - 点击
     *
     * @param content 内容
     */
    public static void reportDeleteDeviceManualPopup(XmBluetoothDeviceInfo deviceInfo, int loc,
                                                     String content) {
        // A null device produces no event.
        if (deviceInfo == null) {
            return;
        }
        // Normalised the same way as in reportConnectGuidePushExpose, so a missing address is sent
        // as "" without a warning.
        String address =
                TextUtils.isEmpty(deviceInfo.getClassicAddress()) ? "" : deviceInfo.getClassicAddress();
        String version = ReportUtils.getDeviceVersion(deviceInfo);
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "vidpid", deviceInfo.getVidPid());
        putKeyValue(map, "mac_address", address);
        // The loc argument is stored under the position key.
        putKeyValue(map, "position", loc);
        putKeyValue(map, "content", content);
        putKeyValue(map, "bt_device_version", version);
        report("CLICK", "homepage_device_list_detail_remove_popup", map);
    }

    /**
     * 添加设备 - 搜索结果曝光
     */
    public static void reportDeviceDiscovery(BluetoothDeviceExt
                                                     connectableDevices) {
        // A null device produces no event.
        if (connectableDevices == null) {
            return;
        }

        String vidPid = BluetoothUtils.createVidPidHex(connectableDevices.getVendorID(),
                connectableDevices.getProductID());

        String scanMode = "";
        String scanId = "";
        // Only scan_mode and scan_id are read from the device's map. A non-String or missing value
        // becomes "", as in reportConnectResult.
        Map<String, Object> map = connectableDevices.getMap();
        if (ObjectUtils.isNotEmpty(map)) {
            Object scanModeValue = map.get("scan_mode");
            Object scanIdValue = map.get("scan_id");
            scanMode = scanModeValue instanceof String ? (String) scanModeValue : "";
            scanId = scanIdValue instanceof String ? (String) scanIdValue : "";
        }

        // This flag is sent as the string "1" or "0" under extend_type, unlike the int 1/0 flags
        // in other methods.
        String boundStatus = connectableDevices.isBoundByOtherDevice() ? "1" : "0";
        // Discovery events always carry an empty bt_device_version, because no version lookup is
        // done here.
        String version = "";
        HashMap<String, Object> ext = new HashMap<>();
        putKeyValue(ext, "vidpid", vidPid);
        putKeyValue(ext, "mac_address", connectableDevices.getEdrAddress());
        putKeyValue(ext, "scan_mode", scanMode);
        putKeyValue(ext, "scan_id", scanId);
        putKeyValue(ext, "extend_type", boundStatus);
        putKeyValue(ext, "bt_device_version", version);
        report("EXPOSE", "bt_connect_device_list", ext);
    }

    /**
     * 设备管理 页面曝光
     */
    public static void reportDeviceManagerExpose(String from) {
        // The initial capacity of 1 matches the single key written.
        HashMap<String, Object> map = new HashMap<>(1);
        putKeyValue(map, "from", from);
        report("EXPOSE", "profile_my_device_page", map);
    }

    /**
     * 设备管理 蓝牙设备 页面曝光
     */
    public static void reportDeviceManagerBTExpose() {
        // Collections.emptyMap() is immutable, so the receiver cannot add entries to this event's
        // map, unlike the HashMaps passed elsewhere.
        report("EXPOSE", "profile_my_device_page_bt", Collections.emptyMap());
    }

    /**
     * 设备管理 米家设备 页面曝光
     */
    public static void reportDeviceManagerMiotExpose() {
        report("EXPOSE", "profile_my_device_page_miot", Collections.emptyMap());
    }

    /**
     * 设备管理 米家设备 banner曝光
     */
    public static void reportDeviceManagerBannerExpose(int position, String id) {
        // Shares its keys and page with reportDeviceManagerBannerClick and differs only in the
        // event type.
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "position", position);
        putKeyValue(map, "model_id", id);
        report("EXPOSE", "profile_my_device_page_banner", map);
    }

    /**
     * 设备管理 米家设备 banner点击
     */
    public static void reportDeviceManagerBannerClick(int position, String id) {
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "position", position);
        putKeyValue(map, "model_id", id);
        report("CLICK", "profile_my_device_page_banner", map);
    }

    /**
     * 设备管理 米家设备 卡片点击
     */
    public static void reportDeviceManagerMiotCardClick(int position) {
        // This overload records a click on the card itself, with click_type "other". The
        // three-argument overload below uses "query" on the same page for a click on an item
        // inside the card.
        HashMap<String, Object> map = new HashMap<>(2);
        putKeyValue(map, "position", position);
        putKeyValue(map, "click_type", "other");
        report("CLICK", "profile_my_device_page_miot_card", map);
    }

    /**
     * 设备管理 米家设备 卡片内条目点击
     */
    public static void reportDeviceManagerMiotCardClick(int cardPosition,
                                                        int productPosition, String id) {
        // The card index goes under position, the item index under item_position, and the id under
        // content.
        HashMap<String, Object> map = new HashMap<>(4);
        putKeyValue(map, "position", cardPosition);
        putKeyValue(map, "item_position", productPosition);
        putKeyValue(map, "content", id);
        putKeyValue(map, "click_type", "query");
        report("CLICK", "profile_my_device_page_miot_card", map);
    }

    /**
     * 快速连接弹窗曝光
     */
    public static void reportLiteScanDialogExpose(String vidPid) {
        // This method and reportLiteScanDialogClick use exactly the same page string, so a change
        // to one must be made in the other for the expose and click events to match.
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "vidpid", vidPid);
        report("EXPOSE", "notice_ window_earphone_power", map);
    }

    /**
     * 快速连接弹窗点击
     *
     * @param clickType 点击类型
     */
    public static void reportLiteScanDialogClick(String clickType) {
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "click_type", clickType);
        report("CLICK", "notice_ window_earphone_power", map);
    }

    /**
     * 主页添加设备按钮 - 点击
     */
    public static void reportHomeBtnClick(String vidPid) {
        // A null or empty vidPid is replaced by eight zeros, so the key is never sent as "".
        if (TextUtils.isEmpty(vidPid)) {
            vidPid = "00000000";
        }
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "vidpid", vidPid);
        report("CLICK", "homepage_add_device_btn", map);
    }

    /**
     * 申请扫描
     *
     * @param scanMode 扫描模式
     * @param scanId   扫描id
     * @param source   上报为 extend_type
     */
    public static void reportDeviceStartScan(String scanMode, String scanId, String source) {
        // Sends a SCAN event on the page xiaoailite, the page also used by the disconnect and
        // low-power events. The source argument is sent as extend_type.
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "scan_mode", scanMode);
        putKeyValue(map, "scan_id", scanId);
        putKeyValue(map, "extend_type", source);
        report("SCAN", "xiaoailite", map);
    }

    /**
     * 设备开始连接
     *
     * @param subType         细化分类
     * @param position        位置
     * @param record_id       连接id
     * @param scanId          扫描id
     * @param connectMode     连接类型
     * @param bluetoothDevice 设备对象
     */
    public static void reportStartConnect(String connectMode, String subType, int position,
                                          String record_id, String scanId,
                                          BluetoothDeviceExt bluetoothDevice) {
        // A null device produces no event.
        if (bluetoothDevice == null) {
            return;
        }
        String vidPid = BluetoothUtils.createVidPidHex(bluetoothDevice.getVendorID(),
                bluetoothDevice.getProductID());
        // The version always comes from the device, because this method takes no version
        // parameter.
        String version = ReportUtils.getDeviceVersion(bluetoothDevice);
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "connect_mode", connectMode);
        putKeyValue(map, "appauto_connect_subtype", subType);
        putKeyValue(map, "vidpid", vidPid);
        putKeyValue(map, "mac_address", bluetoothDevice.getEdrAddress());
        putKeyValue(map, "position", position);
        // Here the caller supplies the connect and scan ids, whereas reportConnectResult reads the
        // same keys back from the device's map.
        putKeyValue(map, "connect_id", record_id);
        putKeyValue(map, "scan_id", scanId);
        putKeyValue(map, "bt_device_version", version);
        report("CONNECT", "bt_connect_device_item", map);
    }

    /**
     * 断开设备连接
     *
     * @param device 断开的设备
     */
    public static void reportDisconnectResult(BluetoothDeviceExt device) {
        // A null device produces no event.
        if (device == null) {
            return;
        }
        //btDevice: vid, pid, address, map::{ connect_id }
        String vidpid = BluetoothUtils.createVidPidHex(device.getVendorID(),
                device.getProductID());
        String recordId = "";
        // Only connect_id is read from the device's map. A non-String or missing value becomes "".
        Map<String, Object> map = device.getMap();
        if (ObjectUtils.isNotEmpty(map)) {
            Object recordIdValue = map.get("connect_id");
            recordId = recordIdValue instanceof String ? (String) recordIdValue : "";
        }
        String version = ReportUtils.getDeviceVersion(device);

        // There is no sync shortcut, unlike reportConnectResult. The status code always comes from
        // the device's failed reason.
        String errorCode = ReportUtils.getConnectErrorCode(device.getFailedReason());
        HashMap<String, Object> ext = new HashMap<>();
        putKeyValue(ext, "status_code", errorCode);
        putKeyValue(ext, "vidpid", vidpid);
        putKeyValue(ext, "mac_address", device.getEdrAddress());
        putKeyValue(ext, "connect_id", recordId);
        putKeyValue(ext, "bt_device_version", version);
        report("DISCONNECT", "xiaoailite", ext);

    }

    /**
     * 进入低电模式
     */
    public static void reportEnterLowPowerMode(BluetoothDeviceExt device) {
        // Identical to reportExitLowPowerMode except for the event type: this method sends ENTER
        // and that one sends EXIT, both on xiaoailite.
        if (device == null) {
            return;
        }
        String vidpid = BluetoothUtils.createVidPidHex(device.getVendorID(),
                device.getProductID());
        String version = ReportUtils.getDeviceVersion(device);
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "vidpid", vidpid);
        putKeyValue(map, "mac_address", device.getEdrAddress());
        putKeyValue(map, "bt_device_version", version);
        report("ENTER", "xiaoailite", map);
    }

    /**
     * 退出低电模式
     */
    public static void reportExitLowPowerMode(BluetoothDeviceExt device) {
        // A null device produces no event. The payload has the same three keys as
        // reportEnterLowPowerMode.
        if (device == null) {
            return;
        }
        String vidpid = BluetoothUtils.createVidPidHex(device.getVendorID(),
                device.getProductID());
        String version = ReportUtils.getDeviceVersion(device);
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "vidpid", vidpid);
        putKeyValue(map, "mac_address", device.getEdrAddress());
        putKeyValue(map, "bt_device_version", version);
        report("EXIT", "xiaoailite", map);
    }

    /**
     * FM 设置页曝光
     */
    public static void reportFMSetExpose() {
        report("EXPOSE", "kuwo_FM_setting", new HashMap<>());
    }

    /**
     * FM 设置帮助点击
     */
    public static void reportFMSetHelpClick() {
        report("CLICK", "kuwo_FM_setting_help", new HashMap<>());
    }

    /**
     * 设备唤醒
     *
     * @param device 唤醒设备
     * @param open   唤醒状态  true: 开唤醒 | false: 关唤醒
     */
    public static void reportWakeupDevice(BluetoothDeviceExt device, boolean open) {
        // A null device produces no event.
        if (device == null) {
            return;
        }
        String vidpid = BluetoothUtils.createVidPidHex(device.getVendorID(),
                device.getProductID());
        String version = ReportUtils.getDeviceVersion(device);

        // true is sent as 1 and false as 0 under status.
        int state = open ? 1 : 0;
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "status", state);
        putKeyValue(map, "vidpid", vidpid);
        putKeyValue(map, "mac_address", device.getEdrAddress());
        putKeyValue(map, "bt_device_version", version);
        report("AWAKE", "bt_device", map);
    }

    /**
     * 智能场景入口 点击
     */
    public static void reportIntelligentSceneEntreClick(String vidPid, String address) {
        // Both values come from the caller unchecked. A null is sent as "" after a warning log.
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "vidpid", vidPid);
        putKeyValue(map, "mac_address", address);
        report("CLICK", "homepage_device_list_detail_lab", map);
    }

    /**
     * 智能场景 卡片播放
     * play
     */
    public static void reportIntelligentScenePlay(String vidPid, String address, String scene) {
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "vidpid", vidPid);
        putKeyValue(map, "mac_address", address);
        // The scene argument is sent under extend_type on the lab_scene page.
        putKeyValue(map, "extend_type", scene);
        report("PLAY", "homepage_device_list_detail_lab_scene",
                map);
    }

    /**
     * 智能场景 早安模式 状态切换
     * state
     */
    public static void reportIntelligentSceneAmState(String vidPid, String address, boolean isOpen) {
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "vidpid", vidPid);
        putKeyValue(map, "mac_address", address);
        // The morning and night methods send the same keys and differ only in the page name.
        putKeyValue(map, "status", isOpen ? 1 : 0);
        report("STATE", "homepage_device_list_detail_lab_scene_morning"
                , map);
    }

    /**
     * 智能场景 晚安模式 状态切换
     * state
     */
    public static void reportIntelligentScenePmState(String vidPid, String address, boolean isOpen) {
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "vidpid", vidPid);
        putKeyValue(map, "mac_address", address);
        putKeyValue(map, "status", isOpen ? 1 : 0);
        report("STATE", "homepage_device_list_detail_lab_scene_night",
                map);
    }

    /**
     * 语音播报 开关点击
     * click
     */
    public static void reportVoiceBroadcastClick(String vidPid, String address, boolean fromGuideDialog) {
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "vidpid", vidPid);
        putKeyValue(map, "mac_address", address);
        // fromGuideDialog true is sent as is_guided 0, and false as 1.
        putKeyValue(map, "is_guided", fromGuideDialog ? 0 : 1);
        report("CLICK", "homepage_device_list_detail_broadcast", map);
    }

    /**
     * 低电提醒 状态
     * state
     */
    public static void reportVoiceBroadcastLowPowerState(String vidPid, String address,
                                                         boolean isOpen) {
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "vidpid", vidPid);
        putKeyValue(map, "mac_address", address);
        putKeyValue(map, "status", isOpen ? 1 : 0);
        // This page name is also used by reportVoiceBroadcastLowPowerPlay. The event type, STATE
        // here and PLAY there, tells the two apart.
        report("STATE", "homepage_device_list_detail_broadcast_lowPower",
                map);
    }

    /**
     * 语音播报时长 状态
     */
    public static void reportVoiceBroadcastSpeakingTimeState(String vidPid, String address,
                                                             boolean isOpen) {
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "vidpid", vidPid);
        putKeyValue(map, "mac_address", address);
        putKeyValue(map, "status", isOpen ? 1 : 0);
        report("STATE", "homepage_device_list_detail_broadcast_time",
                map);
    }


    /**
     * 语音播报小tips 点击
     */
    public static void reportVoiceBroadcastTipsClick() {
        // Sends an empty mutable map, because this event carries no fields.
        report("CLICK", "homepage_device_list_detail_broadcast_tips",
                new HashMap<>());
    }


    /**
     * 低电提醒 播放
     * play
     */
    public static void reportVoiceBroadcastLowPowerPlay(String vidPid, String address) {
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "vidpid", vidPid);
        putKeyValue(map, "mac_address", address);
        report("PLAY", "homepage_device_list_detail_broadcast_lowPower",
                map);
    }


    /**
     * 自动接听 开关点击
     * click
     */
    public static void reportPhoneAutoAnserClick(String vidPid) {
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "vidpid", vidPid);
        // Only vidpid is sent. There is no mac_address or status for this click.
        report("CLICK", "homepage_device_detail_auto_accept", map);
    }

    /**
     * 降噪设置页 曝光
     */
    public static void reportNoiseReductionExpose(XmBluetoothDeviceInfo device) {
        // The device must be non-null, because its getters are called without a check. A null
        // classic address is sent as "" after a warning log.
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "vidpid", device.getVidPid());
        putKeyValue(map, "mac_address", device.getClassicAddress());
        report("EXPOSE",
                "homepage_device_list_detail_noise_cancelling_setting", map);
    }

    /**
     * 降噪设置页 状态
     *
     * @param model 状态
     *              extend_type: noise_cancelling_mode / ambient_sound_mode / off
     */
    public static void reportNoiseReductionState(XmBluetoothDeviceInfo device, int model) {
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "vidpid", device.getVidPid());
        putKeyValue(map, "mac_address", device.getClassicAddress());
        // Model 0 maps to off, 1 to noise_cancelling_mode and 2 to ambient_sound_mode. Any other
        // value, for example 3, leaves extend_type out entirely, but the event is still sent with
        // only vidpid and mac_address.
        if (model == 0) {
            putKeyValue(map, "extend_type", "off");
        } else if (model == 1) {
            putKeyValue(map, "extend_type", "noise_cancelling_mode");
        } else if (model == 2) {
            putKeyValue(map, "extend_type", "ambient_sound_mode");
        }
        report("STATE",
                "homepage_device_list_detail_noise_cancelling_setting", map);
    }

    /**
     * 自动关机
     * state
     */
    public static void reportShutdownModelChange(String vidPid, String address,
                                                 boolean shutdown) {
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "vidpid", vidPid);
        // true is sent as "auto" and false as "off" under extend_type.
        putKeyValue(map, "extend_type", shutdown ? "auto" : "off");
        putKeyValue(map, "mac_address", address);
        report("STATE", "homepage_device_list_detail_shutdown_mode", map);
    }

    /**
     * 服务 api 接口调用结果
     * eventName	RESULT
     */
    public static void reportQuestApiResult(ServiceCallInfo info) {
        // info must be non-null, because its getters are called directly. Any getter that returns
        // null is sent as "".
        HashMap<String, Object> map = new HashMap<>();
        putKeyValue(map, "error_msg", info.getErrorMessage());
        putKeyValue(map, "bt_service_api_name", info.getApiName());
        putKeyValue(map, "bt_service_params", info.getServiceParams());
        report("RESULT", "bt_service_connection_status", map);
    }
}
