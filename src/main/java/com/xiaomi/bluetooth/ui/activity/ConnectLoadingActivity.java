/*
 * Shows a connecting dialog while it connects to the device named in the launch intent, then opens
 * that device's detail screen. If the device is already connected, onCreate goes straight to the
 * detail screen. Otherwise it subscribes to connection events and starts a 15-second timeout.
 * Every onResume shows the dialog and starts a connection attempt from the intent extras, and
 * disconnect events start that attempt again. The activity finishes when the target reports
 * connected, or at timeout, when it opens a history-based detail screen or the device manager.
 */
package com.xiaomi.bluetooth.ui.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.report2.ReportUtils;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmHistoryDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.datas.history.HistoryDataManager;
import com.xiaomi.bluetooth.functions.connect.ConnectionManager;
import com.xiaomi.bluetooth.functions.connect.SynchronizationBluetoothManage;
import com.xiaomi.bluetooth.functions.dialog.ActivityDialogController;
import com.xiaomi.bluetooth.functions.dialog.DialogManager;
import com.xiaomi.bluetooth.functions.dialog.DialogPriority;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.util.TimerUtils;
import com.xiaomi.xiaoailite.widgets.dialog.ProgressDialog2;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ConnectLoadingActivity extends BaseActivity {

    private final static String TAG = "ConnectLoadingActivity";

    /**
     * Supplies the connecting dialog to DialogManager; it is shown on every resume and dismissed
     * on every pause, so it only covers the screen while this activity is in the foreground.
     */
    private ActivityDialogController loadingDialog = new ActivityDialogController(this) {
        @Override
        protected Dialog createDialog() {
            // Not cancelable, so the user cannot dismiss it; it goes away only through the dismiss
            // in onPause or when the activity ends.
            return new ProgressDialog2.ProgressBuilder(ConnectLoadingActivity.this).setCancelable(false, null).setBottomAlign(true)
                    .setMessage(StringUtils.getString(R.string.connecting)).create();
        }

        @Override
        public DialogPriority getPriority() {
            return DialogPriority.SECOND;
        }
    };

    /**
     * Handles each event posted on ConnectionBus, ignoring nulls. For the target device, found by
     * classic address in isTargetDevice, a connected state opens the detail screen and finishes,
     * and a disconnected state starts another attempt. States that are neither are ignored.
     */
    private void onConnectChange(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        if (null == xmBluetoothDeviceInfo) {
            return;
        }
        LogManager.debug(TAG, "connectChange : xmBluetoothDeviceInfo  = " + xmBluetoothDeviceInfo);
        if (!isTargetDevice(xmBluetoothDeviceInfo)) {
            // A disconnect reported by any other device also starts a new attempt for the target;
            // other states of other devices are ignored.
            if (DeviceStateUtils.isDisconnect(xmBluetoothDeviceInfo.getConnectionState())) {
                connectFromIntent();
            }
            return;
        }
        if (DeviceStateUtils.isConnection(xmBluetoothDeviceInfo.getConnectionState())) {
            LogManager.debug(TAG, "connectChange: connected");
            ActivityUtils.startDeviceDetailForMiuiConnect(this, xmBluetoothDeviceInfo);
            finish();
        } else if (DeviceStateUtils.isDisconnect(xmBluetoothDeviceInfo.getConnectionState())) {
            LogManager.debug(TAG, "connectChange: no connect");

            connectFromIntent();
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a device with no classic address matches when
     * the intent also lacks the bluetooth_device extra.
     */
    private boolean isTargetDevice(XmBluetoothDeviceInfo bluetoothDeviceInfo) {
        return TextUtils.equals(bluetoothDeviceInfo.getClassicAddress(), getIntent().getStringExtra("bluetooth_device"));
    }

    /**
     * Schedules onTimeOut after 15 seconds; the subscription is held through addDisposable like
     * the other subscriptions here.
     */
    private void startTimeoutTimer() {
        addDisposable(TimerUtils.timer(15, TimeUnit.SECONDS, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                onTimeOut();
            }
        }));
    }

    /**
     * Ends the wait. It shows a timeout toast, then loads the history list and opens the detail
     * screen of the first entry whose classic address equals the requested one. If nothing
     * matches, it opens the device manager. The activity finishes on both paths.
     */
    private void onTimeOut() {
        LogManager.debug(TAG, "onTimeOut");
        ToastUtils.showShort(R.string.xm_connect_timeout);

        final String deviceAddress = getIntent().getStringExtra("bluetooth_device");
        addDisposable(HistoryDataManager.getInstance().getHistoryList().subscribe(new Consumer<ArrayList<XmBluetoothDeviceInfo>>() {
            @Override
            public void accept(ArrayList<XmBluetoothDeviceInfo> historyList) {

                if (historyList.size() > 0) {
                    for (XmBluetoothDeviceInfo bluetoothDeviceInfo : historyList) {
                        LogManager.debug(TAG, "synchronization : synchronization = " + bluetoothDeviceInfo);

                        if (TextUtils.equals(bluetoothDeviceInfo.getClassicAddress(), deviceAddress)) {
                            // The third argument is false here because the device never reported a
                            // connected state before the timeout.
                            ActivityUtils.startDeviceDetail(ConnectLoadingActivity.this, bluetoothDeviceInfo, false);
                            // The string argument is the source label sent with the detail
                            // exposure report.
                            OnetrackReporter.getInstance().reportDeviceDetailsExpose("MIUI\u5f39\u7a97", bluetoothDeviceInfo);
                            ConnectLoadingActivity.this.finish();
                            return;
                        }
                    }
                }
                // Reached both when the history is empty and when no entry matches the address.
                ActivityUtils.onlyStartDeviceManage(null);
                ConnectLoadingActivity.this.finish();
            }
        }));
    }

    /**
     * Registered only when onCreate did not already finish because the device was connected.
     */
    private void registerDeviceListener() {
        addDisposable(ConnectionBus.getInstance().register(new Consumer<XmBluetoothDeviceInfo>() {
            @Override
            public void accept(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                onConnectChange(xmBluetoothDeviceInfo);
            }
        }));
    }

    private void showLoadingDialog() {
        DialogManager.getInstance().show(loadingDialog);
    }

    /**
     * Starts a connection to the device described by the intent extras, using one of three paths.
     * If the cached extra info for the vid/pid pair has chooseConnectChannel equal to 1, it builds
     * a BluetoothDeviceExt from both devices and connects through ConnectionManager. Otherwise, a
     * BLE device from the intent is connected directly. Without one, the history is searched by
     * classic address.
     */
    private void connectFromIntent() {
        Intent intent = getIntent();
        final String deviceAddress = intent.getStringExtra("bluetooth_device");
        BluetoothDevice bluetoothDevice = DeviceInfoUtils.getRemoteDevice(deviceAddress);
        BluetoothDevice bleDevice = intent.getParcelableExtra("ble_device");
        // A missing vid or pid becomes 0, and that pair is still used for the cache lookup below.
        int vid = intent.getIntExtra("use_vid", 0);
        int pid = intent.getIntExtra("use_pid", 0);

        GetAllDeviceListInfo.Extra extra = DeviceInfoCache.getInstance().getDeviceExtraInfo(vid, pid);
        // A null extra, meaning no cached info for the pair, or any channel value other than 1
        // skips this path.
        if (null != extra && extra.getChooseConnectChannel() == 1) {
            BluetoothDeviceExt deviceExt = new BluetoothDeviceExt(bleDevice, bluetoothDevice);
            deviceExt.setVendorID(vid);
            deviceExt.setProductID(pid);
            ReportUtils.putConnectInfo(deviceExt, "miuiquick_connect", "", -1);
            ConnectionManager.getInstance().connect(deviceExt, true);
            LogManager.debug(TAG, "synchronization : bluetoothDeviceExt = " + deviceExt);
            return;
        }
        if (null == bleDevice) {
            addDisposable(HistoryDataManager.getInstance().getAllHistoryList().subscribe(new Consumer<List<XmHistoryDeviceInfo>>() {
                @Override
                public void accept(List<XmHistoryDeviceInfo> xmHistoryDeviceInfos) {

                    // A non-empty history with no matching address starts no connection; only an
                    // empty history falls back to synchronizationModel.
                    if (xmHistoryDeviceInfos.size() > 0) {
                        for (XmHistoryDeviceInfo historyDeviceInfo : xmHistoryDeviceInfos) {
                            XmBluetoothDeviceInfo bluetoothDeviceInfo = historyDeviceInfo.getMXmBluetoothDeviceInfo();
                            LogManager.debug(TAG, "synchronization : synchronization = " + bluetoothDeviceInfo);
                            if (TextUtils.equals(bluetoothDeviceInfo.getClassicAddress(), deviceAddress)) {
                                // Uses the classic and BLE devices stored in the history entry
                                // rather than the ones built from the intent.
                                SynchronizationBluetoothManage.getInstance().connectAssignDevice(bluetoothDeviceInfo.getClassicBluetoothDevice(), bluetoothDeviceInfo.getBleBluetoothDevice());
                                // Stops at the first match, so if addresses repeat, the earliest
                                // entry is the one used.
                                break;
                            }
                        }
                    } else {
                        SynchronizationBluetoothManage.getInstance().synchronizationModel();
                    }
                }
            }));
        } else {
            SynchronizationBluetoothManage.getInstance().connectAssignDevice(bluetoothDevice, bleDevice);
        }
    }

    /**
     * Launches from the application context, which is why FLAG_ACTIVITY_NEW_TASK is added. These
     * four extras are the only intent data the activity reads. For example, start(addr, null, 0,
     * 0) passes no BLE device, so connectFromIntent takes the history path unless cached info for
     * the pair 0/0 selects ConnectionManager.
     */
    public static void start(String bluetoothDevice, BluetoothDevice bleDevice, int vendorId, int productId) {
        Intent intent = new Intent(Utils.getApp(), ConnectLoadingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bluetooth_device", bluetoothDevice);
        intent.putExtra("ble_device", bleDevice);
        intent.putExtra("use_vid", vendorId);
        intent.putExtra("use_pid", productId);
        Utils.getApp().startActivity(intent);
    }


    @Override
    protected String getPageTitle() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_loading);

        String bluetoothDevice = getIntent().getStringExtra("bluetooth_device");
        LogManager.debug(TAG, "bluetoothDevice = " + bluetoothDevice);
        // The LiveData value can be null before anything has been posted, hence the null check
        // below.
        ArrayList<XmBluetoothDeviceInfo> connectDeviceList = ConnectionListLiveData.getInstance().getValue();
        if (null != connectDeviceList && connectDeviceList.size() > 0) {
            for (XmBluetoothDeviceInfo connectBluetoothInfo : connectDeviceList) {
                // A device qualifies only if it is in a connected state and its classic address
                // equals the requested one.
                if (DeviceStateUtils.isConnection(connectBluetoothInfo.getConnectionState()) && TextUtils.equals(bluetoothDevice, connectBluetoothInfo.getClassicAddress())) {
                    LogManager.debug(TAG, "device is connect");
                    ActivityUtils.startDeviceDetailForMiuiConnect(this, connectBluetoothInfo);
                    finish();
                    return;
                }
            }
        }
        // Finishing inside onCreate skips onResume, so the early exit above shows no dialog and
        // makes no connection attempt.
        registerDeviceListener();
        startTimeoutTimer();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        DialogManager.getInstance().dismiss(loadingDialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoadingDialog();

        // Runs on every resume, so coming back to this screen starts a fresh connection attempt.
        connectFromIntent();
    }

    @Override
    protected boolean keepScanning() {
        return true;
    }
}
