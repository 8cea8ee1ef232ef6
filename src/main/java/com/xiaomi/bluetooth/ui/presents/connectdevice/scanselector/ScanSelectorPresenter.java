/*
 * Scans for devices that match one vendor and product id pair and shows the filtered,
 * signal-sorted results on the selector screen. initData reads the ids and any already-known
 * device from the view's bundle, then loads model descriptions first from cache and then from the
 * network; both paths feed updateUi. onResume subscribes to the discover and Bluetooth-enable
 * buses and starts a two-minute scan with a matching timeout timer. Discover events re-filter the
 * bus's found list in refreshFoundDevices. onPause and choosePair clear the subscriptions, which
 * onResume and setScanAssignDevice add again.
 */
package com.xiaomi.bluetooth.ui.presents.connectdevice.scanselector;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.CollectionUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.report.ReportHelper;
import com.xiaomi.bluetooth.report.ReportManager;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmScanResult;
import com.xiaomi.bluetooth.beans.event.BaseBluetoothEvent;
import com.xiaomi.bluetooth.beans.event.BaseDiscoverEvent;
import com.xiaomi.bluetooth.beans.event.BluetoothEnableEvent;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.DeviceInfoRepository;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.NetWorkStateChecker;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.RequestParams;
import com.xiaomi.bluetooth.functions.events.EnableBus;
import com.xiaomi.bluetooth.functions.events.ScanDiscoverBus;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.DeviceCompareUtils;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.TimerUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ScanSelectorPresenter extends BasePresenterImpl<ScanSelectorContract.ScanSelectorContractView> implements ScanSelectorContract.ScanSelectorContractPresenter {
    private static final String TAG = "ScanSelectorPresenter";

    /**
     * Vendor and product ids read from the bundle; every kept scan result must match both.
     */
    private int mVid;
    private int mPid;
    /**
     * Set when a scan starts and reset to 0 after the first non-empty refresh, so scan_time is
     * recorded at most once per scan.
     */
    private long mScanStartTime;
    /**
     * Timeout timer for the current scan; it is cancelled when results arrive or a new scan
     * starts.
     */
    private Disposable mScanTimer;
    /**
     * Connected device that matches the re-scan device from the bundle, or null; when set, only
     * results for the same device are kept.
     */
    private XmBluetoothDeviceInfo mXmBluetoothDeviceInfo;
    /**
     * Scan result the list is narrowed to; it comes from the bundle or from setScanAssignDevice.
     */
    private XmScanResult mPairedScanResult;


    private void initScanData() {
        // Assumes the view supplies a bundle; int keys that are missing read as 0.
        Bundle bundle = mView.getViewBundle();
        mVid = bundle.getInt("use_vid");
        mPid = bundle.getInt("use_pid");
        BluetoothDevice bluetoothDevice = bundle.getParcelable("re_scan_device");
        List<XmBluetoothDeviceInfo> connectedDevice = ConnectionListLiveData.getInstance().getValue();
        // Looks up the bundle's device among the connected list held by ConnectionListLiveData.
        mXmBluetoothDeviceInfo = DeviceInfoUtils.findDevice(bluetoothDevice, connectedDevice);
        mPairedScanResult = bundle.getParcelable("re_scan_paired_device");
        LogManager.d(TAG, "initScanData : mVid = " + mVid + " , pid = " + mPid + " , mXmBluetoothDeviceInfo = " + mXmBluetoothDeviceInfo);
        // Cached model info is shown first. updateServiceData below then requests it again through
        // the network checker, so updateUi can run twice with different lists.
        addDisposable(DeviceInfoRepository.getInstance().getCacheDeviceModelInfo(RequestParams.intId2StringId(mVid), RequestParams.intId2StringId(mPid), 500).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<DeviceModelInfo>>() {
            @Override
            public void accept(List<DeviceModelInfo> deviceModelInfos) {
                updateUi(deviceModelInfos);
            }
        }));
        updateServiceData();
    }

    private void onScanChange(BaseDiscoverEvent baseDiscoverEvent) {
        LogManager.d(TAG, "onScanChange : baseDiscoverEvent = " + baseDiscoverEvent);
        // Only the listed event types act; any other event is ignored after logging.
        if (baseDiscoverEvent instanceof BaseDiscoverEvent.OnDiscoverResult) {
            // single results do not refresh the list
        } else if (baseDiscoverEvent instanceof BaseDiscoverEvent.OnDiscover || baseDiscoverEvent instanceof BaseBluetoothEvent.OnDeviceRemoveScanList) {
            refreshFoundDevices();
        } else if (baseDiscoverEvent instanceof BaseDiscoverEvent.OnScanErrorBySystemError) {
            // System scan errors and scans that come too often each show a fixed message through
            // the view.
            mView.onScanError("扫描失败，请重启蓝牙重试");
        } else if (baseDiscoverEvent instanceof BaseDiscoverEvent.OnScanErroByScanFrequently) {
            mView.onScanError("扫描太频繁了，请稍后再试");
        }
    }

    private void updateUi(List<DeviceModelInfo> deviceModelInfos) {
        LogManager.d(TAG, "updateUi :deviceModelInfos = " + deviceModelInfos);
        // An empty or null list leaves the view untouched.
        if (CollectionUtils.isNotEmpty(deviceModelInfos)) {
            String doubleDesc = "";
            String monoDesc = "";
            String tripleDesc = "";
            // If several entries share a function id, the description of the last one wins.
            for (DeviceModelInfo deviceModelInfo : deviceModelInfos) {
                if (5001 == deviceModelInfo.getFunctionId()) {
                    monoDesc = deviceModelInfo.getDescription();
                } else if (5004 == deviceModelInfo.getFunctionId()) {
                    tripleDesc = deviceModelInfo.getDescription();
                } else if (5005 == deviceModelInfo.getFunctionId()) {
                    doubleDesc = deviceModelInfo.getDescription();
                }
            }
            // Example: with no 5005 entry and a 5001 description of "a", the url is "a".
            String url = TextUtils.isEmpty(doubleDesc) ? monoDesc : doubleDesc;
            mView.setEmptyData(tripleDesc, "", monoDesc, url);
            // Marks the screen as paired when either a connected device or a paired scan result
            // narrows the search.
            if (mXmBluetoothDeviceInfo != null || mPairedScanResult != null) {
                mView.setScanPaired();
            }
        }
    }


    private void updateServiceData() {
        LogManager.d(TAG, "updateServiceData");
        // Wraps the network request and passes the view's network error widget to the checker;
        // retryData calls this again.
        addDisposable(NetWorkStateChecker.checkRequestStatus(DeviceInfoRepository.getInstance().getDeviceModelInfo(RequestParams.intId2StringId(mVid), RequestParams.intId2StringId(mPid), 500)
                , mVid, mPid, 500, mView.getNetworkErrorData()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<DeviceModelInfo>>() {
            @Override
            public void accept(List<DeviceModelInfo> deviceModelInfos) {
                updateUi(deviceModelInfos);
            }
        }));
    }

    /**
     * Both subscriptions go through addDisposable, so a clear in onPause or choosePair drops them,
     * and onResume or setScanAssignDevice registers them again.
     */
    private void registerListeners() {
        addDisposable(ScanDiscoverBus.getInstance().register(new Consumer<BaseDiscoverEvent>() {
            @Override
            public void accept(BaseDiscoverEvent baseDiscoverEvent) {
                onScanChange(baseDiscoverEvent);
            }
        }));
        addDisposable(EnableBus.getInstance().register(new Consumer<BluetoothEnableEvent>() {
            @Override
            public void accept(BluetoothEnableEvent bluetoothEnableEvent) {
                LogManager.d(TAG, "addBluetoothListener : bluetoothEnableEvent = " + bluetoothEnableEvent);
                // Turning Bluetooth back on restarts the scan and its timer.
                if (bluetoothEnableEvent.isbEnabled()) {
                    startScan();
                }
            }
        }));
    }

    private void refreshFoundDevices() {
        List<XmScanResult> foundDeviceList = ScanDiscoverBus.getInstance().getFoundDeviceList();
        LogManager.d(TAG, "update : origin foundDeviceList = " + foundDeviceList);
        // Filters the list in place through its iterator. A result is kept only if it has an icon
        // url, an RSSI of at least -100 and a matching vid and pid. It must also match the known
        // device and the paired result when those are set, and no connected device may share its
        // BLE or EDR address.
        Iterator<XmScanResult> iterator = foundDeviceList.iterator();
        while (iterator.hasNext()) {
            XmScanResult xmScanResult = iterator.next();
            // Example: a result with an RSSI of -101 or an empty icon url is removed here,
            // whatever the other checks say.
            if (!TextUtils.isEmpty(xmScanResult.getIconUrl()) && xmScanResult.getRssid() >= -100 && xmScanResult.getVid() == mVid && xmScanResult.getPid() == mPid) {
                if ((mXmBluetoothDeviceInfo == null || DeviceCompareUtils.isSameDevice(xmScanResult, mXmBluetoothDeviceInfo)) && (mPairedScanResult == null || DeviceCompareUtils.isSameDevice(xmScanResult, mPairedScanResult))) {
                    // already connected devices are not offered again
                    List<BluetoothDeviceExt> bluetoothDeviceExts = BluetoothProxy.getInstance().getConnectedDevice();
                    for (BluetoothDeviceExt bluetoothDeviceExt : bluetoothDeviceExts) {
                        // A match on either address is enough to treat the result as already
                        // connected and drop it.
                        if (TextUtils.equals(bluetoothDeviceExt.getBleAddress(), xmScanResult.getBluetoothDeviceExt().getBleAddress()) || TextUtils.equals(bluetoothDeviceExt.getEdrAddress(), xmScanResult.getBluetoothDeviceExt().getEdrAddress())) {
                            iterator.remove();
                            break;
                        }
                    }
                } else {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }
        // Sorts by descending RSSI, so -40 comes before -70 and the strongest signal is first.
        Collections.sort(foundDeviceList, new Comparator<XmScanResult>() {
            @Override
            public int compare(XmScanResult o1, XmScanResult o2) {
                return o2.getRssid() - o1.getRssid();
            }
        });
        LogManager.d(TAG, "update : filter foundDeviceList = " + foundDeviceList);
        if (foundDeviceList.size() != 0) {
            // Scan duration is reported only for a fresh search with no known connected device.
            if (mScanStartTime > 0 && mXmBluetoothDeviceInfo == null) {
                int connectedTime = (int) (System.currentTimeMillis() - mScanStartTime);
                ReportManager.getInstance().record("bluetooth_connect", "scan_time", connectedTime);
                mScanStartTime = 0;
            }
            XmScanResult xmScanResult = foundDeviceList.get(0);
            // With two or more results, the strongest one gets pair state 2 unless its state is
            // already 1.
            if (xmScanResult != null && xmScanResult.getDevicePairState() != 1 && foundDeviceList.size() >= 2) {
                xmScanResult.setDevicePairState(2);
            }
            // Results have arrived, so the timeout timer must not report a failure.
            TimerUtils.cancelTimer(mScanTimer);
        }
        // The view is updated even when the list is empty, which replaces earlier results.
        mView.onDiscover(foundDeviceList);
    }



    private void startScan() {
        // Restricts the scan to the vid/pid pair; 120000 ms, two minutes, is used for both the
        // scan and the timer.
        String filter = BluetoothUtils.createVidPidHex(mVid, mPid);
        ScanDiscoverBus.getInstance().scan(120000, "manual", filter);
        mScanStartTime = System.currentTimeMillis();
        // Cancelling first keeps a single timer when startScan runs again, for example when
        // Bluetooth is turned back on.
        TimerUtils.cancelTimer(mScanTimer);
        addDisposable(mScanTimer = TimerUtils.timer(120000, TimeUnit.MILLISECONDS, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                LogManager.d(TAG, "startScan : scan finish");
                // Failure is judged from the view's current list, not from the bus, and is
                // reported only when that list is empty.
                if (mView.getScanResult().size() == 0) {
                    mView.scanFailed();
                    if (mXmBluetoothDeviceInfo == null) {
                        ReportManager.getInstance().record("bluetooth_connect", "scan_time", -1);
                    }
                    ReportHelper.errorPageOrigin("search");
                    ReportManager.getInstance().record("bluetooth", "device_not_find");
                }
            }
        }));
    }


    @Override
    public void choosePair() {
        // Stops scanning and clears the listeners and timer, so no further refresh or timeout
        // reaches the view.
        ScanDiscoverBus.getInstance().stopScan();
        disposables.clear();
    }


    @Override
    public void setScanAssignDevice(XmScanResult scanResult) {
        LogManager.d(TAG, "setScanAssignDevice : scanAssignDevice = " + scanResult);
        // Resets the subscriptions and restarts the scan; the new paired result applies to
        // refreshes handled after this assignment.
        disposables.clear();
        registerListeners();
        startScan();
        mPairedScanResult = scanResult;
    }

    @Override
    public void initData() {
        LogManager.d(TAG, "initData");
        initScanData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogManager.d(TAG, "onDestroy");
        // Reports how many results the view holds when the screen is destroyed.
        ReportHelper.manualListSize(mView.getScanResult().size());
    }

    @Override
    public void onPause() {
        super.onPause();
        LogManager.d(TAG, "onPause");
        // A scan of scanning type 2 is left running; any other scan is stopped when the screen
        // pauses.
        if (BluetoothProxy.getInstance().getScanningType() != 2) {
            ScanDiscoverBus.getInstance().stopScan();
        }
        disposables.clear();
    }


    @Override
    public void onResume() {
        super.onResume();
        registerListeners();
        startScan();
    }

    @Override
    public void retryData() {
        // Only repeats the network model request; the cached lookup and the scan are not redone.
        updateServiceData();
    }


}
