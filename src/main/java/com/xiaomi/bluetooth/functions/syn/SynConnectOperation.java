/*
 * Runs a one-at-a-time sync that connects devices already linked at the system level, in priority
 * order. syncConnectedDevices collects system-connected LE and A2DP devices and starts a
 * HistorySynHandler chained to a NoInHistorySynHandler, handing both this instance. Once
 * startDeviceSyn is called it sets syncing under lock and asks ConnectionManager to connect the
 * head of pendingDevices. Each connect or disconnect event from ConnectionBus then drops the head
 * and moves on. closeSyn ends the run by clearing the queue, resetting syncing and asking
 * ScanDialogManager to scan. The queue, flag and lock are shared between caller threads and the
 * event pool.
 */
package com.xiaomi.bluetooth.functions.syn;

import android.bluetooth.BluetoothDevice;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.functions.syn.bean.BleutoothSynInfo;
import com.xiaomi.bluetooth.functions.syn.bean.SynRequest;
import com.xiaomi.bluetooth.functions.sync.handler.BackgroundScanSynHandler;
import com.xiaomi.bluetooth.functions.sync.handler.HistorySynHandler;
import com.xiaomi.bluetooth.functions.sync.handler.NoInHistorySynHandler;
import com.xiaomi.bluetooth.functions.sync.template.BleSystemSyncTemplate;
import com.xiaomi.bluetooth.functions.sync.template.EdrSystemSyncTemplate;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.connect.ConnectionManager;
import com.xiaomi.bluetooth.functions.connect.ScanDialogManager;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.functions.ota.OtaManager;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.report2.ReportUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 已存在蓝牙连接时的处理逻辑
 */
public class SynConnectOperation {
    private static final String TAG = "SynConnectOperation";
    private Object lock = new Object();

    /**
     * Ordered by BleutoothSynInfo.compareTo. The head is the device being connected: synNextDevice
     * only peeks at it, and it is removed by the connection callback's poll or by closeSyn.
     */
    private PriorityBlockingQueue<BleutoothSynInfo> pendingDevices = new PriorityBlockingQueue<>();
    /**
     * True from startDeviceSyn until closeSyn. The connection callback acts only while this is
     * set.
     */
    private volatile boolean syncing;

    public SynConnectOperation() {
        // While a sync runs, any connect or disconnect result ends the attempt for the queue head;
        // which device it reports is not checked. Runs on a two-thread pool and takes lock, so it
        // does not overlap startDeviceSyn.
        ConnectionBus.getInstance().register().observeOn(Schedulers.from(ThreadUtils.getFixedPool(2)))
                .doOnNext(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo bluetoothDeviceInfo) {
                        int state = bluetoothDeviceInfo.getConnectionState();
                        LogManager.debug(TAG, "onConnection : xmBluetoothDeviceInfo = " + bluetoothDeviceInfo);
                        synchronized (lock) {
                            if (syncing && (DeviceStateUtils.isConnection(state) || DeviceStateUtils.isDisconnect(state))) {
                                pendingDevices.poll();
                                if (canSynNextDevice()) {
                                    synNextDevice();
                                } else {
                                    closeSyn();
                                }
                            }
                        }
                    }
                }).subscribe();
    }

    private void syncConnectedDevices() {
        // No sync starts while OtaManager.isOta(null) returns true.
        if (OtaManager.getInstance().isOta(null)) {
            LogManager.debug(TAG, "realSynHistory is otaing");
            return;
        }
        List<BluetoothDevice> synList = getSynList();
        if (ObjectUtils.isEmpty(synList)) {
            return;
        }
        // The history handler runs first and passes on to the not-in-history handler set here.
        HistorySynHandler historySynHandler = new HistorySynHandler(this);
        historySynHandler.setNextSynState(new NoInHistorySynHandler(this));

        SynRequest synRequest = new SynRequest();
        synRequest.setBluetoothDevices(synList);

        historySynHandler.startSyn(synRequest);
    }

    private void recordBleLink(BluetoothDeviceExt bluetoothDeviceExt) {
        ReportUtils.putConnectInfo(bluetoothDeviceExt, "appauto_connect", "ble_synchron_link", -1);
    }

    private void recordConnectInfo(BluetoothDeviceExt bluetoothDeviceExt, String flag) {
        ReportUtils.putConnectInfo(bluetoothDeviceExt, "appauto_connect",flag, -1);
    }

    private void recordSyncType(BleutoothSynInfo bleutoothSynInfo){
        BluetoothDeviceExt bluetoothDeviceExt =  bleutoothSynInfo.getBluetoothDeviceExt();
        // The history flag is checked first. The three-argument constructor always sets
        // historyConnect, so entries built with it are always reported as history_link, even when
        // connectBle is true.
        if (bleutoothSynInfo.isHistoryConnect()){
            recordHistoryLink(bluetoothDeviceExt);
        }else if (bleutoothSynInfo.isConnectBle()){
            recordBleLink(bluetoothDeviceExt);
        }else {
            recordEdrLink(bluetoothDeviceExt);
        }
    }

    private void recordHistoryLink(BluetoothDeviceExt bluetoothDeviceExt) {
        ReportUtils.putConnectInfo(bluetoothDeviceExt, "appauto_connect", "history_link", -1);
    }

    private boolean canSynNextDevice() {
        LogManager.debug(TAG, "canSynNextDevice : mBleutoothSynInfos = " + pendingDevices);
        return !pendingDevices.isEmpty();
    }

    private void synNextDevice() {
        // peek rather than poll keeps the entry at the head until a connection result arrives and
        // the callback polls it.
        BleutoothSynInfo next = pendingDevices.peek();
        if (next == null) {
            LogManager.debug(TAG, "synNextDevice : syn fail because device is null");
            closeSyn();
            return;
        }
        BluetoothDeviceExt bluetoothDevice = next.getBluetoothDeviceExt();
        // A head with none of these three flags ends the whole sync instead of being skipped.
        // Example: a history-only entry at the head calls closeSyn, which also drops every entry
        // queued behind it.
        if (next.isSppDirectly() || next.isConnectBle() || next.isScanSyn()) {
            recordSyncType(next);
            ConnectionManager.getInstance().tryToConnect(bluetoothDevice);
        } else {
            closeSyn();
        }
    }

    private void recordEdrLink(BluetoothDeviceExt bluetoothDeviceExt) {
        ReportUtils.putConnectInfo(bluetoothDeviceExt, "appauto_connect", "edr_synchron_link", -1);
    }

    private void closeSyn() {
        LogManager.debug(TAG, "closeSyn : syn finish");
        pendingDevices.clear();
        syncing = false;
        // Scanning is requested whenever a sync ends, including when the queue was empty from the
        // start.
        ScanDialogManager.getInstance().tryStartScan();
    }

    /**
     * Keeps the system-connected devices that are LE-type or also A2DP-connected, removing each
     * match from the A2DP list so it is not added twice, then appends the A2DP devices that
     * remain. Example: system list [A (LE), B (classic)] and A2DP list [B, C] give [A, B, C].
     */
    private List<BluetoothDevice> getSynList() {
        List<BluetoothDevice> mSystemConnectedBtDeviceList = BluetoothProxy.getInstance().getSystemConnectedBtDeviceList();

        List<BluetoothDevice> a2dpList = BluetoothProxy.getInstance().getConnectedDevicesA2dp();
        List<BluetoothDevice> synList = new ArrayList<>();
        for (BluetoothDevice device : mSystemConnectedBtDeviceList) {
            if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE || a2dpList.contains(device)) {
                synList.add(device);
                a2dpList.remove(device);
            }
        }
        if (ObjectUtils.isNotEmpty(a2dpList)) {
            synList.addAll(a2dpList);
        }

        LogManager.debug(TAG, " getSynList : synList =" + synList);
        return synList;
    }

    public void addSynBluetoothDevice2Queue(BleutoothSynInfo btInfo) {
        // contains uses equals, which compares only the device. An entry already queued for the
        // same device is kept even if the new one has different flags.
        if (pendingDevices.contains(btInfo)) {
            LogManager.debug(TAG, "addSynBluetoothDevice2Queue : device is contains");
            return;
        }
        pendingDevices.add(btInfo);
    }

    public void operationMIUIFastConnect() {
        operationSyn();
    }

    /**
     * Runs BackgroundScanSynHandler on the calling thread and returns useSyn from the request. The
     * result is false unless the handler set it.
     */
    public boolean operationOnScanService(BluetoothDeviceExt deviceToConnect) {
        List<BluetoothDevice> synList = getSynList();
        BackgroundScanSynHandler backgroundScanSynHandler = new BackgroundScanSynHandler(this);
        SynRequest synRequest = new SynRequest();
        synRequest.setBluetoothDevices(synList);
        synRequest.setBluetoothDeviceExt(deviceToConnect);
        backgroundScanSynHandler.startSyn(synRequest);
        return synRequest.isUseSyn();
    }

    public void operationSyn() {
        // On the main thread the work moves to a single-thread executor and the result is ignored.
        // On any other thread it runs inline.
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<String>() {
                @Override
                public String doInBackground() {
                    syncConnectedDevices();
                    return "";
                }

                @Override
                public void onSuccess(String result) {

                }
            });
        } else {
            syncConnectedDevices();
        }
    }

    /**
     * Hooks the BLE and EDR system sync templates to this instance.
     */
    public void register(){
        new BleSystemSyncTemplate(this).register();
        new EdrSystemSyncTemplate(this).register();
    }

    public void startDeviceSyn() {
        synchronized (lock) {
            // A second call while a sync is running returns at once. The running chain picks up
            // entries added to the queue through the connection callback.
            if (syncing) {
                LogManager.debug(TAG, "startDeviceSyn : is doing Syn");
                return;
            }
            LogManager.debug(TAG, "startDeviceSyn ：start syn");
            syncing = true;
            // With an empty queue the run ends at once through closeSyn, which still requests a
            // scan.
            if (canSynNextDevice()) {
                synNextDevice();
            } else {
                closeSyn();
            }
        }
    }
}
