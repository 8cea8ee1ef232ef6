/*
 * Drives one attempt to reconnect a known device. connect() registers listeners and then either
 * scans at once or asks for Bluetooth to be enabled. When the adapter reports on, a connecting
 * dialog is shown and, after 4000 ms, the code either scans or syncs the model. A scan first
 * checks the system's connected list and otherwise runs up to two 2000 ms discovery rounds; a
 * discovered match is paired through ConnectionManager. Connection events for the same device
 * decide success or failure. Failure or a fruitless scan can fall back to ConnectActivity, and a
 * matching connection event, adapter-off or that fallback ends the session through destroy().
 */
package com.xiaomi.bluetooth.functions.connect;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.event.BaseBluetoothEvent;
import com.xiaomi.bluetooth.beans.event.BaseDiscoverEvent;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.functions.dialog.ActivityDialogController;
import com.xiaomi.bluetooth.functions.dialog.DialogController;
import com.xiaomi.bluetooth.functions.dialog.DialogManager;
import com.xiaomi.bluetooth.functions.dialog.DialogPriority;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.functions.events.EnableBus;
import com.xiaomi.bluetooth.functions.events.EventBus;
import com.xiaomi.bluetooth.functions.events.ScanDiscoverBus;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.report.ReportHelper;
import com.xiaomi.bluetooth.report2.ReportUtils;
import com.xiaomi.bluetooth.ui.activity.ConnectActivity;
import com.xiaomi.bluetooth.ui.dialog.DialogFactory;
import com.xiaomi.bluetooth.util.DeviceCompareUtils;
import com.xiaomi.bluetooth.util.DeviceUtils2;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.util.TimerUtils;
import com.xiaomi.bluetoothwidget.options.ProgressOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SwitchConnectManage {

    /**
     * Used both as the discovery duration passed to ScanDiscoverBus and as the scanTimer delay, so
     * each round's retry decision waits as long as that round's scan.
     */
    private static final int SCAN_TIMEOUT_MS = 2000;
    private static final String TAG = "SwitchConnectManage";
    /**
     * 重试次数
     */
    private int retryCount;
    /**
     * 是否需要配对
     */
    private boolean needPair;
    /**
     * 是否注册
     */
    private boolean registered;
    /**
     * 搜索定时器
     */
    private Disposable scanTimer;
    /**
     * 自动连接
     */
    private boolean autoConnected;
    /**
     * 传入的设备
     */
    private XmBluetoothDeviceInfo deviceInfo;

    /**
     * 我们的订阅关系
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Built once in the constructor against the activity that is on top at that moment;
     * DialogManager shows and dismisses this same controller for the whole session.
     */
    private final DialogController connectingDialog;
    /**
     * 弹窗状态
     */
    private int dialogState;

    public SwitchConnectManage(Context context, XmBluetoothDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        // The dialog is a progress dialog with the connecting string, built with
        // setCancelable(false), and the controller reports SECOND priority and re-show to
        // DialogManager.
        this.connectingDialog = new ActivityDialogController(ActivityUtils.getTopActivity()) {
            @Override
            protected Dialog createDialog() {
                return DialogFactory.createDialog(new ProgressOptions().setContext(getActivity()).setCancelable(false).setMessage(StringUtils
                        .getString(R.string.connecting)));
            }

            @Override
            public DialogPriority getPriority() {
                return DialogPriority.SECOND;
            }

            @Override
            public boolean isNeedReShow() {
                return true;
            }
        };
    }

    /**
     * 注册广播及监听
     */
    private void registerEvents() {
        //扫描发现监听
        disposables.add(ScanDiscoverBus.getInstance().register(new Consumer<BaseDiscoverEvent>() {
            @Override
            public void accept(BaseDiscoverEvent baseDiscoverEvent) {
                LogManager.d(TAG, "baseDiscoverEvent = " + baseDiscoverEvent);
                // Only OnDiscover events trigger a match check; other discovery events are just
                // logged.
                if (baseDiscoverEvent instanceof BaseDiscoverEvent.OnDiscover) {
                    onDiscovery();
                }
            }
        }));
        //蓝牙开关及hfp状态
        disposables.add(EventBus.getInstance().register(
                "OnAdapterStatus",
                "OnHfpStatus"
        ).subscribe(new Consumer<BaseBluetoothEvent>() {
            @Override
            public void accept(BaseBluetoothEvent event) {
                if (event instanceof BaseBluetoothEvent.OnAdapterStatus) {
                    BaseBluetoothEvent.OnAdapterStatus status = (BaseBluetoothEvent.OnAdapterStatus) event;
                    onAdapterStatus(status.isbEnabled(), status.isbHasBle());
                } else if (event instanceof BaseBluetoothEvent.OnHfpStatus) {
                    BaseBluetoothEvent.OnHfpStatus hfpStatus = (BaseBluetoothEvent.OnHfpStatus) event;
                    onHfpStatus(hfpStatus.getDevice(), hfpStatus.getStatus());
                }
            }
        }));
        disposables.add(ConnectionBus.getInstance().register()
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo device) {
                        // Three checks decide that an event concerns this device: equal info
                        // objects, an equal BluetoothDeviceExt, or the same BLE address per
                        // DeviceCompareUtils. The first check that matches wins.
                        if (deviceInfo.equals(device)) {
                            LogManager.d(TAG, "reconnectDevice : device is same");
                            return true;
                        }
                        BluetoothDeviceExt oldDeviceExt = deviceInfo.getBluetoothDeviceExt();
                        if (oldDeviceExt.equals(device.getBluetoothDeviceExt())) {
                            LogManager.d(TAG, "reconnectDevice : device is same");
                            return true;
                        }
                        if (DeviceCompareUtils.isSameDevice(deviceInfo.getBleAddress(), device.getBleAddress())) {
                            LogManager.d(TAG, "reconnectDevice : device is same");
                            return true;
                        } else {
                            LogManager.d(TAG, "reconnectDevice : device no same");
                            return false;
                        }
                    }
                }).filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo device) {
                        int connectionState = device.getConnectionState();
                        LogManager.d(TAG, "reconnectDevice : connectionState = " + connectionState);
                        // Only events whose state DeviceStateUtils classes as a disconnect or a
                        // connection pass on, and every event that passes ends the session in
                        // subscribe() below.
                        return DeviceStateUtils.isDisconnect(connectionState) ||
                                DeviceStateUtils.isConnection(connectionState);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo device) {
                        LogManager.d(TAG, "reconnectDevice : doOnNext = " + Thread.currentThread().getName());
                        int connectionState = device.getConnectionState();
                        // States 2, 7 and 4 count as success, and 0 and 5 as failure. Any other
                        // state that passed the filter is handled by neither branch, yet it still
                        // reaches destroy().
                        switch (connectionState) {
                            case 2:
                            case 7:
                            case 4:
                                pairSuccess();
                                break;
                            case 0:
                            case 5:
                                pairFailed();
                                break;
                        }
                    }
                }).subscribe(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo device) {
                        // Runs after doOnNext for the same event, so success or failure handling
                        // finishes before the listeners and timers are disposed.
                        destroy();
                    }
                }));
    }


    /**
     * 根据参数进行连接
     */
    private void pairBluetooth(BluetoothDeviceExt bluetoothDevice) {
        LogManager.d(TAG, "pairBluetooth : bluetoothDevice = "
                + bluetoothDevice + "\n , classicByte = " + Arrays.toString(bluetoothDevice.getPairedAddress()));
        // Marks a connection request as in flight; pairFailed acts only while this is set.
        needPair = true;
        // Stops discovery and cancels scanTimer, so no retry or fallback runs while the connect
        // proceeds.
        stopScan();
        ReportUtils.putConnectInfo(bluetoothDevice, "switch_connect", "", -1);
        ConnectionManager.getInstance().connect(bluetoothDevice, true);
    }

    /**
     * hfp状态
     */
    private void onHfpStatus(BluetoothDeviceExt device, int status) {
        LogManager.d(TAG, "onHfpStatus : device = " + device + " , status = " + status);
        // An HFP connection for this device sets autoConnected. That makes the pending 4000 ms
        // task sync the model instead of scanning, and makes startBluetoothSelection return early.
        // needPair is set here without cancelling scanTimer, so a timeout during a scan takes the
        // stop-without-rescan branch.
        if (status == BluetoothProfile.STATE_CONNECTED && DeviceCompareUtils.isSameDevice(device.getEdrDevice(), deviceInfo)) {
            autoConnected = true;
            needPair = true;
            DisconnectedDeviceCache.getInstance().removeDisConnect(deviceInfo);
        }

    }

    /**
     * 蓝牙开关
     */
    private void onAdapterStatus(boolean bEnabled, boolean bHasBle) {
        LogManager.d(TAG, "OnAdapterStatus:  bEnabled=" + bEnabled + "  , bHasBle=" + bHasBle);
        // Turning Bluetooth off ends the session.
        if (!bEnabled) {
            destroy();
            return;
        }
        showDialog();
        LogManager.e(TAG, "开始自动连接");
        // Waits 4000 ms before the first scan or model sync, so an HFP connect that arrives in
        // that window sets autoConnected first. The task runs on the main thread, and destroy()
        // cancels it.
        disposables.add(TimerUtils.timer(4000, TimeUnit.MILLISECONDS, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                if (!autoConnected) {
                    LogManager.e(TAG, "开始第一次扫描");
                    startScan();
                } else {
                    SynchronizationBluetoothManage.getInstance().synchronizationModel();
                }
            }
        }));

    }

    /**
     * 发现设备
     */
    private void onDiscovery() {
        LogManager.d(TAG, "discovery ");
        ArrayList<BluetoothDeviceExt> devices = BluetoothProxy.getInstance().getFoundedBluetoothDevices();
        // A null or empty list is ignored; scanTimer still decides whether to retry.
        if (devices == null || devices.size() == 0) {
            LogManager.d(TAG, "discovery: no device found");
            return;
        }
        // Gives the found entry matching deviceInfo, or null when the target is not among the
        // found devices; only a match starts pairing.
        BluetoothDeviceExt bluetoothDeviceExt = DeviceUtils2.isContainCurrentDevice(devices, deviceInfo);
        if (bluetoothDeviceExt != null) {
            pairBluetooth(bluetoothDeviceExt);
        }
    }

    /**
     * 停止扫描
     */
    private void stopScan() {
        LogManager.d(TAG, "stopScan");
        TimerUtils.cancelTimer(scanTimer);
        registered = false;
        BluetoothProxy.getInstance().stopScan();
    }

    private void dismissDialog() {
        DialogManager.getInstance().dismiss(connectingDialog);
        // Resetting to 0 lets the next showDialog call show the dialog again.
        dialogState = 0;
    }


    /**
     * 开始蓝牙选择
     */
    private void startBluetoothSelection() {
        LogManager.d(TAG, "startBluetoothSelection : mIsAutoConnecd = " + autoConnected);
        // Once HFP has connected the device, no selection page is opened.
        if (autoConnected) {
            return;
        }
        if (!BluetoothProxy.getInstance().isBluetoothEnabled()) {
            return;
        }
        // destroy() runs before the activity starts, so the listeners and the dialog are gone
        // before ConnectActivity takes over; the arguments match those used in pairFailed.
        destroy();
        ConnectActivity.startActivity(ActivityUtils.getTopActivity(), deviceInfo.getVid(), deviceInfo.getPid(), deviceInfo.getBluetoothDeviceExt().getDeviceByChannel(), 3);
        ReportHelper.errorPageOrigin("switch_on_pair");

    }

    /**
     * 显示正在连接的dialog
     */
    private void showDialog() {
        if (dialogState == 0) {
            DialogManager.getInstance().show(connectingDialog);
        } else {
            LogManager.d(TAG, "showDialog : dialog is show");
        }
    }

    /**
     * 开始搜索并启动搜索,搜索超时两次之后进入ConnectActivity
     */
    private void startScan() {
        showDialog();
        //验证系统列表是否已经有设备存在
        List<BluetoothDevice> systemConnectedBtDeviceList = BluetoothProxy.getInstance().getSystemConnectedBtDeviceList();
        if (CollectionUtils.isNotEmpty(systemConnectedBtDeviceList)) {
            boolean canConnectBle = systemConnectedBtDeviceList.contains(deviceInfo.getBleBluetoothDevice());
            GetAllDeviceListInfo.Extra deviceExtraInfo = deviceInfo.getDeviceExtraInfo();
            boolean canConnectSpp = false;
            if (deviceExtraInfo != null) {
                // The classic device counts only when the extra info selects channel 1; with no
                // extra info, only the BLE device is checked.
                if (deviceExtraInfo.getChooseConnectChannel() == 1) {
                    canConnectSpp = systemConnectedBtDeviceList.contains(deviceInfo.getClassicBluetoothDevice());
                }
            }
            LogManager.d(TAG, "startScan : canConnectBle = " + canConnectBle + " , canConnectSpp = " + canConnectSpp);
            if (canConnectBle || canConnectSpp) {
                //开始根据参数连接
                pairBluetooth(deviceInfo.getBluetoothDeviceExt());
                return;
            }
        }

        LogManager.d(TAG, "need scan = " + needPair);
        String vidPid = deviceInfo.getVidPid();
        ScanDiscoverBus.getInstance().scan(SCAN_TIMEOUT_MS, "manual", vidPid);
        // scanTimer is replaced on each round; a retry is started from inside the old timer, which
        // has already fired.
        scanTimer = TimerUtils.timer(SCAN_TIMEOUT_MS, TimeUnit.MILLISECONDS, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                LogManager.d(TAG, "mNeedPair = " + needPair);
                // Trace with needPair false. First timeout: ++retryCount gives 1, so a second scan
                // starts. Second timeout: ++retryCount gives 2, so the first test fails;
                // retryCount++ > 1 sees 2 and leaves 3, so scanning stops, the dialog closes and
                // startBluetoothSelection runs. With needPair true at the first timeout, the first
                // test short-circuits without incrementing. Then 0 > 1 fails and leaves 1, and the
                // needPair branch stops without a rescan.
                if (!needPair && ++retryCount <= 1) {
                    LogManager.d(TAG, "开启第二次扫描");
                    startScan();
                } else if (retryCount++ > 1) {
                    //扫描完成，关闭自身连接弹窗
                    LogManager.d(TAG, "扫描完成");
                    stopScan();
                    dismissDialog();
                    startBluetoothSelection();
                } else if (needPair) {
                    LogManager.d(TAG, "不需要再次扫描");
                    stopScan();
                    dismissDialog();
                }
            }
        });

    }

    /**
     * 进行配对
     */
    public void connect() {
        // The registered flag keeps back-to-back connect() calls from adding the listeners twice.
        if (!registered) {
            registered = true;
            registerEvents();
        }
        // Resetting these flags restarts the two-round scan budget and clears any earlier HFP or
        // pairing state.
        autoConnected = false;
        needPair = false;
        retryCount = 0;
        // When Bluetooth is off, only enable() is requested here; scanning is left to
        // onAdapterStatus once the adapter reports that it is on.
        if (EnableBus.getInstance().isEnable()) {
            startScan();
        } else {
            EnableBus.getInstance().enable();
        }

    }


    public void destroy() {
        LogManager.d(TAG, "destroy");
        stopScan();
        dismissDialog();
        // A disposed CompositeDisposable disposes anything added to it later straight away, so
        // after destroy() this instance no longer receives events or runs the 4000 ms task.
        disposables.dispose();
    }

    /**
     * 配对失败， 进入蓝牙选择页面
     */
    public void pairFailed() {
        LogManager.d(TAG, "mBluetoothDeviceInfo = " + deviceInfo);
        // Acts only while a pairing is in flight; clearing needPair first turns a second failure
        // event into a no-op.
        if (needPair) {
            needPair = false;
            dismissDialog();
            LogManager.d(TAG, "pairFailed");
            Activity topActivity = ActivityUtils.getTopActivity();
            // Without a live top activity there is nothing to launch ConnectActivity from, so the
            // dialog closes but no page opens.
            if (!ActivityUtils.isActivityAlive(topActivity)) {
                return;
            }
            ConnectActivity.startActivity(topActivity, deviceInfo.getVid(), deviceInfo.getPid(), deviceInfo.getBluetoothDeviceExt().getDeviceByChannel(), 3);
            ReportHelper.errorPageOrigin("switch_on_pair");

        }
    }

    /**
     * 配对完成
     */
    public void pairSuccess() {
        LogManager.d(TAG, "pairSuccess : mNeedPair = " + needPair);
        // When this is called from the ConnectionBus listener, destroy() follows and tears down
        // the session.
        needPair = false;
        dismissDialog();
    }
}
