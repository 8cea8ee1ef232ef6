/*
 * Serialises connection requests so that only one connection runs at a time. Public connect and
 * tryToConnect set a connect type on the request and pass it to connectIfAllowed. That method
 * drops, queues, skips or forwards the request, depending on whether a connection is in progress
 * and what is already connected. Requests made with mustConnect while busy wait in a one-slot
 * queue, which the constructor's ConnectionBus listener drains after each connected or
 * disconnected event. Subclasses decide only what happens when some other device is already
 * connected, through connectWithStrategy.
 */
package com.xiaomi.bluetooth.functions.connect.template;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmHistoryDeviceInfo;
import com.xiaomi.bluetooth.datas.history.HistoryDataManager;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.DeviceCompareUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

import io.reactivex.functions.Consumer;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public abstract class ConnectTemplate {

    protected final static String TAG = "ConnectTemplate";

    /**
     * Capacity one: connectIfAllowed clears the queue before offering, so a newer mustConnect
     * request replaces an older pending one instead of being rejected by the full queue.
     */
    protected final ArrayBlockingQueue<BluetoothDeviceExt> connectQueue = new ArrayBlockingQueue<>(1);

    // 监听设备连接状态变化，用于处理队列中的链接
    ConnectTemplate() {
        // Registered once per instance; every connected or disconnected event retries the queued
        // request, so a waiting request proceeds after any connection attempt settles.
        ConnectionBus.getInstance().register(new Consumer<XmBluetoothDeviceInfo>() {
            @Override
            public void accept(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                if (xmBluetoothDeviceInfo == null) {
                    return;
                }
                LogManager.d(TAG, "ConnectTemplate : xmBluetoothDeviceInfo = " + xmBluetoothDeviceInfo);
                if (DeviceStateUtils.isConnection(xmBluetoothDeviceInfo.getConnectionState()) || DeviceStateUtils.isDisconnect(xmBluetoothDeviceInfo.getConnectionState())) {
                    // 连接成功，或连接断开
                    connectQueued();
                }
            }
        });
    }

    private void connectIfAllowed(BluetoothDeviceExt bluetoothDeviceExt, boolean mustConnect) {
        LogManager.d(TAG, "connect : bluetoothDeviceExt = " + bluetoothDeviceExt);
        if (bluetoothDeviceExt == null) {
            LogManager.d(TAG, "connect is null");
            return;
        }
        // The mustConnect check must come before the plain isConnecting check below, otherwise a
        // forced request would be silently dropped instead of kept.
        if (mustConnect && BluetoothProxy.getInstance().isConnecting()) {
            // 当前正在处理其他设备的链接，放入队列排队，持续保存最新数据
            LogManager.d(TAG, "connect is mustConnect = " + bluetoothDeviceExt);
            connectQueue.clear();
            connectQueue.offer(bluetoothDeviceExt);
            return;
        }

        if (BluetoothProxy.getInstance().isConnecting()) {
            // 正在链接其他设备，忽略本次请求
            LogManager.d(TAG, "connect is isConnecting");
            return;
        }


        // 判断当前是否已链接
        List<BluetoothDeviceExt> connectedDevice = BluetoothProxy.getInstance().getConnectedDevice();
        if (connectedDevice.size() > 0) {
            // Already-connected detection uses list equality first and then a matching BLE
            // address, so the same device held in a different BluetoothDeviceExt is still skipped.
            if (connectedDevice.contains(bluetoothDeviceExt)) {
                LogManager.d(TAG, "connect is connected");
                return;
            }
            // 判断当前校验下是否有相同ble
            for (BluetoothDeviceExt device : connectedDevice) {
                if (TextUtils.equals(device.getBleAddress(), bluetoothDeviceExt.getBleAddress())) {
                    LogManager.d(TAG, "connect is connected");
                    return;
                }
            }
            // 已有其他设备链接
            connectWithStrategy(bluetoothDeviceExt);
        } else {
            connectNow(bluetoothDeviceExt);
        }
    }

    /**
     * Re-enters connect with mustConnect true, so if another connection started meanwhile the
     * request goes back into the queue instead of being lost; the connect type is set to 0 again.
     */
    private void connectQueued() {
        if (connectQueue.size() > 0) {
            connect(connectQueue.poll(), true);
        }
    }

    /**
     * Filters the system's connected list through its iterator, removing every entry whose type is
     * not DEVICE_TYPE_CLASSIC, so LE and dual-mode entries are dropped.
     */
    protected List<BluetoothDevice> getSystemConnectedAudioDevices() {
        final List<BluetoothDevice> bluetoothDevices = BluetoothProxy.getInstance().getSystemConnectedBtDeviceList();
        // 只保留经典蓝牙设备
        Iterator<BluetoothDevice> iterator = bluetoothDevices.iterator();
        while (iterator.hasNext()) {
            BluetoothDevice device = iterator.next();
            final int type = device.getType();
            if (type != BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                iterator.remove();
            }
        }
        return bluetoothDevices;
    }

    /**
     * True only while the count is below the proxy's limit: with a limit of 2, a count of 1 allows
     * another audio device and a count of 2 does not.
     */
    protected boolean canConnectMoreAudio(int connectSize) {
        // 是否能继续链接音频设备
        return connectSize < BluetoothProxy.getInstance().getMaxConnectedAudioDevices();
    }

    /**
     * Reached only when some other device is connected and the request passed every other check.
     */
    protected abstract void connectWithStrategy(BluetoothDeviceExt bluetoothDeviceExt);

    protected void connectNow(final BluetoothDeviceExt bluetoothDeviceExt) {
        BluetoothProxy.getInstance().connect(bluetoothDeviceExt);

    }

    /**
     * 若历史设备中有相同ble地址的重置设备，且其经典蓝牙未连接，先解绑再链接
     */
    protected void tryUnPairAndConnect(final BluetoothDeviceExt bluetoothDeviceExt) {
        // 解绑后进行链接
        String address = bluetoothDeviceExt.getBleAddress();
        // The connect runs inside the subscriber, so it waits for the history list and happens
        // once per emitted list. Only the first history entry that isResetDevice matches against
        // this BLE address is handled: if its classic device is in the system's connected list
        // nothing is unpaired, otherwise its own BluetoothDeviceExt is unpaired, or the requested
        // one when that is null. The connect follows either way.
        HistoryDataManager.getInstance().getAllHistoryList().subscribe(new Consumer<List<XmHistoryDeviceInfo>>() {
            @Override
            public void accept(List<XmHistoryDeviceInfo> xmBluetoothDeviceInfos) {
                for (XmHistoryDeviceInfo historyDeviceInfo : xmBluetoothDeviceInfos) {
                    final XmBluetoothDeviceInfo xmBluetoothDeviceInfo = historyDeviceInfo.getMXmBluetoothDeviceInfo();
                    if (xmBluetoothDeviceInfo == null) {
                        continue;
                    }
                    if (DeviceCompareUtils.isResetDevice(xmBluetoothDeviceInfo.getBleAddress(), address)) {
                        final List<BluetoothDevice> systemConnectedBtDeviceList = BluetoothProxy.getInstance().getSystemConnectedBtDeviceList();
                        if (systemConnectedBtDeviceList.contains(xmBluetoothDeviceInfo.getClassicBluetoothDevice())) {
                            // 经典蓝牙已连接，不需要解绑
                            LogManager.d(TAG, "tryUnPairAndConnect need to unPair but classic is connect");
                            break;
                        }
                        LogManager.d(TAG, "tryUnPairAndConnect need to unPair =" + historyDeviceInfo);
                        if (xmBluetoothDeviceInfo.getBluetoothDeviceExt() != null) {
                            BluetoothProxy.getInstance().unPair(xmBluetoothDeviceInfo.getBluetoothDeviceExt());
                        } else {
                            BluetoothProxy.getInstance().unPair(bluetoothDeviceExt);
                        }
                        break;
                    }

                }
                BluetoothProxy.getInstance().connect(bluetoothDeviceExt);
            }
        });
    }

    /**
     * Connect type 0 marks a normal request; queued requests are also retried through this path.
     */
    public void connect(final BluetoothDeviceExt bluetoothDeviceExt, boolean mustConnect) {
        bluetoothDeviceExt.setConnectType(0);
        connectIfAllowed(bluetoothDeviceExt, mustConnect);
    }

    /**
     * Connect type 1 with mustConnect false: while another connection is running, this request is
     * dropped and never queued.
     */
    public void tryToConnect(final BluetoothDeviceExt bluetoothDeviceExt) {
        bluetoothDeviceExt.setConnectType(1);
       connectIfAllowed(bluetoothDeviceExt, false);
    }
}
