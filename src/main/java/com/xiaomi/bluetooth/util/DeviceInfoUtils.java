/*
 * Static helpers that find a device in a connection list, read cached server config by vid and
 * pid, and answer feature questions from a device's model info lists grouped by tag. Feature
 * checks scan the list for a tag such as 900 and match a function id. Some also compare a
 * server-given minimum version against the device's firmware version code. isAppNeedUpdate fetches
 * a network JSON config as a Maybe and maps it to a flag. Zimi alarm responses are stored as JSON
 * strings in the "device_info_data" store, keyed per address, and read back the same way.
 */
package com.xiaomi.bluetooth.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetDeviceInfoResponse;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.fastjson.S18DependentOnApp;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.DeviceInfoRepository;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseJsonOperation;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceOtaInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.NetJsonConfig;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.NoiseControlInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.config.ConfigHelper;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.device.action.DeviceAction;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.log.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class DeviceInfoUtils {

    private final static String TAG = "XmDeviceInfoUtils";

    //过滤过后取固件符合的noiseControlInfo
    private static NoiseControlInfo selectSupportedNoiseControl(LinkedList<NoiseControlInfo> noiseControlInfos, XmBluetoothDeviceInfo deviceInfo){
        // Sorts the list in place into reverse natural order. This also reorders the list held by
        // the caller's model info, not a copy.
        Collections.sort(noiseControlInfos, Collections.reverseOrder());
        int deviceVersionCode = deviceInfo.getDeviceVersionCode();
        LogManager.i(TAG, "deviceVersionCode=" + deviceVersionCode);
        for(int i = 0; i < noiseControlInfos.size(); i++){
            NoiseControlInfo noiseControlInfo = noiseControlInfos.get(i);
            int cloudFirmwareVersion = noiseControlInfo.getFirmwareVersion();

            LogManager.d(TAG, "cloudFirmwareVersion=" + cloudFirmwareVersion);
            // Returns the first entry, in the sorted order, whose required firmware version the
            // device meets. For a device at 250 and entries ordered 300, 200, 100, the 200 entry
            // is chosen. If none qualify, the method falls through to null.
            if(deviceVersionCode >= cloudFirmwareVersion){
                return noiseControlInfo;
            }
        }

        return null;
    }

    /**
     * 在列表中查找与 device 对应的设备
     */
    public static XmBluetoothDeviceInfo findDevice(BluetoothDevice device, List<XmBluetoothDeviceInfo> connectList) {
        // A null or empty list, or a null device, gives null rather than throwing.
        if (connectList == null || connectList.size() == 0 || device == null) {
            return null;
        }

        for (XmBluetoothDeviceInfo info : connectList) {
            // The first entry that DeviceCompareUtils.isSameDevice accepts is returned. Later
            // matches are ignored.
            if (DeviceCompareUtils.isSameDevice(device, info)) {
                return info;
            }
        }

        return null;
    }

    public static XmBluetoothDeviceInfo findDevice(String address, List<XmBluetoothDeviceInfo> connectList) {
        if (connectList == null || connectList.size() == 0 || TextUtils.isEmpty(address)) {
            return null;
        }

        for (XmBluetoothDeviceInfo info : connectList) {
            // Matches on the classic address only and skips null entries in the list.
            if (info != null && StringUtils.equals(address, info.getClassicAddress())) {
                return info;
            }
        }

        return null;
    }

    public static ZiMiAlarmGetDeviceInfoResponse getCacheZimiDeviceInfo(String address) {
        // The key comes from BluetoothUtils, so it matches the key putZimiGetDeviceInfoRespons
        // writes under in the same named store.
        String infoKey = BluetoothUtils.createZimiAlarmInfoKey(address);
        String infoStr = NamedDataStore.getInstance("device_info_data").getString(infoKey);
        return GsonUtils.fromJson(infoStr, ZiMiAlarmGetDeviceInfoResponse.class);
    }

    /**
     * 获取设备的连接类型
     */
    public static String getConnectType(int vid, int pid) {
        GetAllDeviceListInfo.Extra extra = DeviceInfoCache.getInstance().getDeviceExtraInfo(vid, pid);
        // When no extra info is cached for this vid and pid, the connection type defaults to
        // "phone".
        if (extra == null) {
            return "phone";
        }
        return extra.getConnectType();
    }

    public static int getDeviceColorType(XmBluetoothDeviceInfo info) {
        // Returns 0 both for a null info and when no BluetoothDeviceExt is attached.
        if (info == null) {
            return 0;
        }
        BluetoothDeviceExt ext = info.getBluetoothDeviceExt();
        if (ext != null) {
            return ext.getColorType();
        }
        return 0;
    }

    public static String getDeviceIcon(GetAllDeviceListInfo.Extra extra, int imgDpi) {
        String imageUrl = "";
        LogManager.d(TAG, "getDeviceIcon : iconType = " + imgDpi);
        if (ObjectUtils.isNotEmpty(extra)) {
            HashMap<Integer, String> imgUrlMap = extra.getMoreIconList();
            if (ObjectUtils.isNotEmpty(imgUrlMap)) {
                // Prefers the icon stored for the requested density key. If that entry is missing
                // or empty, the display icon is used instead. A null or empty extra leaves the
                // empty string.
                imageUrl = imgUrlMap.get(imgDpi);
            }
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = extra.getDisplayIcon();
            }
        }
        return imageUrl;
    }

    /**
     * 查找实验室或者正式功能
     */
    public static DeviceModelInfo getDeviceOrLabFunctionModel(XmBluetoothDeviceInfo deviceInfo, int functionId) {
        //实验功能可能放于实验室或者设备功能
        DeviceModelInfo info = deviceInfo.getDeviceModelInfo(800, functionId);
        // Tag 1200 is tried only when tag 800 has no model for the function. Null comes back if
        // neither tag has it.
        if (info == null) {
            info = deviceInfo.getDeviceModelInfo(1200, functionId);
        }
        return info;
    }

    public static String getDeviceType(XmBluetoothDeviceInfo deviceInfo) {
        GetAllDeviceListInfo.Extra extra = deviceInfo.getDeviceExtraInfo();
        // Without extra info, the fixed string below is returned as the type.
        if (extra != null) {
            return extra.getDeviceType();
        }
        return "BLUETOOTH_DEVICE_REMAINING_BATTERY";
    }

    public static String getDeviceVersionName(BluetoothDeviceExt deviceExt) {
        if (deviceExt == null) {
            return "";
        }
        // Resolves the ext to an entry in the current connection list through its channel device,
        // then reuses the info overload. A device missing from that list yields "".
        ArrayList<XmBluetoothDeviceInfo> connectList = ConnectionListLiveData.getInstance().getValue();

        XmBluetoothDeviceInfo deviceInfo = findDevice(deviceExt.getDeviceByChannel(), connectList);
        return getDeviceVersionName(deviceInfo);
    }


    public static String getDeviceVersionName(XmBluetoothDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return "";
        }
        // The version name comes from the DeviceAction registered for this device. When no action
        // is registered, "" is returned.
        DeviceAction action = DeviceActionManager.getInstance().getAction(deviceInfo);
        if (action == null) {
            return "";
        }
        return action.getVersionName();
    }

    public static String getDeviceVersionNameFromServer(XmBluetoothDeviceInfo deviceInfo) {
        // "--" is shown when the server OTA info is missing. deviceInfo itself must not be null.
        DeviceOtaInfo deviceOtaInfo = deviceInfo.getDeviceOtaMessage();
        if (deviceOtaInfo == null) {
            return "--";
        }
        return DeviceOtaUtils.getDeviceVersionNameFromServer(deviceOtaInfo);
    }

    public static DeviceModelInfo getFunctionModel(XmBluetoothDeviceInfo deviceInfo, int tag, int functionId) {
        // Returns the first model under the given tag with a matching function id. Null comes back
        // when the tag has no list or no entry matches.
        List<DeviceModelInfo> deviceModelInfoList = deviceInfo.getDeviceModelInfo(tag);
        if (ObjectUtils.isEmpty(deviceModelInfoList)) {
            return null;
        }

        for (DeviceModelInfo info : deviceModelInfoList) {
            if (info.getFunctionId() == functionId) {
                return info;
            }
        }

        return null;
    }

    //降噪相关
    public static NoiseControlInfo getNoiseControlInfo(XmBluetoothDeviceInfo deviceInfo) {
        if(deviceInfo == null) {
            return null;
        }

        // Only tag 900 is searched, and within it only function 9007 carries the noise control
        // list.
        List<DeviceModelInfo> deviceModelInfoList = deviceInfo.getDeviceModelInfo(900);
        if (ObjectUtils.isEmpty(deviceModelInfoList)) {
            return null;
        }

        for (DeviceModelInfo modelInfo : deviceModelInfoList) {
            LogManager.i(TAG, "modelInfo.getConnectGuideDescription()=" + modelInfo.getConnectGuideDescription());
            // The first 9007 entry that has a noise control list decides the result. Later entries
            // are not examined, even when the version selection returns null.
            if (modelInfo.getFunctionId() == 9007 &&
                    modelInfo.getConnectGuideDescription() != null &&
                    modelInfo.getConnectGuideDescription().getNoiseControlList() != null) {
                NoiseControlInfo noiseControlInfo = selectSupportedNoiseControl(modelInfo.getConnectGuideDescription().getNoiseControlList(), deviceInfo);
                LogManager.i(TAG, "supportedNoiseControlInfo=" + noiseControlInfo);
                return noiseControlInfo;
            }
        }
        return null;
    }

    /**
     * 得到远程设备
     */
    public static BluetoothDevice getRemoteDevice(String deviceAddress) {
        if (TextUtils.isEmpty(deviceAddress)) {
            return null;
        }
        BluetoothDevice device = null;
        // Returns null when the address is empty or the device has no Bluetooth adapter. It also
        // returns null when getRemoteDevice throws, as it does with IllegalArgumentException for a
        // malformed address.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter == null) {
            return null;
        }
        try {
            device = adapter.getRemoteDevice(deviceAddress);
        } catch (Exception ex) {
            LogManager.e(TAG, "getRemoteDevice Exception: " + ex.toString());
            return null;
        }
        return device;
    }

    public static GetAllDeviceListInfo.SupportFastConnect getSupportLiteFastConnect(int vid, int pid) {
        // Never returns null. A missing extra or a missing fast-connect setting gives a fresh
        // default SupportFastConnect.
        GetAllDeviceListInfo.Extra extra = DeviceInfoCache.getInstance().getDeviceExtraInfo(vid, pid);

        if (extra == null) {
            return new GetAllDeviceListInfo.SupportFastConnect();
        }
        GetAllDeviceListInfo.SupportFastConnect supportFastConnect = extra.getSupportLiteFastConnect();

        return supportFastConnect == null ?
                new GetAllDeviceListInfo.SupportFastConnect() :
                supportFastConnect;
    }

    /**
     * 判断 APP 版本是否需要更新
     */
    public static io.reactivex.Maybe<Boolean> isAppNeedUpdate(XmBluetoothDeviceInfo deviceInfo) {
        // The server version string is parsed as hex. It is -1 when there is no OTA info or the
        // string does not parse, and then the version checks below fail for any non-negative entry
        // version.
        final int deviceVersion = DeviceOtaUtils.getDeviceVersionFromServer(deviceInfo.getDeviceOtaMessage());
        final int appVersion = AppUtils.getAppVersionCode();

        // Fetches the "device_dependent_on_app" net config (second argument 500). An empty Maybe
        // stays empty and the mapping function never runs.
        io.reactivex.Maybe<List<NetJsonConfig>> single = DeviceInfoRepository
                .getInstance().getDeviceNetJsonConfig("device_dependent_on_app", 500);
        return single.map(new io.reactivex.functions.Function<List<NetJsonConfig>, Boolean>() {
            @Override
            public Boolean apply(List<NetJsonConfig> jsonConfigList) {
                if (ObjectUtils.isEmpty(jsonConfigList)) {
                    return false;
                }
                // Only the first config in the list is read.
                BaseJsonOperation.JsonDeviceDependentOnApp deviceDependentOnApp = jsonConfigList.get(0).getJsonDeviceDependentOnApp();

                if (ObjectUtils.isNotEmpty(deviceDependentOnApp)) {
                    // For an entry matching the device's vid and pid, an update is needed when the
                    // device firmware has reached the entry's device version but the app is below
                    // the entry's minimum. Which minimum field applies depends on
                    // CommonUtils.isXiaoLite(). Example: entry device code 288, server version
                    // "121" (289), app 50, minimum 60 gives true.
                    for (S18DependentOnApp info : deviceDependentOnApp.getDeviceDependentOnAppList()) {
                        if (info.getVid() == deviceInfo.getVid() && info.getPid() == deviceInfo.getPid()) {
                            if (CommonUtils.isXiaoLite()) {
                                if (info.getDeviceVersionCode() <= deviceVersion &&
                                        appVersion < info.getMinAppVersionCode()) {
                                    return true;
                                }
                            } else {
                                if (info.getDeviceVersionCode() <= deviceVersion &&
                                        appVersion < info.getMinAppVersionInSelteTo()) {
                                    return true;
                                }
                            }

                        }
                    }
                }
                return false;
            }
        });
    }

    public static boolean isDeviceNeedUpdate(XmBluetoothDeviceInfo deviceInfo) {
        // Defers to the device's DeviceAction. With no registered action, no update is reported.
        DeviceAction action = DeviceActionManager.getInstance().getAction(deviceInfo);
        if (action == null) {
            return false;
        }
        return action.canUpdateDevice();
    }

    public static boolean isS18(int vid, int pid) {
        // True only for the single vid 10007 and pid 13500 pair.
        return vid == 10007 && pid == 13500;
    }

    public static boolean isSupportNoiseReductionTab(XmBluetoothDeviceInfo deviceInfo) {
        // Reads the tag 900 models from the cache by vid and pid, not from deviceInfo's own lists.
        // The loop requires the cache to return a non-null list.
        List<DeviceModelInfo> modelInfoList =
                DeviceInfoCache.getInstance().getCacheDeviceModelInfo(deviceInfo.getVid(),
                        deviceInfo.getPid(), 900);
        for (DeviceModelInfo deviceModelInfo : modelInfoList) {
            // The first 9005 entry that has a guide description decides the answer through its
            // support-guide flag.
            if ((deviceModelInfo.getFunctionId() == 9005)
                    && deviceModelInfo.getConnectGuideDescription() != null) {
                return deviceModelInfo.getConnectGuideDescription().isIsSupportGuide();
            }
        }

        return false;
    }

    public static boolean isSupportShowDevice(int vid, int pid) {
        GetAllDeviceListInfo allDevice = DeviceInfoCache.getInstance().getDeviceInfo(vid, pid);
        // An unknown vid or pid is never shown. A device still in testing is shown only when
        // ConfigHelper accepts its password. Every other known device is shown.
        if (allDevice != null) {
            if (allDevice.isDeviceTesting()) {
                return ConfigHelper.isCanShowTestingDevice(allDevice.getPassword());
            } else {
                return true;
            }
        }
        return false;
    }

    public static void putZimiGetDeviceInfoRespons(String address, ZiMiAlarmGetDeviceInfoResponse deviceInfoRespons) {
        String infoKey = BluetoothUtils.createZimiAlarmInfoKey(address);
        // Stores the response as JSON under the same per-address key that getCacheZimiDeviceInfo
        // reads.
        String infoString = GsonUtils.toJson(deviceInfoRespons);
        NamedDataStore.getInstance("device_info_data").put(infoKey, infoString);
    }

    public static boolean supportFunction(XmBluetoothDeviceInfo deviceInfo, int tag, int functionId) {
        // Checks existence only: returns true as soon as any model under the tag has the function
        // id.
        List<DeviceModelInfo> deviceModelInfoList = deviceInfo.getDeviceModelInfo(tag);
        if (ObjectUtils.isEmpty(deviceModelInfoList)) {
            return false;
        }

        for (DeviceModelInfo info : deviceModelInfoList) {
            if (info.getFunctionId() == functionId)
                return true;
        }

        return false;
    }

    public static boolean supportNoiseController(XmBluetoothDeviceInfo deviceInfo) {
        if(deviceInfo == null) {
            return false;
        }

        List<DeviceModelInfo> deviceModelInfoList = deviceInfo.getDeviceModelInfo(900);
        if (ObjectUtils.isEmpty(deviceModelInfoList)) {
            return false;
        }

        // True when some 9007 entry's required device version is at or below the device's version
        // code, for example required 100 with the device at 120. A 9007 entry without a guide
        // description is skipped.
        for (DeviceModelInfo modelInfo : deviceModelInfoList) {
            if (modelInfo.getFunctionId() == 9007 &&
                    modelInfo.getConnectGuideDescription() != null &&
                    modelInfo.getConnectGuideDescription().getSupportDeviceVersion() <= deviceInfo.getDeviceVersionCode()) {
                return true;
            }
        }

        return false;
    }

    public static boolean supportWindNoise(XmBluetoothDeviceInfo deviceInfo) {
        if(deviceInfo == null) {
            return false;
        }

        List<DeviceModelInfo> deviceModelInfoList = deviceInfo.getDeviceModelInfo(900);
        if (ObjectUtils.isNotEmpty(deviceModelInfoList)) {
            for (DeviceModelInfo modelInfo : deviceModelInfoList) {
                // Same version test as supportNoiseController, but for function 9006.
                if (modelInfo.getFunctionId() == 9006 &&
                        modelInfo.getConnectGuideDescription() != null &&
                        modelInfo.getConnectGuideDescription().getSupportDeviceVersion() <= deviceInfo.getDeviceVersionCode()) {
                    return true;
                }
            }
        }

        return false;
    }

}
