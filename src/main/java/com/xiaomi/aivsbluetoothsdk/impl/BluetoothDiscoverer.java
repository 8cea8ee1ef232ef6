/*
 * Runs two kinds of Bluetooth device search for the SDK engine: a BLE scan whose advertisement
 * records are parsed, filtered and turned into BluetoothDeviceExt entries, and a classic (EDR)
 * discovery driven by system broadcasts. startDiscovery picks the path from the ScanConfig type.
 * BLE results arrive through leScanCallback or the cached ScanCallback and all go into
 * onBleScanResult, while EDR results come through DiscoveryReceiver into onEdrDeviceFound. Both
 * paths report through the engine's device state manager, and timeout and refresh runnables on the
 * main handler end scans and drop devices that stopped advertising. The found, previous-round,
 * current-round and EDR lists are shared by these callbacks and are emptied when the adapter turns
 * off.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.xiaomi.aivsbluetoothsdk.constant.ThirdPartyVendor;
import com.xiaomi.aivsbluetoothsdk.db.BleScanMessage;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.ScanConfig;
import com.xiaomi.aivsbluetoothsdk.interfaces.IBluetoothEventListener;
import com.xiaomi.aivsbluetoothsdk.interfaces.ICustomizeCommWay;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;
import com.xiaomi.aivsbluetoothsdk.utils.CommonUtil;
import com.xiaomi.aivsbluetoothsdk.utils.ParseScanData;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * 蓝牙搜索
 */

public class BluetoothDiscoverer {
    private final static String TAG = "BluetoothDiscovery";
    /**
     * At most this many stopped BLE scans are kept in scanHistory; once it is full, each new stop
     * drops the oldest record.
     */
    private final static int MAX_SCAN_RECORDS = 5;
    /**
     * Window for the frequency check: when the history already holds five stopped scans and the
     * oldest of them began less than 30000 ms ago, a new start is reported as too frequent.
     */
    private final static long SCAN_WINDOW_MS = 30 * 1000;
    private BluetoothEngineImpl sdkContext;
    private ICustomizeCommWay customizeCommWay;
    private boolean isMiui;

    /**
     * Q is added to the error estimate on each update; a larger value keeps the gain higher, so
     * the smoothed RSSI follows new readings faster.
     */
    private static double KALMAN_PROCESS_NOISE = 0.02;  // Process noise Q
    /**
     * R sets how much a single RSSI reading is distrusted; with R = 7 against an error estimate
     * near 1, each reading moves the smoothed value by only about an eighth of the gap.
     */
    private static double KALMAN_MEASURE_NOISE = 7;  // Measurement noise R
    /**
     * Readings below this value are dropped in onBleScanResult; the default of -1000 keeps every
     * reading until startBleScan copies the configured threshold.
     */
    private int rssiThreshold = -1000;
    /**
     * Config of the current search; startDiscovery sets it and stopBleScan clears it, and
     * onBleScanResult reads its map and its realtime-report flag.
     */
    private ScanConfig scanConfig;
    /**
     * Starting error estimate given to each newly found device before its first Kalman update.
     */
    private double kalmanInitialP = 1;

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Records of recent ble scans, used to detect too frequent scanning.
    private static class LastScan {
        /**
         * Filled only by recordBleScanStop, as the stop time minus timestamp, both taken from
         * SystemClock.elapsedRealtime.
         */
        public long duration = 0;
        public long timestamp;
        LastScan(long startTime) {
            timestamp = startTime;
        }

        @Override
        public String toString() {
            return "LastScan{" +
                    "duration=" + duration +
                    ", timestamp=" + timestamp +
                    '}';
        }
    }

    /**
     * Scan in progress; created at each start and moved into scanHistory at the next stop, so only
     * stopped scans ever enter the history.
     */
    private LastScan lastScan;
    /**
     * Oldest record first; isScanningTooFrequently treats index 0 as the start of the window.
     */
    private List<LastScan> scanHistory = new ArrayList<>(MAX_SCAN_RECORDS);

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //for span report
    private List<BluetoothDeviceExt> foundDevices = new Vector<>();
    /**
     * Devices seen during the last completed refresh interval; refreshTask removes from
     * foundDevices any of them not seen again in the current round.
     */
    private List<BluetoothDeviceExt> previousRoundDevices = new Vector<>();
    /**
     * Devices seen since the last refresh; onBleScanResult adds each BLE hit at most once per
     * round.
     */
    private List<BluetoothDeviceExt> currentRoundDevices = new Vector<>();
    /**
     * Classic discovery results, kept apart from foundDevices and de-duplicated through equals in
     * onEdrDeviceFound.
     */
    private List<BluetoothDeviceExt> edrDevices = new Vector<>();

    /**
     * True from a successful start until stop or timeout; both BLE runnables check it, so a post
     * that fires late does nothing.
     */
    private boolean bleScanning = false;
    private boolean edrDiscovering = false;
    /**
     * Period of refreshTask: 11000 ms for low-power scans and 3000 ms otherwise, chosen in
     * startBleScan.
     */
    private int refreshIntervalMs = 11000;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    private ScanCallback scanCallback = null;
    /**
     * Only the adapter-status event is acted on: when Bluetooth turns off, every scan is stopped
     * and all four device lists are emptied so no result carries over into the next search.
     */
    private IBluetoothEventListener eventListener = new IBluetoothEventListener() {
        @Override
        public void onAdapterStatus(boolean enabled, boolean discovering) {
            if (!enabled) {//disable
                stopAllScans();
                if (null != foundDevices) {
                    foundDevices.clear();
                }
                if (null != previousRoundDevices) {
                    previousRoundDevices.clear();
                }
                if (null != currentRoundDevices) {
                    currentRoundDevices.clear();
                }
                if (null != edrDevices) {
                    edrDevices.clear();
                }
            }
        }

        @Override
        public void onDiscoveryStatus(boolean isBle, boolean start) {

        }

        @Override
        public void onDiscovery(BluetoothDeviceExt device) {

        }

        @Override
        public void onDeviceData(BluetoothDeviceExt device, byte[] data) {

        }

        @Override
        public void onConnection(BluetoothDeviceExt device, int status) {

        }

        @Override
        public void onBleStatus(BluetoothDeviceExt device, int status) {

        }

        @Override
        public void onSppStatus(BluetoothDeviceExt device, int status) {

        }

        @Override
        public void onSystemA2dpStatus(BluetoothDevice device, int status) {

        }

        @Override
        public void onA2dpStatus(BluetoothDeviceExt device, int status) {

        }

        @Override
        public void onSystemHfpStatus(BluetoothDevice device, int status) {

        }

        @Override
        public void onHfpStatus(BluetoothDeviceExt device, int status) {

        }

        @Override
        public void onActiveDeviceChanged(BluetoothDevice device) {

        }

        @Override
        public void onBondStatus(BluetoothDeviceExt device, int status) {

        }

        @Override
        public void onDeviceCommand(BluetoothDeviceExt device, CommandBase command) {

        }

        @Override
        public void onDeviceVoiceData(BluetoothDeviceExt device, byte[] data) {

        }

        @Override
        public void onPowerMode(BluetoothDeviceExt device, int mode) {

        }

        @Override
        public void onError(BluetoothDeviceExt device, BaseError error) {

        }
    };

    /**
     * Registers the listener with the engine so an adapter shutdown stops scans; customizeCommWay
     * is read from the engine config and is later asked whether a version 3 device needs the
     * connectability check.
     */
    public BluetoothDiscoverer(BluetoothEngineImpl context) {
        sdkContext = context;
        sdkContext.addEventListener(eventListener);
        isMiui = CommonUtil.isMiui();
        customizeCommWay = (ICustomizeCommWay) sdkContext.getConfig().getObject("rcsp.customized.comm.way");
    }

    /**
     * Callback for the legacy scan API used below Android M; it hands raw records to the same
     * handler as the newer ScanCallback.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            onBleScanResult(device, rssi, scanRecord);
        }
    };
	
    /**
     * Posted with the config timeout when a BLE scan starts; if the scan is still running it stops
     * it and, when no device was found, reports error 8195.
     */
    private Runnable bleTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (bleScanning) {
                stopBleScan();
                bleScanning = false;
                if (foundDevices.size() == 0) {
                    sdkContext.getDeviceStateManager().notifyError(null, new BaseError(
                                    2,
                                    8195,
                                    "scan ble device timeout.nothing found"
                            ));
                }
            }
        }
    };

    /**
     * Ages out BLE devices that stopped advertising. Example: previous round {A, B}, current round
     * {A}: B leaves foundDevices, a null discovery notification tells listeners the list changed,
     * previous becomes {A} and current is emptied. A silent device is therefore dropped between
     * one and two intervals after its last advertisement.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The task re-posts itself only while bleScanning is true, so stopping the scan ends
            // the cycle without an explicit cancel.
            if (bleScanning) {
                XLog.d(TAG, "-startDiscovery- >>>>>> refresh scan result");
                boolean hasDeviceSpanOut = false;
                for (BluetoothDeviceExt dev : previousRoundDevices) {
                    if (!currentRoundDevices.contains(dev)) {
                        hasDeviceSpanOut = true;
                        foundDevices.remove(dev);
                    }
                }
                previousRoundDevices.clear();
                previousRoundDevices.addAll(currentRoundDevices);
                currentRoundDevices.clear();

                // Listeners are notified only when something was removed, so they are not woken on
                // every tick.
                if (hasDeviceSpanOut) {
                    sdkContext.getDeviceStateManager().notifyDiscovery(null);
                }

                //refresh ble discovery
                CommonUtil.getMainHandler().postDelayed(refreshTask, refreshIntervalMs);
            }
        }
    };
    /**
     * EDR counterpart of bleTimeoutTask: cancels a discovery still running when the timeout fires
     * and reports 8195 if no classic device was found.
     */
    private Runnable edrTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (edrDiscovering) {
                cancelEdrDiscovery();
                edrDiscovering = false;
                if (edrDevices.size() == 0) {
                    sdkContext.getDeviceStateManager().notifyError(null, new BaseError(
                                    2,
                                    8195,
                                    "scan edr device timeout.nothing found"
                            ));
                }
            }
        }
    };

    /**
     * The receiver is registered before discovery starts so the started and found broadcasts are
     * not missed. If the system refuses, it is unregistered again, listeners get a stopped EDR
     * status and 8194 is returned; on success any earlier timeout post is replaced by a fresh one.
     */
    private int startEdrDiscovery(long timeout) {
        registerDiscoveryReceiver();
        boolean bRet = sdkContext.getDeviceStateManager().startDiscovery();
        XLog.w(TAG, "-startDiscovery- >>>>>> bRet : " + bRet);
        if (!bRet) {
            unregisterDiscoveryReceiver();
            sdkContext.getDeviceStateManager().notifyDiscoveryStatus(false, false);
            return 8194;
        } else {
            edrDiscovering = true;
            CommonUtil.getMainHandler().removeCallbacks(edrTimeoutTask);
            CommonUtil.getMainHandler().postDelayed(edrTimeoutTask, timeout);
            return 0;
        }
    }

    /**
     * Filters one advertisement step by step, returning early at each rejection: null device, weak
     * signal, unparsable record, name mismatch, adapter off, wrong dual-mode address, TWS state
     * and fast-pair connectability. A surviving result is matched against foundDevices, where
     * repeats update the stored entry's RSSI and new devices are added and reported.
     */
    private void onBleScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        //-----------------------------------------------
        // check the device scanned is valid, and check whether need to
        // notify to the sdk user.
        //-----------------------------------------------
        if (device == null) {
            XLog.e(TAG, "Scan Found device Null or Wrong Type");
            return;
        }

        // Example: with a threshold of -80, a reading of -85 is dropped and a reading of -80 is
        // kept.
        if (rssi < (rssiThreshold)) {
            return;
        }

        BleScanMessage bleScanMessage = new BleScanMessage();
        // Any exception from parsing or from the hex dump discards the result instead of escaping
        // into the scan callback.
        try {
            boolean isParseRight = ParseScanData.parseBleScanMsg(scanRecord, bleScanMessage);
            if (!isParseRight) {
                return;
            }

            XLog.d(TAG, "Discover Data " + CHexConver.byte2HexStr(scanRecord,scanRecord.length));
        } catch (Exception e) {
            XLog.e(TAG, "parseBleScanMessage exception:" + e.toString());
            return;
        }
        XLog.d(TAG, "Parse ble scan message" + bleScanMessage);
        String nameInRecord = bleScanMessage.getDeviceName();
        String nameFromDevice = device.getName();
        // Drops the result only when both names are known and the system name does not contain the
        // advertised one; for example, advertised "Alpha" passes with system name "Alpha 2" but
        // not with "Beta".
        if (!TextUtils.isEmpty(nameInRecord) && !TextUtils.isEmpty(nameFromDevice)
                && !nameFromDevice.contains(nameInRecord)) {
            XLog.w(TAG, "scanRecord device Name not Match Current Device:" + nameFromDevice);
            return;
        }
        BluetoothDeviceExt bleDevice;
        int type = bleScanMessage.getFlags();

        // The record version decides how the EDR side is found: versions 1 and 2 carry the EDR
        // address directly, version 2 also carries a device virtual address, version 3 has none
        // and is flagged as fast pair, and other versions build an address only for unpaired
        // records that carry a phone address.
        if (bleScanMessage.getVersionNum() == 2) {
            byte[] bleVirtualAddress = bleScanMessage.getDeviceVirtualAddress();
            //实际连接的是 edr地址
            bleDevice = new BluetoothDeviceExt(device,
                    bleScanMessage.getVendorID(),
                    bleScanMessage.getProductID(),
                    bleScanMessage.getDeviceEdrAddress(),
                    rssi,
                    type);
            bleDevice.setDeviceVirtualAddress(bleVirtualAddress);
            bindEdrAddress(bleDevice, bleScanMessage.getDeviceEdrAddress());
            if (bleScanMessage.isEdrConnected() && sdkContext.getProfileManager().getProfileConnectionState(bleDevice.getEdrDevice()) != BluetoothProfile.STATE_CONNECTED) {
                //edr 设备状态为连接， 但是本地连接状态为没有连接加。
                bleDevice.setIsEdrConnectedByOtherDevice(true);
            } else {
                bleDevice.setIsEdrConnectedByOtherDevice(false);
            }
        } else if (bleScanMessage.getVersionNum() == 1) {
            bleDevice = new BluetoothDeviceExt(device,
                    bleScanMessage.getVendorID(),
                    bleScanMessage.getProductID(),
                    bleScanMessage.getDeviceEdrAddress(),
                    rssi,
                    type);

            bindEdrAddress(bleDevice, bleScanMessage.getDeviceEdrAddress());
            if (bleScanMessage.isEdrConnected() && sdkContext.getProfileManager().getProfileConnectionState(bleDevice.getEdrDevice()) != BluetoothProfile.STATE_CONNECTED) {
                //edr 设备状态为连接， 但是本地连接状态为没有连接加。
                bleDevice.setIsEdrConnectedByOtherDevice(true);
            } else {
                bleDevice.setIsEdrConnectedByOtherDevice(false);
            }
        } else if (bleScanMessage.getVersionNum() == 3) {
            int vendorId = bleScanMessage.getVendorID();
            int productId = bleScanMessage.getProductID();
            bleDevice = new BluetoothDeviceExt(device,
                    vendorId,
                    productId,
                    null,
                    rssi,
                    type);
            bleDevice.setFastPair(true);
        } else { // other versions
            byte[] phoneAddress = bleScanMessage.getPhoneVirtualAddress();
            if (bleScanMessage.getPairedFlag() == 0 && phoneAddress != null) {
                // concat fixed 2-byte bluetooth mac and 4-byte phone address.
                byte[] deviceAddr = new byte[6];
                // Example: the first two bytes of the array converted from the scanned address, B0
                // B1, followed by a phone address P0 P1 P2 P3 give B0 B1 P0 P1 P2 P3, which
                // bindEdrAddress then turns into the EDR device.
                System.arraycopy(
                        CHexConver.addressCovertToByteArray(device.getAddress()), 0,
                        deviceAddr, 0, 2);
                System.arraycopy(phoneAddress, 0, deviceAddr, 2, 4);
                bleDevice = new BluetoothDeviceExt(device,
                        bleScanMessage.getVendorID(),
                        bleScanMessage.getProductID(),
                        deviceAddr,
                        rssi,
                        type);
                bindEdrAddress(bleDevice, deviceAddr);
            } else {
                // Paired records, or records without a phone address, get no EDR address.
                bleDevice = new BluetoothDeviceExt(device, bleScanMessage.getVendorID(), bleScanMessage.getProductID(), null, rssi, type);
            }
        }

        // Checked after the entry is built, so a result that arrives after the adapter turned off
        // is dropped before any shared list is touched.
        if (!sdkContext.getDeviceStateManager().isBluetoothEnabled()) {
            return;
        }

        String bleAddress = bleDevice.getBleAddress();
        String edrAddress = bleDevice.getEdrAddress();
        if (bleDevice.getType() == BluetoothDevice.DEVICE_TYPE_DUAL &&
                !TextUtils.isEmpty(bleAddress) &&
                !bleAddress.equals(edrAddress)) {
            // a dual mode device whose ble address differs from its edr address is not reported.
            XLog.w(TAG,
                    "Dual mode device report wrong address. ble:" + bleAddress + ", edr:" + edrAddress +
                            ", not report:" + nameFromDevice + " to app. " + "vid:" + Integer.toHexString(bleDevice.getVendorID()) + ", pid:" + Integer.toHexString(bleDevice.getProductID()));
            return;
        }

        // Results are ignored while the record's master-to-slave flag is 1.
        if (bleScanMessage.getTwsMaster2Slave() == 1) {
            XLog.w(TAG, "tws master 2 slave connecting.not report : " + device.getName() + " to app");
            return;
        }

        // A box status of 0 drops the result, except for version 3 records whose out-of-box flag
        // is 1; for example, status 0 with out-of-box 1 keeps a v3 record but drops a v2 record.
        boolean boxIsClosed = bleScanMessage.getTwsBoxStatus() == 0;
        if (boxIsClosed) {
            if (bleScanMessage.getVersionNum() == 3) {
                boolean isOutOfBox = bleScanMessage.getTwsOutOfBox() == 1;
                XLog.d(TAG, "is out of box: " + isOutOfBox);
                boxIsClosed = !isOutOfBox;
            }

            if (boxIsClosed) {
                XLog.w(TAG, "tws box closed. not report : " + device.getName() + " to app");
                return;
            }
        }

        int vendorId;
        int productId;
        // Only version 3 records whose ids customizeCommWay recognizes go through isConnectible;
        // other v3 devices pass unchecked.
        if (bleScanMessage.getVersionNum() == 3) {
            vendorId = bleScanMessage.getVendorID();
            productId = bleScanMessage.getProductID();
            if (customizeCommWay.isFastPairDevice(vendorId, productId)) {
                if (!isConnectible(device, bleScanMessage)) {
                    XLog.d(TAG, "not connectible. device:" + nameFromDevice);
                    return;
                }
            }
        }

        //Successful device discovery.
        XLog.i(TAG, "onDiscovery: " + device.getName()
                + ":" + device.getAddress()
                + ":" + device.getType()
        );

        bleDevice.setCount(bleScanMessage.getCount());
        bleDevice.setColorType(bleScanMessage.getColor());

        vendorId = bleScanMessage.getVendorID();
        productId = bleScanMessage.getProductID();
        boolean isPaired = bleScanMessage.getPairedFlag() == 1;
        // When ThirdPartyVendor.isK76 accepts the ids, the paired flag is cleared, so the checks
        // below do not mark such devices as bound by another device.
        if (isPaired && ThirdPartyVendor.isK76(vendorId, productId)) {
            isPaired = false;
        }

        // Version 2 compares the record's device virtual address with the one the state manager
        // stores for this BLE address: a paired record with no stored value, or with a different
        // non-null value, is marked as bound by another device.
        if (bleScanMessage.getVersionNum() == 2) {
            byte[] deviceVirtualAddress = sdkContext.getDeviceStateManager().getDeviceVirtualAddress(device.getAddress());
            byte[] bleVirtualAddress = bleScanMessage.getDeviceVirtualAddress();

            if (deviceVirtualAddress == null) {
                if (isPaired) {
                    bleDevice.setIsBoundByOtherDevice(true);
                }
            } else {
                if (isPaired
                        && (bleVirtualAddress != null)
                        && deviceVirtualAddress != null && !Arrays.equals(bleVirtualAddress, deviceVirtualAddress)) {
                    XLog.i(TAG, "onDiscovery paired ble device : " + device.getName() + ", is bound by other devices");
                    bleDevice.setIsBoundByOtherDevice(true);
                }
            }
        } else {
            // Other versions compare the phone virtual address in the record with this phone's
            // own; a paired record naming a different phone marks the device as bound elsewhere,
            // and a missing value on either side leaves the flag unchanged.
            byte[] phoneVirtualAddress = sdkContext.getDeviceStateManager().getPhoneVirtualAddress();
            byte[] bleVirtualAddress = bleScanMessage.getPhoneVirtualAddress();

            if (isPaired && (bleVirtualAddress != null) && (phoneVirtualAddress != null)) {
                if (!Arrays.equals(bleVirtualAddress, phoneVirtualAddress)) {
                    bleDevice.setIsBoundByOtherDevice(true);
                    XLog.i(TAG, "onDiscovery paired ble device : " + device.getName() + ", is bound by other device");
                }
            }
        }

        // The config's map is attached to every reported device, so callers get back what they
        // passed in the scan config.
        if (this.scanConfig != null) {
            bleDevice.setMap(this.scanConfig.getMap());
        }

        //for real-time report
        if (foundDevices.contains(bleDevice)) {

            // Recorded once per round so refreshTask knows the device is still advertising.
            if (!currentRoundDevices.contains(bleDevice)) {
                currentRoundDevices.add(bleDevice);
            }

            // The fresh entry serves only as a lookup key; the stored entry keeps the smoothed
            // RSSI state and is updated in place.
            for (BluetoothDeviceExt ext : foundDevices) {
                if (ext.equals(bleDevice)) {

                    // update device rssi by kalman
                    double R = KALMAN_MEASURE_NOISE; //观测噪声的估计
                    double Q = KALMAN_PROCESS_NOISE; //过程噪声的估计
                    double X_Last = ext.getLastKalmanRssi();
                    double P_Last = ext.getKalmanPLast();
                    // One scalar Kalman step. Example for a new entry (P = 1, X = -60) and a
                    // reading of -70: P_Now = 1.02, K = 1.02 / 8.02 ≈ 0.127, X ≈ -61.27 and the
                    // stored P becomes ≈ 0.89, so the gain shrinks on later readings.
                    double P_Now = P_Last + Q;
                    double K_Now = P_Now / (P_Now + R);
                    P_Last = (1 - K_Now) * P_Now;
                    double X = X_Last + (rssi - X_Last) * K_Now;

                    ext.setKalmanPLast(P_Last);
                    ext.setLastKalmanRssi(X);
                    // Raw RSSI is kept as a separate integer running average; for example, -60
                    // then -71 gives -131 / 2 = -65, because Java integer division truncates
                    // toward zero.
                    ext.setRssi((ext.getRssi() + rssi) / 2);
                    // The EDR-held-elsewhere flag is taken from the latest record, so it follows
                    // changes in the advertisement.
                    ext.setIsEdrConnectedByOtherDevice(bleDevice.isEdrConnectedByOtherDevice());
                    break;
                }
            }
            // Repeat sightings are reported only when the config asks for realtime reports; with
            // no config they stay silent.
            if (null == scanConfig || !scanConfig.isRealtimeScanReport()) {
                return;
            }

        } else {
            // A new device seeds the filter with its first reading and the initial error estimate,
            // then joins both lists and is reported.
            bleDevice.setLastKalmanRssi(rssi);
            bleDevice.setKalmanPLast(kalmanInitialP);
            foundDevices.add(bleDevice);
            currentRoundDevices.add(bleDevice);
        }
        sdkContext.getDeviceStateManager().notifyDiscovery(bleDevice);
    }

    /**
     * Skips results with no device, no name, or an LE-only type, and returns early while the
     * adapter is off.
     */
    private void onEdrDeviceFound(BluetoothDevice device, String deviceName, int rssi) {
        if (device == null
                || TextUtils.isEmpty(deviceName)
                || device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            //some scan result devices are unknown or le device.
            return;
        }

        if (!sdkContext.getDeviceStateManager().isBluetoothEnabled()) {
            return;
        }

        //vendor and product ids are unknown for edr devices.
        BluetoothDeviceExt deviceExt = new BluetoothDeviceExt(device, 0xFFFF, 0xFFFF, null, rssi);
        // Each device is reported once per discovery; repeated ACTION_FOUND broadcasts are ignored
        // because edrDevices is emptied only when a discovery starts or the adapter turns off.
        if (!edrDevices.contains(deviceExt)) {
            edrDevices.add(deviceExt);
            //report to user.
            sdkContext.getDeviceStateManager().notifyDiscovery(deviceExt);
        }
    }

    /**
     * Turns the raw address bytes into an address string and looks up the matching system device;
     * when that lookup returns null, the entry is left without an EDR link.
     */
    private void bindEdrAddress(BluetoothDeviceExt device, byte[] edrAddress) {
        //update the EDR device address info.
        String address = CHexConver.hexDataCovetToAddress(edrAddress);
        BluetoothDevice edrDevice = sdkContext.getDeviceStateManager().getRemoteDevice(address);
        if (edrDevice != null) {
            device.setEdrDevice(edrDevice);
            device.setEdrAddress(address);
        }
    }

    /**
     * Order matters: a disconnected master-to-slave link rejects first, then a bonded device
     * passes when isMiui is true, then the connectible flag must be 1, and finally the device must
     * be bonded, EDR-connected or discoverable. Example: connectible 1, discoverable 0, not bonded
     * and EDR not connected is rejected; the same with discoverable 1 is accepted.
     */
    private boolean isConnectible(BluetoothDevice bleDevice, BleScanMessage message) {
        String name = message.getDeviceName();
        String address = bleDevice.getAddress();
        if (message.getTwsMaster2SlaveConnected() == 0) {
            XLog.w(TAG, "isMiuiAccountDeviceConnectible: tws master 2 slave disconnected:" + name + ", " + address);
            return false;
        }

        boolean connectible = message.getTwsConnectible() == 1;
        boolean discoverable = message.getTwsDiscoverable() == 1;
        boolean topBonded = bleDevice.getBondState() == BluetoothDevice.BOND_BONDED;
        boolean edrConnectedByOther = message.isEdrConnected();
        XLog.d(TAG, "isMiuiAccountDeviceConnectible: v3 device:" + name + ", " + address
                + ", type:" + bleDevice.getType() + ", connectible:" + connectible + ", discoverable:" + discoverable
                + ", bonded:" + topBonded + ", edr:" + edrConnectedByOther);
        if (isMiui && topBonded) {
            XLog.d(TAG, "isMiuiAccountDeviceConnectible: bonded in miui:" + name + ", " + address);
            return true;
        }
        if (!connectible) {
            XLog.w(TAG, "isMiuiAccountDeviceConnectible: " + name + ", " + address + " not connectible.");
            return false;
        }

        if (topBonded || edrConnectedByOther || discoverable) {
            return true;
        }
        XLog.w(TAG, "isMiuiAccountDeviceConnectible: " + name + ", " + address + " not discoverable, not bonded. edr not connected.");
        return false;
    }

    private boolean isEdrConnectedByOther(BluetoothDeviceExt device, BleScanMessage message) {
        boolean edrConnected = message.isEdrConnected();
        boolean edrConnectedLocally = sdkContext.getProfileManager().getProfileConnectionState(device.getEdrDevice())
                == BluetoothProfile.STATE_CONNECTED;
        return edrConnected && !edrConnectedLocally;
    }

    /**
     * start ble scanning.
     */
    private int startBleScan(ScanConfig config) {
        // Returns 8196 without touching timers or lists when a scan is already running.
        if (isBleScanning()) {
            XLog.w(TAG, "startBleScan: is already scanning. config:" + config);
            return 8196;
        }

        // Both timers are armed before the scan is requested; if the request fails below, they are
        // cancelled again.
        CommonUtil.getMainHandler().removeCallbacks(bleTimeoutTask);
        CommonUtil.getMainHandler().postDelayed(bleTimeoutTask, config.getTimeout());

        CommonUtil.getMainHandler().removeCallbacks(refreshTask);
        refreshIntervalMs = config.isBleLowPowerScan() ? 11000 : 3000;
        CommonUtil.getMainHandler().postDelayed(refreshTask, refreshIntervalMs);

        // Recording happens before the flag is set, so the frequency check sees only stopped
        // scans; a start judged too frequent is reported as 8214, but the scan still goes ahead.
        recordBleScanStart();
        bleScanning = true;

        // Listeners hear the BLE start before the system call; a failed start is followed by a
        // stop status.
        sdkContext.getDeviceStateManager().notifyDiscoveryStatus(true, true);
        //refresh discovery record.
        foundDevices.clear();
        currentRoundDevices.clear();
        previousRoundDevices.clear();

        boolean bRet = false;
        // The threshold stays in effect after the scan stops until the next start replaces it.
        rssiThreshold = config.getRssiThreshold();

        try {
            // Below Android M the legacy startLeScan call is used; from M on, a BluetoothLeScanner
            // is started with settings derived from the config.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                bRet = sdkContext.getDeviceStateManager().startLeScan(leScanCallback);
            } else {
                ScanSettings.Builder builder = new ScanSettings.Builder();
                int scanMode = config.isBleLowPowerScan() ?
                        ScanSettings.SCAN_MODE_LOW_POWER : ScanSettings.SCAN_MODE_LOW_LATENCY;
                builder.setScanMode(scanMode);
                builder.setMatchMode(ScanSettings.MATCH_MODE_STICKY);
                builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
                // A positive report delay makes the system batch results and deliver them through
                // onBatchScanResults instead of onScanResult.
                long delay = config.getReportDelayMillis();
                if (delay > 0) {
                    builder.setReportDelay(delay);
                }

                ScanSettings settings = builder.build();
                BluetoothLeScanner leScanner = sdkContext.getDeviceStateManager().getLeScanner();
                if (leScanner != null) {
                    // A null filter list asks for every advertisement; all filtering happens in
                    // onBleScanResult.
                    leScanner.startScan(null, settings, getScanCallback());
                    bRet = true;
                } else {
                    XLog.e(TAG, "-startBleScan- cannot get BluetoothLeScanner");
                }
            }
        } catch (Exception e) {
            // An exception from the system call leaves bRet false, so the failure path below
            // undoes the flag and timers and returns 8194.
            e.printStackTrace();
            XLog.w(TAG, "-startBleScan- failed" + e.getMessage(), e);
        }

        XLog.w(TAG, "-startBleScan- >>>>>> bRet : " + bRet);
        if (!bRet) {
            bleScanning = false;
            CommonUtil.getMainHandler().removeCallbacks(bleTimeoutTask);
            CommonUtil.getMainHandler().removeCallbacks(refreshTask);
            sdkContext.getDeviceStateManager().notifyDiscoveryStatus(true, false);
            return 8194;
        } else {
            return 0;
        }
    }

    /**
     * Returns 0 whether or not a scan was running. The duration is recorded first, then the system
     * scan is stopped, both timers are cancelled, listeners get a BLE stop status and scanConfig
     * is cleared.
     */
    private int stopBleScan() {
        if (!isBleScanning()) {
            XLog.w(TAG, "stopBleScan: is NOT scanning now.");
            return 0;
        }

        XLog.w(TAG, "-stopBleScan- >>>>>> ");
        recordBleScanStop();

        bleScanning = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                sdkContext.getDeviceStateManager().stopLeScan(leScanCallback);
            } catch (Exception e) {
                XLog.e(TAG, "stopScan: " + e.toString());
            }
        } else {
            BluetoothLeScanner leScanner = sdkContext.getDeviceStateManager().getLeScanner();
            if (leScanner == null) {
                XLog.e(TAG, "-stopBleScan- cannot get BluetoothLeScanner");
            } else {
                try {
                    // stopScan must receive the same callback instance that startScan used, which
                    // is why getScanCallback caches it.
                    leScanner.stopScan(getScanCallback());
                } catch (Exception e) {
                    XLog.e(TAG, "stopScan: " + e.toString());
                }
            }
        }
        CommonUtil.getMainHandler().removeCallbacks(bleTimeoutTask);
        CommonUtil.getMainHandler().removeCallbacks(refreshTask);

        sdkContext.getDeviceStateManager().notifyDiscoveryStatus(true, false);
        this.scanConfig = null;
        return 0;
    }

    /**
     * Builds the ScanCallback once and returns the same instance afterwards; below Android M it
     * stays null, because the legacy leScanCallback is used there.
     */
    private ScanCallback getScanCallback() {
        if (scanCallback != null) {
            return scanCallback;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scanCallback = new ScanCallback() {
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    // Results without a scan record are skipped; the rest go one by one through
                    // the same handler as single results.
                    for (ScanResult result : results) {
                        BluetoothDevice device = result.getDevice();
                        int rssi = result.getRssi();
                        ScanRecord scanRecord = result.getScanRecord();
                        if (scanRecord == null) {
                            continue;
                        }
                        byte[] data = scanRecord.getBytes();

                        onBleScanResult(device, rssi, data);
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    // The system error code is shifted into the SDK's range: errorCode 1 becomes
                    // 8208 and 2 becomes 8209.
                    XLog.w(TAG, "--SCAN_MODE_LOW_POWER failed errorCode:" + errorCode);
                    sdkContext.getDeviceStateManager().notifyDiscoveryStatus(true, false);
                    sdkContext.getDeviceStateManager().notifyError(null, new BaseError(
                                    2,
                                    errorCode - 1 + 8208,
                                    "")
                    );
                }

                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    BluetoothDevice device = result.getDevice();
                    ScanRecord record = result.getScanRecord();
                    if (record == null) {
                        return;
                    }
                    byte[] scanRecord = record.getBytes();
                    int rssi = result.getRssi();
                    onBleScanResult(device, rssi, scanRecord);
                }
            };

            return scanCallback;
        } else {
            return scanCallback;
        }
    }

    /**
     * cancel edr discovery.
     *
     * @return 0 if device cancel discover success, otherwise an error code.
     */
    private int cancelEdrDiscovery() {
        // Returns 0 when no EDR discovery is running; otherwise it clears the flag and timeout and
        // returns 0 or 8194 depending on whether the system cancel succeeded.
        if (!edrDiscovering) {
            return 0;
        }

        XLog.w(TAG, "-cancelDiscovery- >>>>>> ");
        edrDiscovering = false;
        CommonUtil.getMainHandler().removeCallbacks(edrTimeoutTask);
        return sdkContext.getDeviceStateManager().cancelDiscovery() ?
                0 : 8194;
    }

    /**
     * Runs on any discovery-started broadcast while the receiver is registered; it sets the flag,
     * empties edrDevices so each device is reported again, and announces the EDR start.
     */
    private void onEdrDiscoveryStarted() {
        edrDiscovering = true;
        edrDevices.clear();

        sdkContext.getDeviceStateManager().notifyDiscoveryStatus(false, true);
    }

    /**
     * Ends the EDR session: clears the flag and timeout, unregisters the receiver so later
     * broadcasts are ignored, and reports 8195 if no classic device was found.
     */
    private void onEdrDiscoveryFinished() {
        edrDiscovering = false;
        sdkContext.getDeviceStateManager().notifyDiscoveryStatus(false, false);

        CommonUtil.getMainHandler().removeCallbacks(edrTimeoutTask);
        unregisterDiscoveryReceiver();//unregister.

        if (edrDevices.size() == 0) {
            sdkContext.getDeviceStateManager().notifyError(null, new BaseError(
                            2,
                            8195,
                            "scan device found nothing."
                    ));
        }
    }

    private DiscoveryReceiver discoveryReceiver;

    /**
     * Registers at most one receiver; a second call while one is registered does nothing.
     */
    private void registerDiscoveryReceiver() {
        //discovery receiver.
        if (null == discoveryReceiver) {
            discoveryReceiver = new DiscoveryReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);

            CommonUtil.getMainContext().registerReceiver(discoveryReceiver, filter);
        }
    }

    /**
     * Clearing the field after unregistering lets the next discovery register a fresh receiver.
     */
    private void unregisterDiscoveryReceiver() {
        //discovery receiver.
        if (null != discoveryReceiver) {
            CommonUtil.getMainContext().unregisterReceiver(discoveryReceiver);
            discoveryReceiver = null;
        }
    }

    /**
     * DiscoveryReceiver receive edr discovery callback.
     */
    private class DiscoveryReceiver extends BroadcastReceiver {
        /**
         * Dispatches on the broadcast action and ignores all others; when the RSSI extra is
         * missing, Short.MIN_VALUE is passed on.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            switch (action) {
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED: {
                    onEdrDiscoveryStarted();
                    break;
                }
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED: {
                    onEdrDiscoveryFinished();
                    break;
                }
                case BluetoothDevice.ACTION_FOUND: {
                    BluetoothDevice scanDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    String name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);

                    onEdrDeviceFound(scanDevice, name, rssi);
                    break;
                }
            }
        }
    }

    /**
     * Example: five stopped scans in history, the oldest started at 0 s, and a new start at 25 s:
     * 25000 < 30000, so this returns true; at 31 s it would return false.
     */
    private boolean isScanningTooFrequently() {
        // Only accept at most scanning MAX_SCAN_RECORDS times in every SCAN_WINDOW_MS
        if (scanHistory.size() < MAX_SCAN_RECORDS) {
            return false;
        }

        // scanHistory.size() == MAX_SCAN_RECORDS
        int totalScanTime = scanHistory.size();
        long timeElapsed = SystemClock.elapsedRealtime() - scanHistory.get(0).timestamp;
        boolean isScanningTooFrequently = timeElapsed < SCAN_WINDOW_MS;
        if (isScanningTooFrequently) {
            XLog.e(TAG, "isScanningTooFrequently: time elapsed:" + timeElapsed
                    + ", total scan times:" + totalScanTime);
        }
        return isScanningTooFrequently;
    }

    /**
     * Creates the record for the new scan before the check, but the record joins the history only
     * at stop, so the check counts previous scans only.
     */
    private void recordBleScanStart() {
        long now = SystemClock.elapsedRealtime();
        lastScan = new LastScan(now);
        if (isScanningTooFrequently()) {
            sdkContext.getDeviceStateManager().notifyError(null, new BaseError(
                    2,
                    8214,
                    ""
            ));
        }
    }

    /**
     * Does nothing if no scan was ever started; otherwise it fills in the duration and appends the
     * record, evicting the oldest once five are kept.
     */
    private void recordBleScanStop() {
        if (lastScan == null) {
            return;
        }

        long now = SystemClock.elapsedRealtime();
        lastScan.duration = now - lastScan.timestamp;
        if (scanHistory.size() >= MAX_SCAN_RECORDS) {
            scanHistory.remove(0);
        }
        scanHistory.add(lastScan);
    }

    /**
     * start device discovery.
     */
    public int startDiscovery(ScanConfig config) {
        // The config is stored before dispatch so BLE results can read it; type 1 starts EDR
        // discovery, type 0 starts a BLE scan, and any other type returns 8194.
        this.scanConfig = config;
        if (config.getType() == 1) {
            return startEdrDiscovery(config.getTimeout());
        } else if (config.getType() == 0) {
            return startBleScan(config);
        }

        return 8194;
    }

    /**
     * determine the device in scanning state or not.
     *
     * @return true if the device in scanning state, otherwise false.
     */
    public boolean isDiscovering() {
        // Also true while the system reports discovery, even if it was started outside this class.
        return edrDiscovering || bleScanning || sdkContext.getDeviceStateManager().isDiscovering();
    }

    public boolean isBleScanning() {
        return bleScanning;
    }

    /**
     * Stops this class's BLE scan and EDR discovery, then cancels any system discovery still
     * running, including one started elsewhere.
     */
    public void stopAllScans() {
        stopBleScan();
        cancelEdrDiscovery();
        if (sdkContext.getDeviceStateManager().isDiscovering()) {
            sdkContext.getDeviceStateManager().cancelDiscovery();
            XLog.i(TAG, "==>Stop System or other app trigger device scan");
        }
    }

    /**
     * @return 0 when scanning ble, 1 when discovering edr, otherwise 2.
     */
    public int getDiscoveryState() {
        // BLE takes priority: if both flags were set, 0 is returned.
        int state = 2;
        if (bleScanning) {
            state = 0;
        } else if (edrDiscovering) {
            state = 1;
        }

        return state;
    }

    /**
     * get discovered devices.
     *
     * @return the edr devices if any were found, otherwise the ble devices.
     */
    public ArrayList<BluetoothDeviceExt> getDiscoveredDevices() {
        // Returns copies, so callers cannot change the internal lists; EDR results take precedence
        // whenever any exist.
        if (edrDevices.size() != 0) {
            return new ArrayList<>(edrDevices);
        }

        return new ArrayList<>(foundDevices);
    }

    /**
     * Releases the broadcast receiver and the engine listener when the object is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        unregisterDiscoveryReceiver();
        sdkContext.removeEventListener(eventListener);
    }

}
