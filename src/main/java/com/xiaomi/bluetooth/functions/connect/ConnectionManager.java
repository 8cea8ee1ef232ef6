/*
 * Tracks currently connected devices from ConnectionBus events and passes each connect or
 * disconnect on to the guide, voice broadcast, game-mode, lost-reminder and audio-track listeners.
 * Connect requests go to one ConnectTemplate, chosen at construction from the platform's maximum
 * number of connected audio devices. The list changes only inside the bus consumer; outside
 * readers get a copy or a single lookup.
 */
package com.xiaomi.bluetooth.functions.connect;

import android.text.TextUtils;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.connect.template.ConnectTemplate;
import com.xiaomi.bluetooth.functions.connect.template.DirectConnectTemplate;
import com.xiaomi.bluetooth.functions.connect.template.ImmediateConnectTemplate;
import com.xiaomi.bluetooth.functions.events.AudioTrackStateBus;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.report.ReportManager;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

import java.util.ArrayList;

import io.reactivex.functions.Consumer;

public class ConnectionManager {
    private static final String TAG = "ConnectionManager";
    /**
     * ImmediateConnectTemplate when at most one audio device may be connected,
     * DirectConnectTemplate otherwise; fixed for the life of the singleton.
     */
    private ConnectTemplate audioConnectionStrategy;
    /**
     * Membership follows XmBluetoothDeviceInfo.equals, and the contains check below keeps
     * duplicates out.
     */
    private final ArrayList<XmBluetoothDeviceInfo> connectedDevices = new ArrayList<>();

    private ConnectionManager() {
        audioConnectionStrategy = BluetoothProxy.getInstance().getMaxConnectedAudioDevices() == 1 ? new ImmediateConnectTemplate() : new DirectConnectTemplate();
        ConnectionBus.getInstance()
                .register(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                        if (xmBluetoothDeviceInfo == null) {
                            return;
                        }
                        LogManager.d(TAG, "ConnectionManager : xmBluetoothDeviceInfo = " + xmBluetoothDeviceInfo);
                        // A repeated connected event for a device already listed does nothing, so
                        // reports and listeners fire once per connection. States that are neither
                        // connected nor disconnected are ignored.
                        if (DeviceStateUtils.isConnection(xmBluetoothDeviceInfo.getConnectionState())) {
                            if (!connectedDevices.contains(xmBluetoothDeviceInfo)) {
                                connectedDevices.add(xmBluetoothDeviceInfo);
                                reportConnection(xmBluetoothDeviceInfo);
                                onDeviceConnected(xmBluetoothDeviceInfo);
                            }
                        } else if (DeviceStateUtils.isDisconnect(xmBluetoothDeviceInfo.getConnectionState())) {
                            // Disconnect listeners run even if the device was not in the list.
                            connectedDevices.remove(xmBluetoothDeviceInfo);
                            onDeviceDisconnected(xmBluetoothDeviceInfo);
                        }
                    }
                });
    }

    /**
     * Records a connection event every time, plus a second event when DeviceInfoUtils.isS18
     * matches the device's vendor and product ids.
     */
    private void reportConnection(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        LogManager.d(TAG, "addReport : connect report = " + connectedDevices);
        ReportManager.getInstance().record("bluetooth_connect", "device_connection");
        if (DeviceInfoUtils.isS18(xmBluetoothDeviceInfo.getVid(), xmBluetoothDeviceInfo.getPid())) {
            ReportManager.getInstance().record("common", "s18connection");
        }
    }

    private void onDeviceConnected(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        ConnectedGuideManager.getInstance().deviceConnected(xmBluetoothDeviceInfo);
        VoiceBroadcastManager.getInstance().deviceConnect(xmBluetoothDeviceInfo);
        GbPlayModeManager.onDeviceConnected(xmBluetoothDeviceInfo);
        RemindLostManager.addRemindLostConnect(xmBluetoothDeviceInfo);
        AudioTrackStateBus.getInstance().register(xmBluetoothDeviceInfo);
    }

    private void onDeviceDisconnected(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        // A device without a BluetoothDeviceExt has already been removed from the list, but no
        // listener is told; ConnectedGuideManager's disconnect handling reads that ext.
        if (xmBluetoothDeviceInfo == null || xmBluetoothDeviceInfo.getBluetoothDeviceExt() == null) {
            return;
        }
        ConnectedGuideManager.getInstance().deviceDisconnect(xmBluetoothDeviceInfo);
        VoiceBroadcastManager.getInstance().deviceDisconnect(xmBluetoothDeviceInfo);
        GbPlayModeManager.onDeviceDisconnected(xmBluetoothDeviceInfo);
        RemindLostManager.remindLostDisconnect(xmBluetoothDeviceInfo);
        AudioTrackStateBus.getInstance().unRegister(xmBluetoothDeviceInfo);
    }

    public static ConnectionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ConnectionManager INSTANCE = new ConnectionManager();
    }

    public void connect(BluetoothDeviceExt bluetoothDeviceExt, boolean isFromOtaScan) {
        audioConnectionStrategy.connect(bluetoothDeviceExt, isFromOtaScan);
    }

    public void tryToConnect(BluetoothDeviceExt bluetoothDeviceExt){
        audioConnectionStrategy.tryToConnect(bluetoothDeviceExt);
    }

    /**
     * Returns the first listed device that has a classic device and whose classic address equals
     * bredrMac, or null if none does.
     */
    public XmBluetoothDeviceInfo getConnectDeviceByBre(String bredrMac) {
        for (XmBluetoothDeviceInfo connectedDevice : connectedDevices) {
            if (connectedDevice.getClassicBluetoothDevice() != null) {
                if (TextUtils.equals(connectedDevice.getClassicAddress(), bredrMac)) {
                    return connectedDevice;
                }
            }
        }
        return null;
    }

    /**
     * Returns a copy, so callers cannot change the internal list.
     */
    public ArrayList<XmBluetoothDeviceInfo> getConnectDevices() {
        return new ArrayList<>(connectedDevices);
    }

    public boolean haveConnect() {
        return connectedDevices.size() > 0;
    }
}
