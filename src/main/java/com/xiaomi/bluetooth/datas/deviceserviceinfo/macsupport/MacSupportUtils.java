/*
 * Works out, for each Bluetooth device, which entry of the "device_mac_support" JSON list applies,
 * and reads fields from that entry: connect channel, MMA service support, whether any entry
 * matches, and whether a tone must be sent. The public queries go through getMacSupportBean, which
 * keeps each device's match in deviceCache; on a miss it loads the list through getMacSupportList
 * and matches by name or by MAC range. The loaded list stays in macSupportList and comes either
 * from DeviceInfoCache or from a blocking repository fetch. The refresh methods share a stored
 * random interval and a last-fetch time in the "common_file" store, and needRequestData checks
 * both.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.fastjson.DeviceMacSupport;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.DeviceInfoRepository;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.NetJsonConfig;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.StringEncodingUtils;

import io.reactivex.Observable;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class MacSupportUtils {
    private static final String TAG = "NetJsonConfigUtils";
    /**
     * Once non-null, getMacSupportList returns this as is, and nothing in this class clears it.
     */
    private static List<DeviceMacSupport.MacSupportBean> macSupportList;

    /**
     * Epoch millis of the last fetch that returned a non-empty list; each fetch chain's
     * doOnSuccess writes it and needRequestData reads it.
     */
    private static final String LAST_CACHE_TIME_KEY = "init_bluetooth_last_cache_time";
    /**
     * Refresh interval in hours, drawn once by needRequestData; 0 means it has not been drawn yet.
     */
    private static final String CACHE_TIME_KEY = "init_bluetooth_cache_time";
    /**
     * Stores each device's matched entry; reads and writes lock on the map itself, but matching
     * runs outside the lock, so two threads may both compute a match for one device and the later
     * put stays.
     */
    private static volatile HashMap<BluetoothDevice, DeviceMacSupport.MacSupportBean> deviceCache = new HashMap<>();

    /**
     * Returns the stored entry when there is one; otherwise it matches against the loaded list and
     * stores the result, which may be null. A stored null reads back like a miss, so such a device
     * is matched again on every call. When the list is unavailable, for example on the main thread
     * with no cached JSON, nothing is stored and null is returned.
     */
    private static DeviceMacSupport.MacSupportBean getMacSupportBean(BluetoothDevice device) {
        DeviceMacSupport.MacSupportBean macSupportBean;
        synchronized (deviceCache) {
            macSupportBean = deviceCache.get(device);
        }
        if (macSupportBean != null) {
            return macSupportBean;
        } else {
            List<DeviceMacSupport.MacSupportBean> deviceMacSupports = getMacSupportList();
            if (ObjectUtils.isNotEmpty(deviceMacSupports)) {
                DeviceMacSupport.MacSupportBean item = matchMacSupport(device, deviceMacSupports);
                synchronized (deviceCache) {
                    deviceCache.put(device,item);
                }
                return item;
            }
        }
        return null;
    }

    // Matches by device name first, then by the bean's MAC address range.
    private static DeviceMacSupport.MacSupportBean matchMacSupport(BluetoothDevice device, List<DeviceMacSupport.MacSupportBean> deviceMacSupports) {
        if (CollectionUtils.isEmpty(deviceMacSupports)) {
            return null;
        }
        // BLE Audio devices are excluded before any name or range check, so they never match an
        // entry.
        boolean isBleAudioDevice = BluetoothProxy.getInstance().isBleAudioDevice(device);
        if (isBleAudioDevice) {
            LogManager.debug(TAG, "getSupportInfo : bleAudioDevice = " + isBleAudioDevice);
            return null;
        }
        // Without a parseable address of its own the device gets null here, before the name test
        // is ever tried.
        BigInteger macInteger = parseMacAddress(device.getAddress());
        if (macInteger == null) {
            return null;
        }
        String deviceName = device.getName();
        // A name detected as UTF-8 is converted to GB2312 form before comparing; if the conversion
        // throws, the original name is kept.
        if (TextUtils.equals(StringEncodingUtils.getEncoding(deviceName), "UTF-8")) {
            try {
                deviceName = StringEncodingUtils.utf8Togb2312(deviceName);
            } catch (Exception ignored) {
            }
        }
        LogManager.debug(TAG, "deviceName = " + deviceName);

        // Items are checked in list order, and each item's name test runs before its range test,
        // so the first item that matches either way wins and later items are never reached.
        for (DeviceMacSupport.MacSupportBean item : deviceMacSupports) {
            if (item == null) {
                continue;
            }
            // A null device name skips the name test, which leaves only the MAC range.
            boolean isSame = deviceName != null && (TextUtils.equals(deviceName, item.getDeviceName())
                    || BluetoothUtils.contains(deviceName, item.getDeviceName()));
            if (isSame) {
                return item;
            }

            boolean inRange;
            BigInteger start = parseMacAddress(item.getStartAddress());
            BigInteger end = parseMacAddress(item.getEndAddress());
            if (start == null || end == null) {
                inRange = false;
            } else {
                // Bounds are inclusive: with start 00:00:00:00:01:00 (256) and end
                // 00:00:00:00:01:FF (511), the address 00:00:00:00:01:0A (266) matches, and so do
                // 256 and 511. An entry missing either bound can match only by name.
                inRange = macInteger.compareTo(start) >= 0 && macInteger.compareTo(end) <= 0;
            }
            if (inRange) {
                return item;
            }
        }
        return null;
    }

    /**
     * Removes the colons and reads what is left as one hex number, so "00:00:00:00:01:0A" becomes
     * 266. Gives null for null, empty or non-hex input and logs the failure in the last case.
     */
    private static BigInteger parseMacAddress(String mac) {
        BigInteger ret = null;
        if (mac != null && mac.length() != 0) {
            try {
                ret = new BigInteger(mac.replace(":", ""), 16);
            } catch (NumberFormatException e) {
                LogManager.error(TAG, "[formatMacAddressToInt] : convert " + mac + " to integer failed");
            }
        }
        return ret;
    }

    private static List<DeviceMacSupport.MacSupportBean> getMacSupportList() {
        LogManager.error(TAG, "getMacSupportList : " + Thread.currentThread().getName());
        if (macSupportList != null) {
            return macSupportList;
        }
        NetJsonConfig deviceMacSupport = null;
        // On the main thread, or when the refresh interval has not passed, the cached JSON is
        // tried first. If it has no entry, the main thread gets null; other threads fall through
        // to the fetch below.
        if (ThreadUtils.isMainThread() || !needRequestData()) {
            LogManager.error(TAG, "getMacSupportList : time no need request");
            deviceMacSupport = DeviceInfoCache.getInstance().getCacheNetWorkJson("device_mac_support");
            if (deviceMacSupport != null && deviceMacSupport.getDeviceMacSupport() != null) {
                macSupportList = deviceMacSupport.getDeviceMacSupport().getMacSupport();
                return macSupportList;
            }
            if (ThreadUtils.isMainThread()) {
                return null;
            }
        }
        // Blocks the calling thread until the device-list update and the JSON request finish,
        // which is why the main thread returns before reaching this point.
        List<NetJsonConfig> netJsonConfig = DeviceInfoRepository.getInstance()
                .getAllDeviceUpdateCache()
                .flatMapSingle(new Function<List<GetAllDeviceListInfo>, SingleSource<List<NetJsonConfig>>>() {
                    @Override
                    public SingleSource<List<NetJsonConfig>> apply(List<GetAllDeviceListInfo> getAllDeviceListInfos) throws Exception {
                        return DeviceInfoRepository.getInstance().getDeviceNetJsonConfig("device_mac_support", 1000).toSingle();
                    }
                })
                .doOnSuccess(new Consumer<List<NetJsonConfig>>() {
                    @Override
                    public void accept(List<NetJsonConfig> netJsonConfig) throws Exception {
                        // Only a non-empty response starts a new interval; an empty one leaves
                        // needRequestData true, so the next call fetches again.
                        if (ObjectUtils.isNotEmpty(netJsonConfig)) {
                            long currentTime = System.currentTimeMillis();
                            NamedDataStore.getInstance("common_file")
                                    .put(LAST_CACHE_TIME_KEY, currentTime);
                        }
                    }
                }).blockingGet();

        if (ObjectUtils.isNotEmpty(netJsonConfig)) {
            // Only the first config in the response is used.
            deviceMacSupport = netJsonConfig.get(0);
        }
        if (deviceMacSupport != null && deviceMacSupport.getDeviceMacSupport() != null) {
            macSupportList = deviceMacSupport.getDeviceMacSupport().getMacSupport();
            return macSupportList;
        }
        return null;
    }

    /**
     * Gives the matched entry's channel value, or 0 for a null or unmatched device, so 0 also
     * stands for no entry.
     */
    public static int getChooseConnectType(BluetoothDevice device) {
        if (device == null) {
            return 0;
        }
        DeviceMacSupport.MacSupportBean item = getMacSupportBean(device);
        if (item != null) {
            return item.getChooseConnectChannel();
        }
        return 0;
    }

    /**
     * Subscribes without handlers and does not assign macSupportList; this method itself changes
     * only the stored timestamp. It is skipped while the interval has not passed.
     */
    public static void initMacListFile() {
        if (!needRequestData()) {
            LogManager.error(TAG, "initMacListFile : time no need request");
            return;
        }
        DeviceInfoRepository.getInstance().getDeviceNetJsonConfig("device_mac_support",1000)
                .doOnSuccess(new Consumer<List<NetJsonConfig>>() {
                    @Override
                    public void accept(List<NetJsonConfig> netJsonConfig) throws Exception {
                        if (ObjectUtils.isNotEmpty(netJsonConfig)) {
                            long currentTime = System.currentTimeMillis();
                            NamedDataStore.getInstance("common_file")
                                    .put(LAST_CACHE_TIME_KEY, currentTime);
                        }
                    }
                }).subscribe();
    }

    /**
     * Builds the same update-then-fetch chain as getMacSupportList, but it neither blocks nor
     * checks the interval; nothing runs until the caller subscribes, and each non-empty result
     * records the timestamp.
     */
    public static Observable<List<NetJsonConfig>> initOnDataIsNull() {
        return DeviceInfoRepository.getInstance()
                .getAllDeviceUpdateCache()
                .flatMapSingle(new Function<List<GetAllDeviceListInfo>, SingleSource<List<NetJsonConfig>>>() {
                    @Override
                    public SingleSource<List<NetJsonConfig>> apply(List<GetAllDeviceListInfo> getAllDeviceListInfos) throws Exception {
                        return DeviceInfoRepository.getInstance().getDeviceNetJsonConfig("device_mac_support", 1000).toSingle();
                    }
                })
                .doOnSuccess(new Consumer<List<NetJsonConfig>>() {
                    @Override
                    public void accept(List<NetJsonConfig> netJsonConfig) throws Exception {
                        if (ObjectUtils.isNotEmpty(netJsonConfig)) {
                            long currentTime = System.currentTimeMillis();
                            NamedDataStore.getInstance("common_file")
                                    .put(LAST_CACHE_TIME_KEY, currentTime);
                        }
                    }
                }).toObservable();
    }

    /**
     * False for a null or unmatched device; otherwise the matched entry's own flag.
     */
    public static boolean isSupportMmaService(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        DeviceMacSupport.MacSupportBean item = getMacSupportBean(device);
        if (item != null) {
            return item.isSupportMmaService();
        }
        return false;
    }

    /**
     * True exactly when some entry matches; off the main thread this can trigger the blocking list
     * load.
     */
    public static boolean macIsSupport(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        if (getMacSupportBean(device) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches only against the separate needSendTone list from the cached JSON, with no network
     * fetch and no deviceCache lookup; a missing cache or a BLE Audio device gives false.
     */
    public static boolean macNeedSendTone(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        NetJsonConfig deviceMacSupport = DeviceInfoCache.getInstance().getCacheNetWorkJson("device_mac_support");
        if (deviceMacSupport != null && deviceMacSupport.getDeviceMacSupport() != null) {
            if (matchMacSupport(device, deviceMacSupport.getDeviceMacSupport().getNeedSendTone()) != null) {
                return true;
            }
        }
        return false;
    }

    // Refresh interval is a random 24-79 hours, chosen once and stored.
    public static boolean needRequestData() {
        // The draw below happens only while the stored value is 0, so every later call reuses the
        // same number of hours.
        int cacheTime = NamedDataStore.getInstance("common_file").getInt(CACHE_TIME_KEY,0);
        if(cacheTime == 0){
            cacheTime = 0+new Random().nextInt(56)+24;
            NamedDataStore.getInstance("common_file").put(CACHE_TIME_KEY,cacheTime);
        }
        // With no fetch recorded this is 0, so the elapsed time covers the whole epoch and a fetch
        // is due.
        long lastCacheTime = NamedDataStore.getInstance("common_file").getLong(LAST_CACHE_TIME_KEY,0L);
        long time = System.currentTimeMillis() - lastCacheTime;
        // Example: an interval of 30 hours is 30*60*60*1000 = 108,000,000 ms, so a fetch 29 hours
        // ago gives false and one 31 hours ago gives true; even 79 hours (284,400,000 ms) stays
        // within int range.
        return time > cacheTime*60*60*1000;
    }

    /**
     * Runs the same chain as initOnDataIsNull, but gated by needRequestData and subscribed here
     * without handlers, so apart from the timestamp its result goes unused.
     */
    public static void updateCacheInDevice(){
        if (!needRequestData()) {
            LogManager.error(TAG, "updateCacheInDevice : time no need request");
            return;
        }
        DeviceInfoRepository.getInstance()
                .getAllDeviceUpdateCache()
                .flatMapSingle(new Function<List<GetAllDeviceListInfo>, SingleSource<List<NetJsonConfig>>>() {
                    @Override
                    public SingleSource<List<NetJsonConfig>> apply(List<GetAllDeviceListInfo> getAllDeviceListInfos) throws Exception {
                        return DeviceInfoRepository.getInstance().getDeviceNetJsonConfig("device_mac_support", 1000).toSingle();
                    }
                }).doOnSuccess(new Consumer<List<NetJsonConfig>>() {
            @Override
            public void accept(List<NetJsonConfig> netJsonConfig) throws Exception {
                if (ObjectUtils.isNotEmpty(netJsonConfig)) {
                    long currentTime = System.currentTimeMillis();
                    NamedDataStore.getInstance("common_file")
                            .put(LAST_CACHE_TIME_KEY, currentTime);
                }
            }
        }).subscribe();
    }
}
