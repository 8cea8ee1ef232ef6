/*
 * Runs the small connect dialog shown when a nearby device is found or has just connected. On
 * creation it reads the device and its connected flag from the view's intent, subscribes to
 * connection events for that device, and picks the first dialog state. The user's choices (pair,
 * update, more settings, ask) move the dialog between confirm, connecting, success, OTA and error
 * states, or close it. The field `bluetoothDevice` is shared by every path, and the connection
 * listener replaces it once the device connects.
 */
package com.xiaomi.bluetooth.functions.scandialog;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.beans.bean.VoltageInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmElectricInfo;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetooth.util.DeviceCompareUtils;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.DeviceOtaUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.DeviceInfoRepository;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.connect.ConnectionManager;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.report2.ReportUtils;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.functions.livedata.ElectricLiveData;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class LiteScanDialogPresenter extends BasePresenterImpl<ScanDialogContract.View2> implements
        ScanDialogContract.Presenter {

    private static final String TAG = "LiteScanDialogPresenter";
    /**
     * Set from the intent extra "bluetooth_device" in readIntentExtras, and replaced by the
     * connected device's own object on a connection event; most methods dereference it without a
     * null check.
     */
    private BluetoothDeviceExt bluetoothDevice;
    /**
     * True when the dialog was opened for a device that was already connected; it decides whether
     * a later disconnect closes the dialog or shows an error.
     */
    private boolean isDeviceConnected;

    private void refreshDialogState() {
        if (isDeviceConnected) {
            // The device counts as connected only if its EDR address is in the current connection
            // list; otherwise the user is asked to confirm connecting, even when the intent said
            // it was connected.
            XmBluetoothDeviceInfo deviceInfo = DeviceInfoUtils.findDevice(bluetoothDevice.getEdrAddress()
                    , ConnectionListLiveData.getInstance().getValue());
            if (deviceInfo == null) {
                view.showConfirmConnect();
                return;
            }
            // A connected device that can be updated gets the OTA message, and the dialog-view
            // report is sent first; any other device shows success keyed by its vid/pid.
            if (DeviceActionManager.getInstance().getAction(deviceInfo).canUpdateDevice()) {
                OnetrackReporter.getInstance().reportDeviceOtaDialogView(deviceInfo);
                view.showOtaMessage(DeviceOtaUtils.getDeviceOtaMessage(deviceInfo),
                        true, deviceInfo);
            } else {
                view.showConnectSuccess(deviceInfo.getVidPid());
            }
        } else {
            view.showConfirmConnect();
        }
    }

    /**
     * Shows the message of the first entry whose function id is 6001 and ignores the rest; a null
     * or empty list, or no matching entry, leaves the view unchanged.
     */
    private void showModelError(final List<DeviceModelInfo> infos) {
        if (ObjectUtils.isNotEmpty(infos)) {
            for (DeviceModelInfo info : infos) {
                if (info.getFunctionId() == 6001) {
                    view.showConnectError(info.getMessageListDescription().getMessege());
                    break;
                }
            }
        }
    }

    /**
     * 注册蓝牙连接状态
     */
    private void registerConnectionListener() {
        // Events for other devices are filtered out by comparing each event with the current
        // `bluetoothDevice`, so the field must be set before this subscription sees anything.
        addDisposable(ConnectionBus.getInstance().register()
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo deviceInfo) throws Exception {
                        return DeviceCompareUtils.isSameDevice(bluetoothDevice, deviceInfo);
                    }
                })
                .subscribe(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo deviceInfo) {
                        if (DeviceStateUtils.isConnection(deviceInfo.getConnectionState())) {
                            // The stored device is swapped for the connected one so that later
                            // address and vid/pid lookups use it.
                            bluetoothDevice = deviceInfo.getBluetoothDeviceExt();
                            if (DeviceActionManager.getInstance().getAction(deviceInfo).canUpdateDevice()) {
                                // Unlike refreshDialogState, the OTA message here passes false and
                                // sends no OTA dialog report.
                                view.showOtaMessage(DeviceOtaUtils.getDeviceOtaMessage(deviceInfo),
                                        false, deviceInfo);
                            } else {
                                view.showConnectSuccess(deviceInfo.getVidPid());
                            }
                        } else if (DeviceStateUtils.isDisconnect(deviceInfo.getConnectionState())) {
                            // If the dialog opened on an already connected device, a disconnect
                            // closes it; otherwise the disconnect ends a connect attempt, and the
                            // model info is loaded to show an error.
                            if (isDeviceConnected) {
                                view.finishActivity();
                            } else {
                                loadDeviceModelInfo();
                            }
                        }
                    }
                }));
    }

    /**
     * Without the extra the connected flag defaults to false, which leads to the confirm-connect
     * state.
     */
    private void readIntentExtras() {
        bluetoothDevice = view.getViewIntent().getParcelableExtra("bluetooth_device");
        isDeviceConnected = view.getViewIntent().getBooleanExtra("is_device_connected", false);
    }

    /**
     * 获取设备信息
     */
    private void loadDeviceModelInfo() {
        // 读取缓存数据
        List<DeviceModelInfo> cacheDeviceModelInfos = DeviceInfoCache.getInstance().getCacheDeviceModelInfo(
                bluetoothDevice.getVendorID(), bluetoothDevice.getProductID(),
                600);
        // A non-empty cached list is used on its own and skips the repository request; an empty or
        // missing cache falls through to the query with the same vid, pid and 600.
        if (ObjectUtils.isNotEmpty(cacheDeviceModelInfos)) {
            showModelError(cacheDeviceModelInfos);
            return;
        }
        // 查询设备信息
        addDisposable(DeviceInfoRepository.getInstance().getDeviceModelInfo(
                bluetoothDevice.getVendorID(), bluetoothDevice.getProductID(),
                600).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<List<DeviceModelInfo>>() {
                    @Override
                    public void accept(List<DeviceModelInfo> deviceModelInfos) {
                        showModelError(deviceModelInfos);
                    }
                })
        );
    }

    @Override
    public BluetoothDeviceExt getBluetoothInfo() {
        return bluetoothDevice;
    }

    @Override
    public GetAllDeviceListInfo getInfo() {
        return DeviceInfoCache.getInstance().getDeviceInfo(bluetoothDevice.getVendorID(), bluetoothDevice.getProductID());
    }

    @Override
    public ArrayList<VoltageInfo> getVoltage() {
        // With no electric info for the device an empty list is returned, so this branch never
        // gives the view null.
        XmElectricInfo info = ElectricLiveData.getInstance().getInfo(bluetoothDevice);
        if (info == null) {
            return new ArrayList<>();
        }
        return info.getVoltageInfos();
    }

    @Override
    public void moreSetting() {
        // 更多设置
        XmBluetoothDeviceInfo deviceInfo = DeviceInfoUtils.findDevice(bluetoothDevice.getEdrAddress()
                , ConnectionListLiveData.getInstance().getValue());
        // Does nothing when the device is no longer in the connection list; the dialog then stays
        // open.
        if (deviceInfo == null) {
            return;
        }
        ActivityUtils.startDeviceDetailForConnectGuide(view.getContext(), deviceInfo,
                false, "other", "50cm卡片连接成功");
        view.finishActivity();
    }

    @Override
    public void onCreated() {
        // The order matters: the extras must be read before the listener is registered and before
        // the first state is chosen, because both use `bluetoothDevice`.
        super.onCreated();
        // 获取Intent参数
        readIntentExtras();
        // 注册蓝牙连接结果
        registerConnectionListener();
        // 根据当前状态，设置弹窗状态
        refreshDialogState();
    }

    @Override
    public void pairDevice() {
        // The connecting state is shown before the connect call; the outcome arrives later through
        // the listener from registerConnectionListener, not from this method.
        view.showConnecting();
        ReportUtils.putConnectInfo(bluetoothDevice, "nearfield_connect", "", 0);
        ConnectionManager.getInstance().connect(bluetoothDevice, true);
    }

    @Override
    public void questSelteto() {
        // 询问小爱
        Context context = view.getContext();
        // The application context is taken before the dialog finishes, so the query starts from a
        // context that outlives the dialog; a null context is passed on unchanged.
        context = context != null ? context.getApplicationContext() : context;
        view.finishActivity();
        CommonUtils.startNlpQuery(context);
    }

    @Override
    public void updateDevice() {
        // 更新设备
        XmBluetoothDeviceInfo deviceInfo = DeviceInfoUtils.findDevice(bluetoothDevice.getEdrAddress()
                , ConnectionListLiveData.getInstance().getValue());
        if (deviceInfo == null) {
            return;
        }
        // The detail screen needs a live top activity to start from; if there is none, the dialog
        // stays open and nothing starts.
        Activity activity = com.xiaomi.bluetooth.util.ActivityUtils.getTopActivity();
        if (!com.xiaomi.bluetooth.util.ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        ActivityUtils.startDeviceDetail(activity, deviceInfo, true);
        view.finishActivity();
        // The detail screen is started first, then the dialog is finished, then
        // finishDeviceDetails runs.
        ActivityUtils.finishDeviceDetails();
    }
}
