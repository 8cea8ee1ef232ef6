/*
 * Drives the add-device screen with two lists: a catalogue built from a cached copy and then from
 * a network request, and a nearby list built from the shared scan bus. onCreated loads the
 * catalogue, shows the empty-scan state and, 100 ms later, checks Bluetooth and location. onResume
 * registers the Bluetooth-enable and discovery listeners and starts a 120000 ms scan when location
 * permission is held; onPause stops the scan and drops those listeners. Discovery events run
 * updateList, which filters, sorts and marks the found devices for the view. Tapping a catalogue
 * item or a scan result opens the connect screen.
 */
package com.xiaomi.bluetooth.ui.presents.adddevice;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

import com.xiaomi.bluetooth.util.PermissionUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.bean.AddDeviceItem;
import com.xiaomi.bluetooth.beans.bean.XmScanResult;
import com.xiaomi.bluetooth.beans.event.BaseBluetoothEvent;
import com.xiaomi.bluetooth.beans.event.BaseDiscoverEvent;
import com.xiaomi.bluetooth.report.ReportHelper;
import com.xiaomi.bluetooth.report.ReportManager;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.DeviceInfoRepository;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.config.ConfigHelper;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.MacSupportUtils;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.NetWorkStateChecker;
import com.xiaomi.bluetooth.functions.connect.ScanDialogManager;
import com.xiaomi.bluetooth.functions.events.EnableBus;
import com.xiaomi.bluetooth.functions.events.ScanDiscoverBus;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;
import com.xiaomi.bluetooth.ui.activity.ConnectActivity;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.LocationPermissionUtils;
import com.xiaomi.bluetooth.util.TimerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class AddDevicePresenter extends BasePresenterImpl<AddDeviceContract.View>
    implements AddDeviceContract.Presenter {
    private static final String TAG = "AddDevicePresenter";
    /**
     * Set in loadData from ConfigHelper. When true, testing catalogue entries can show if their
     * password passes, and scan results that failed the password check are dropped.
     */
    private boolean canUseConfig;
    /**
     * Set when a scan starts and reset to 0 after the first discovery is reported, so scan_time is
     * recorded at most once per scan.
     */
    private long scanStartTime;
    /**
     * Kept apart from the base compositeDisposable so the catalogue request survives onPause,
     * which clears the base set; it is cleared in onDestroy.
     */
    private final CompositeDisposable netWorkDisposable = new CompositeDisposable();

    /**
     * If Bluetooth is off, this only asks the enable bus to turn it on; the permission check and
     * the scan then happen in the enable listener from initEvent. If Bluetooth is already on, it
     * checks location services, or asks for permission with isUser false.
     */
    private void initBluetoothState() {
        LogManager.d(TAG, "initBluetoothState");
        if (!EnableBus.getInstance().isEnable()) {
            EnableBus.getInstance().enable();
        } else {
            boolean granted = com.blankj.utilcode.util.PermissionUtils
                .isGranted(PermissionUtils.LOCATION_PERMISSIONS);
            if (granted) {
                LogManager.d(TAG, "initBluetoothState : have location");
                locationEnable();
            } else {
                view.showLocationPermissionDialog(false);
            }
        }
    }

    /**
     * When a scan ends (isStart false), the outcome is scanFinish if the view holds at least one
     * result and scanError if it holds none.
     */
    private void onScanChange(BaseDiscoverEvent baseDiscoverEvent) {
        LogManager.d(TAG, "onScanChange : baseDiscoverEvent = " + baseDiscoverEvent);
        if (baseDiscoverEvent instanceof BaseDiscoverEvent.OnDiscoverResult) {
            if (((BaseDiscoverEvent.OnDiscoverResult) baseDiscoverEvent).isStart()) {
                view.startScan();
            } else {
                if (view.getScanSize() > 0) {
                    view.scanFinish();
                } else {
                    view.scanError();
                }
            }
        } else if (baseDiscoverEvent instanceof BaseDiscoverEvent.OnDiscover) {
            updateList();
            // Only the first discovery after a scan start is timed. For example, a device found
            // 3500 ms after scan() records 3500; the reset then stops later discoveries from
            // recording.
            if (scanStartTime > 0) {
                int quitTime = (int) (System.currentTimeMillis() - scanStartTime);
                ReportManager.getInstance()
                    .record("bluetooth_connect",
                        "scan_time", quitTime);
                scanStartTime = 0;
            }
        } else if (baseDiscoverEvent instanceof BaseBluetoothEvent.OnDeviceRemoveScanList) {
            updateList();
        } else if (baseDiscoverEvent instanceof BaseDiscoverEvent.OnScanErroByScanFrequently) {
            view.showScanError("扫描太频繁了，请稍后再试");
        } else if (baseDiscoverEvent instanceof BaseDiscoverEvent.OnScanErrorBySystemError) {
            view.showScanError("扫描失败，请重启蓝牙重试");
        }
    }

    /**
     * Testing entries are skipped unless config is usable and ConfigHelper accepts the entry's
     * password, in which case the item is flagged as testing. Non-testing entries are always kept.
     */
    private void updateServiceData(List<GetAllDeviceListInfo> getAllDeviceListInfos) {
        LogManager.d(TAG, "updateServiceData : getAllDeviceListInfos = " + getAllDeviceListInfos);
        // Reversed on a copy, so items appear in the reverse of the repository order while the
        // caller's list keeps its order.
        ArrayList<GetAllDeviceListInfo> tempGetAllDeviceListInfos = new ArrayList<>(
            getAllDeviceListInfos);
        Collections.reverse(tempGetAllDeviceListInfos);
        ArrayList<AddDeviceItem> addDeviceItemList = new ArrayList<>();
        for (GetAllDeviceListInfo deviceInfo : tempGetAllDeviceListInfos) {
            AddDeviceItem addDeviceItem = new AddDeviceItem();
            addDeviceItem.setVid(deviceInfo.getVidInt());
            addDeviceItem.setPid(deviceInfo.getPidInt());
            addDeviceItem.setDefaultIcon("");
            addDeviceItem.setIconUrl(deviceInfo.getExtraInfo().getDisplayIcon());
            addDeviceItem.setName(deviceInfo.getName());
            addDeviceItem.setNew(deviceInfo.getExtraInfo().isIsNewDevice());
            addDeviceItem.setSuffix(deviceInfo.getExtraName());
            addDeviceItem.setIsOtherDevice(false);
            addDeviceItem.setAddDeviceCategory(
                deviceInfo.getExtraInfo().getAddDeviceCategory());
            if (canUseConfig && deviceInfo.isDeviceTesting()) {
                if (ConfigHelper.isCanShowTestingDevice(deviceInfo.getPassword())) {
                    addDeviceItem.setTesting(true);
                } else {
                    LogManager.d(TAG, "updateServiceData : device is no need show = "
                        + deviceInfo.getName());
                    continue;
                }
            } else if (deviceInfo.isDeviceTesting()) {
                LogManager.d(TAG, "updateServiceData : device is no need show = "
                    + deviceInfo.getName());
                continue;
            }
            addDeviceItemList.add(addDeviceItem);
        }
        view.initAddDeviceList(addDeviceItemList);
    }

    /**
     * These registrations go into the base set that onPause clears, so onResume calls this every
     * time. When Bluetooth becomes enabled: with permission, it starts a 120000 ms scan and checks
     * location; without permission, it asks with isUser false. When Bluetooth is disabled, it
     * shows the scan error state.
     */
    private void initEvent() {
        addDisposable(EnableBus.getInstance().register(bletoothEnableEvent -> {
            LogManager.d(TAG, "BluetoothEnable : bletoothEnableEvent = " + bletoothEnableEvent);
            if (bletoothEnableEvent.isbEnabled()) {
                boolean granted = com.blankj.utilcode.util.PermissionUtils
                    .isGranted(PermissionUtils.LOCATION_PERMISSIONS);
                if (granted) {
                    LogManager.d(TAG, "initEvent : have location");
                    scanStartTime = System.currentTimeMillis();
                    ScanDiscoverBus.getInstance().scan(120000, "auto", "");
                    locationEnable();
                } else {
                    view.showLocationPermissionDialog(false);
                }
            } else {
                view.scanError();
            }
        }));

        addDisposable(ScanDiscoverBus.getInstance().register(this::onScanChange));
    }

    /**
     * Removes entries through the iterator while walking the list. An entry goes if config is
     * usable and its password check failed, if it has an empty icon URL, if its RSSI is below
     * -100, or if its BLE or classic address matches a device BluetoothProxy reports as connected.
     */
    private void updateList() {
        ArrayList<XmScanResult> foundDeviceList = ScanDiscoverBus.getInstance().getFoundDeviceList();
        LogManager.d(TAG, "updateList : origin foundDeviceList = " + foundDeviceList);
        Iterator<XmScanResult> iterator = foundDeviceList.iterator();
        while (iterator.hasNext()) {
            XmScanResult scanResult = iterator.next();
            if (canUseConfig && !scanResult.isPasswordCheckSuccess()) {
                iterator.remove();
                continue;
            }
            // An RSSI of -100 stays and -101 is dropped.
            if (TextUtils.isEmpty(scanResult.getIconUrl()) || scanResult.getRssid() < -100) {
                iterator.remove();
            } else {
                List<BluetoothDeviceExt> bluetoothDeviceExts = BluetoothProxy.getInstance()
                        .getConnectedDevice();
                for (BluetoothDeviceExt bluetoothDeviceExt : bluetoothDeviceExts) {
                    if (TextUtils.equals(bluetoothDeviceExt.getBleAddress(),scanResult.getBluetoothDeviceExt().getBleAddress())||
                            TextUtils.equals(bluetoothDeviceExt.getEdrAddress(),scanResult.getBluetoothDeviceExt().getEdrAddress())){
                        iterator.remove();
                        break;
                    }
                }
            }

        }
        // Strongest signal first. For s1 = -40 and s2 = -70, the compare returns -70 - (-40) =
        // -30, so -40 sorts ahead.
        Collections.sort(foundDeviceList, new Comparator<XmScanResult>() {
            @Override
            public int compare(XmScanResult s1, XmScanResult s2) {
                return s2.getRssid() - s1.getRssid();
            }
        });
        LogManager.d(TAG, "updateList : filter foundDeviceList = " + foundDeviceList);
        // The strongest result gets state 2, shown by the adapter as the near badge. This happens
        // only when at least two results remain and that result is not already state 1 (paired).
        if (foundDeviceList.size() != 0) {
            XmScanResult nearDeviceScanResult = foundDeviceList.get(0);
            if (nearDeviceScanResult != null) {
                if (nearDeviceScanResult.getDevicePairState() != 1) {
                    if (foundDeviceList.size() >= 2) {
                        nearDeviceScanResult
                            .setDevicePairState(2);
                    }
                }
            }
        }
        view.onDiscovery(foundDeviceList);
    }

    /**
     * The flag is read before either subscription because updateServiceData depends on it. The
     * cached and network catalogues both pass through updateServiceData, so whichever arrives
     * later sets the list.
     */
    private void loadData() {
        canUseConfig = ConfigHelper.canUseConfig();
        this.addDisposable(DeviceInfoRepository.getInstance().getCacheAllDeviceList()
            .observeOn(AndroidSchedulers.mainThread()).subscribe(info -> updateServiceData(info)));
        requestNetWorkData();
    }

    /**
     * The request goes through NetWorkStateChecker along with the view's network error view, runs
     * on io and delivers on the main thread. An empty result keeps the current list, but
     * initMacListFile still runs. The view's retry calls this again.
     */
    private void requestNetWorkData() {
        LogManager.d(TAG, "requestNetWorkData");
        netWorkDisposable.add(NetWorkStateChecker
            .checkRequestStatus(
                DeviceInfoRepository.getInstance()
                    .getAllDeviceList()
                    .subscribeOn(Schedulers.io()),
                view.getNetworkErrorView()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(info -> {
                if (ObjectUtils.isNotEmpty(info)) {
                    updateServiceData(info);
                }
                MacSupportUtils.initMacListFile();
            }));
    }

    /**
     * False when there is no view, no context or no LocationManager. Otherwise true when either
     * the network or the GPS provider is enabled.
     */
    @Override public boolean isLocationEnable() {
        boolean result = false;
        if (view == null) {
            return result;
        }
        if (view.getContext() == null) {
            return result;
        }
        LocationManager locationManager = (LocationManager) view.getContext()
            .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            LogManager.d(TAG, "locationManager == null");
            return result;
        }
        boolean networkProvider = locationManager
            .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager
            .isProviderEnabled(LocationManager.GPS_PROVIDER);
        LogManager.d(TAG, "isLocationEnable: networkProvider = " + networkProvider + ", gpsProvider = " + gpsProvider);
        if (networkProvider || gpsProvider) {
            result = true;
        }
        return result;
    }

    /**
     * Only prompts: it shows the GPS dialog when isLocationEnable is false, and does nothing
     * otherwise.
     */
    @Override public void locationEnable() {
        LogManager.d(TAG, "locationEnable");

        if (!isLocationEnable()) {
            view.showGpsDialog();
        }
    }

    /**
     * scanError is called before any scan so the view starts in the empty state. The timer is held
     * in the base set, so a pause within 100 ms cancels it.
     */
    @Override
    public void onCreated() {
        super.onCreated();

        loadData();
        view.scanError();
        addDisposable(TimerUtils.timer(100, TimeUnit.MILLISECONDS, aLong -> initBluetoothState()));
        ReportManager.getInstance().record("bluetooth", "add_device_ui");
    }

    @Override
    public void onDestroy() {
        netWorkDisposable.clear();
        super.onDestroy();
    }

    /**
     * Stops the scan and drops every subscription but the network catalogue request, the event
     * registrations included. It also resets the start time so a later discovery reports no stale
     * scan_time.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogManager.d(TAG, "onPause");
        ScanDiscoverBus.getInstance().stopScan();
        compositeDisposable.clear();
        scanStartTime = 0;
        ReportHelper.nearByListSize(view.getScanSize());
    }

    /**
     * Re-registers the listeners that onPause dropped. A scan and its scan_time stamp start only
     * if location permission is held.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogManager.d(TAG, "onResume");
        initEvent();
        boolean granted = com.blankj.utilcode.util.PermissionUtils
            .isGranted(PermissionUtils.LOCATION_PERMISSIONS);
        if (granted) {
            scanStartTime = System.currentTimeMillis();
            ScanDiscoverBus.getInstance().scan(120000, "auto", "");
        }
    }

    /**
     * On denial, it opens the settings route through the view, but only when the view and its
     * context exist and the denied list is non-empty. On grant, it checks location services and
     * reports success.
     */
    @Override public void requestLocationPermission4Setting() {
        LocationPermissionUtils.requestReallyLocationPermissionWithCallback(new com.blankj.utilcode.util.PermissionUtils.FullCallback() {
            @Override
            public void onDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
                if (view == null) {
                    return;
                }
                Activity activity = (Activity) view.getContext();
                if (activity == null) {
                    return;
                }
                if (ObjectUtils.isNotEmpty(permissionsDenied)) {
                    view.openLocation2Setting();
                }

            }

            @Override
            public void onGranted(List<String> permissionsGranted) {
                LogManager.d(
                    TAG, "requestLocationPermission4UpdateUi : success");
                locationEnable();
                view.openLocationSuccess();
            }
        });
    }

    /**
     * On denial, it shows the settings dialog itself and reports failure to the view. On grant, it
     * also starts the ScanDialogManager service when CommonUtils.isXiaoLite is true.
     */
    @Override public void requestLocationPermission4UpdateUi() {
        LocationPermissionUtils.requestReallyLocationPermissionWithCallback(new com.blankj.utilcode.util.PermissionUtils.FullCallback() {
            @Override
            public void onDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
                if (view == null) {
                    return;
                }
                Activity activity = (Activity) view.getContext();
                if (activity == null) {
                    return;
                }
                LocationPermissionUtils.showLocationPermissionSettingsDialog(activity);
                view.openLocationFail();
            }

            @Override
            public void onGranted(List<String> permissionsGranted) {
                LogManager.d(TAG, "requestLocationPermission4UpdateUi granted");
                locationEnable();
                view.openLocationSuccess();
                if (CommonUtils.isXiaoLite()) {
                    // 小爱lite，需要在权限给定之后再开启service
                    ScanDialogManager.getInstance().startService();
                }
            }
        });
    }

    @Override public void retryRequestNetWorkData() {
        requestNetWorkData();
    }

    /**
     * State 1 opens the connect screen with the scan result itself. Any other state, including
     * near state 2, passes the list position and the Bluetooth record and reports a nearby-origin
     * pairing.
     */
    @Override public void startPair(XmScanResult scanResult, int pos) {
        if (scanResult.getDevicePairState() == 1) {
            ConnectActivity
                .startActivity(view.getContext(), scanResult.getVid(), scanResult.getPid(),
                    scanResult, 1);
        } else {
            ConnectActivity
                .startActivity(view.getContext(), scanResult.getVid(), scanResult.getPid(), pos,
                    scanResult.getBluetoothDeviceExt());
            ReportHelper.pairOrgin("nearby");
        }
    }

    /**
     * Without location permission, nothing opens and the dialog is shown with isUser true, while
     * the automatic checks pass false.
     */
    @Override public void startScan(AddDeviceItem addDeviceItem) {
        boolean granted = com.blankj.utilcode.util.PermissionUtils
            .isGranted(PermissionUtils.LOCATION_PERMISSIONS);
        if (granted) {
            ConnectActivity.startActivity(view.getContext(),
                addDeviceItem.getVid(), addDeviceItem.getPid(),
                1);
            ReportManager.getInstance().record("bluetooth", "pair_click");
        } else {
            view.showLocationPermissionDialog(true);
        }

    }

}
