/*
 * Manages classic Bluetooth serial (RFCOMM) links for the engine. connectSppDevice either bonds
 * the device or starts a ConnectionThread that tries three service UUIDs in turn. On success it
 * puts the socket streams on the BluetoothDeviceInfo and starts a ReceiveSppDataThread, which
 * passes incoming bytes either to authentication or to the device's DataHandler. Progress travels
 * as SPP status numbers through the engine's device state manager and comes back through the
 * registered event listener. Its onSppStatus handler starts authentication or, once authenticated,
 * handleSppConnectedEvent, which queries target info and then run info before reporting the
 * connection. The shared connectingDevice and connectionThread fields gate connection attempts
 * across these threads and callbacks.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;

import com.xiaomi.aivsbluetoothsdk.constant.BluetoothConstant;
import com.xiaomi.aivsbluetoothsdk.constant.ThirdPartyVendor;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.interfaces.IBluetoothEventListener;
import com.xiaomi.aivsbluetoothsdk.interfaces.ICustomizeCommWay;
import com.xiaomi.aivsbluetoothsdk.protocol.DataHandler;
import com.xiaomi.aivsbluetoothsdk.protocol.DataInfo;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetDeviceRunInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetTargetInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetDeviceRunInfoResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command.DevicePrivateDataCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.response.DevicePrivateDataResponse;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The constructor registers the listener with the engine and finalize removes it, so SPP, bond and
 * connection events reach this object from construction until it is finalized.
 */
public class SppConnectionManager {
    private static final String TAG = "BluetoothSpp";
    private BluetoothEngineImpl manager;
    /**
     * Non-null while a socket connect is in progress. startConnectSpp refuses to start a second
     * thread while it is set, and the bond-none path reports failure only when it is null. It is
     * set back to null at the end of a connect attempt or by clearConnectionThread.
     */
    private ConnectionThread connectionThread;

    /**
     * Device whose SPP link is being set up; isSppConnecting is only a null test of it.
     * connectSppDevice and the ConnectionThread constructor set it. It is cleared when the adapter
     * turns off, on a connection status other than 1 for the same address, or on any SPP status
     * other than 1 for that address.
     */
    private BluetoothDeviceInfo connectingDevice;

    private IBluetoothEventListener eventListener = new IBluetoothEventListener() {
        @Override
        public void onAdapterStatus(boolean enable, boolean success) {
            // With the adapter off no attempt can finish, so the pending device is dropped and
            // isSppConnecting no longer blocks a later connectSppDevice.
            if (!enable) {
                connectingDevice = null;
            }
        }

        @Override
        public void onDiscoveryStatus(boolean discovery, boolean success) {
        }

        @Override
        public void onDiscovery(BluetoothDeviceExt deviceExt) {
        }

        @Override
        public void onConnection(BluetoothDeviceExt deviceExt, int status) {
            // BLE-tunnel devices and devices without a classic device are ignored, because every
            // step below looks the device up by its classic (EDR) device.
            if (deviceExt.isUseBleType()) {
                XLog.d(TAG, "Device tunnel use ble, no need process spp event");
                return;
            }
            if (deviceExt.getEdrDevice() == null) {
                XLog.d(TAG, "Device not have edr device.no Need process spp event");
                return;
            }
            BluetoothDeviceInfo deviceInfo = manager.getDeviceInfoManager().findDeviceByDevice(deviceExt.getEdrDevice());
            if (deviceInfo == null) {
                XLog.e(TAG, "Fatel Error.get deviceInfo by ext failed");
                return;
            }

            XLog.i(TAG, "Device " + deviceExt.getName() + " Status: " + status);
            // Any connection status other than 1 for the device being connected ends that attempt:
            // the pending marker is cleared and its SPP authentication is stopped. The match is
            // made by address through isSameAddress, not by object identity.
            if (status != 1 && connectingDevice != null && manager.getDeviceStateManager().isSameAddress(deviceExt.getEdrDevice(), connectingDevice.getEdrDevice())) {
                connectingDevice = null;

                manager.getAuth().stopAuthSppDevice(deviceInfo);
            }
            // On connection status 5 or 0, an SPP link in state 1, 2 or 4 is torn down. The
            // DataHandler is then stopped and detached, so the next link gets a new one from
            // onSppDataReceived, and the connect thread reference is dropped.
            if (status == 5 || status == 0) {
                if (deviceInfo.getSppStatus() == 2 || deviceInfo.getSppStatus() == 4 || deviceInfo.getSppStatus() == 1) {
                    disconnectSppDevice(deviceInfo);
                }

                DataHandler protocol = deviceInfo.getProtocol();
                if (protocol != null) {
                    protocol.stopDataHandler();
                    deviceInfo.setProtocol(null);
                }
                clearConnectionThread();
            }
        }

        @Override
        public void onError(BluetoothDeviceExt deviceExt, BaseError error) {
        }

        @Override
        public void onSystemA2dpStatus(BluetoothDevice device, int status) {
        }

        @Override
        public void onA2dpStatus(BluetoothDeviceExt ext, int status) {
        }

        @Override
        public void onSystemHfpStatus(BluetoothDevice device, int status) {
        }

        @Override
        public void onHfpStatus(BluetoothDeviceExt ext, int status) {
        }

        @Override
        public void onBleStatus(BluetoothDeviceExt deviceExt, int status) {
        }

        @Override
        public void onBondStatus(BluetoothDeviceExt deviceExt, int bondStatus) {
            XLog.w(TAG, "-onBondStatus- device : " + deviceExt + ", status : " + bondStatus+", mConnectingSppDevice : " + connectingDevice);
            if (deviceExt != null && deviceExt.getEdrDevice() != null) {
                // Only device types 1 and 3 are handled here; connectSppDevice forces every type
                // other than 3 to 1 before it bonds.
                if (deviceExt.getType() == 1 || deviceExt.getType() == 3) {
                    BluetoothDeviceInfo deviceInfo = manager.getDeviceInfoManager().findDeviceByDevice(deviceExt.getEdrDevice());
                    if (deviceInfo == null) {
                        XLog.e(TAG, "onBondStatus find device not found.");
                        return;
                    }
                    //已连接的时候 Bond状态不需要处理
                    if (deviceInfo.getSppStatus() == 2 || deviceInfo.getSppStatus() == 4) {
                        return;
                    }
                    // Only the device that connectSppDevice is bonding is followed. BOND_BONDED
                    // continues that call's createBond branch by opening the socket, as the
                    // already-bonded branch does directly.
                    if(deviceInfo.equals(connectingDevice)){
                        if (bondStatus == BluetoothDevice.BOND_BONDED) {
                            startConnectSpp(deviceInfo);
                        } else if (bondStatus == BluetoothDevice.BOND_NONE) {
                            // With no connect thread running, losing the bond means the bonding
                            // step itself failed. Bit 0x200 is ORed into the bond reason and
                            // status 5 is reported; for example, reason 10 becomes 10 | 0x200 =
                            // 522.
                            if (connectionThread == null) {
                                int reason = deviceExt.getBondReason();
                                reason |= 0x200;
                                deviceExt.setFailedReason(reason);
                                manager.getDeviceStateManager().notifySppStatus(deviceInfo.getDeviceExt(), 5);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onActiveDeviceChanged(BluetoothDevice device) {
        }

        @Override
        public void onSppStatus(BluetoothDeviceExt deviceExt, int status) {
            // The status is stored before anything else, so the state checks in connectSppDevice
            // and onConnection see it even for status 1. That case returns early and leaves
            // connectingDevice set.
            BluetoothDeviceInfo deviceInfo = manager.getDeviceInfoManager().findDeviceByDevice(deviceExt.getEdrDevice());
            if (deviceInfo == null) {
                XLog.e(TAG, "onSppStatus  Error.get deviceInfo by ext failed");
                return;
            }
            deviceInfo.setSppStatus(status);

            if (1 == status) {
                XLog.i(TAG, "-onSppStatus- CONNECTION_CONNECTING ");
                return;
            }

            if (connectingDevice != null && manager.getDeviceStateManager().isSameAddress(deviceExt.getEdrDevice(), connectingDevice.getEdrDevice())) {
                connectingDevice = null;
            }

            switch (status) {
                // Status 2 is what ConnectionThread reports after the socket opens. Any running
                // authentication is stopped first. Authentication stage 3 then goes straight to
                // handleSppConnectedEvent; any other stage starts authentication again.
                case 2:
                    manager.getAuth().stopAuthSppDevice(deviceInfo);
                    if (deviceInfo.getAuthStage() == 3) {
                        handleSppConnectedEvent(deviceInfo);
                    } else {
                        XLog.i(TAG, "-startAuthSppDevice- process begin");
                        manager.getAuth().startAuthSppDevice(deviceInfo);
                    }
                    break;
                case 0:
                case 5:
                    //这两个状态都会走到这里，不可以用break隔开
                    deviceInfo.setSppStatus(0);
                    manager.getDeviceStateManager().notifyConnection(deviceInfo.getDeviceExt(), status);
                    break;
                default: {
                    XLog.e(TAG, "onSppStatus : " + deviceExt + " received wrong status: " + status);
                    break;
                }
            }
        }

        @Override
        public void onDeviceData(BluetoothDeviceExt deviceExt, byte[] data) {
        }

        @Override
        public void onDeviceVoiceData(BluetoothDeviceExt deviceExt, byte[] data) {
        }

        @Override
        public void onDeviceCommand(BluetoothDeviceExt deviceExt, CommandBase command) {
        }

        @Override
        public void onPowerMode(BluetoothDeviceExt deviceExt, int mode) {
        }
    };

    /**
     * Callback for command 10, which is sent when target info carries the mandatory-upgrade flag.
     * Response status 0 reports connection status 4; any other status fails the connection with
     * code 12292.
     */
    private CommandCallback commandCallback = new CommandCallback() {
        @Override
        public void onCommandResponse(BluetoothDeviceExt deviceExt, CommandBase command) {
            if (command.getStatus() == 0) {
                XLog.i(TAG, "-notifyCommunicationWayForSppMandatoryUpdateOnSppCallBack-  ");
                manager.getDeviceStateManager().notifyConnection(deviceExt, 4);
            } else {
                XLog.w(TAG, "-notifyDeviceCommunicationWay- status : " + command.getStatus());
                failConnection(deviceExt, new BaseError(3, 12292, "response is error."));
            }
        }

        @Override
        public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
            XLog.w(TAG, "-notifyDeviceCommunicationWay- onErrCode >>>>> " + error);
            failConnection(deviceExt, new BaseError(3, 12290, "send cmd failed."));
        }
    };

    /**
     * Records failed reason 771, disconnects through the engine, then reports the error. Every
     * command failure in this class comes here: code 12290 when sending failed and 12292 when the
     * reply was rejected.
     */
    private void failConnection(BluetoothDeviceExt deviceExt, BaseError error) {
        deviceExt.setFailedReason(771);
        manager.disconnect(deviceExt);
        manager.getDeviceStateManager().notifyError(deviceExt, error);
    }

    public SppConnectionManager(BluetoothEngineImpl manager) {
        this.manager = manager;
        manager.addEventListener(eventListener);
    }

    private void checkNeedConnectClassic(final BluetoothDeviceInfo deviceInfo) {
        // Sends command 9 with a 2000 timeout. The reply is cast to DevicePrivateDataCmd for
        // S18-compatible vendor and product IDs and to GetDeviceRunInfoCmd otherwise, so
        // createCommand must build the matching type for the same IDs.
        manager.getCommandDispatcher().sendCommandAsync(deviceInfo, manager.getCommandDispatcher().createCommand(deviceInfo, 9, null), 2000, new CommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDeviceExt deviceExt, CommandBase command) {
                int status;
                CommonResponse response;
                String bleAddress = null;
                String edrAddress = null;
                int powerMode = 0;

                if (ThirdPartyVendor.checkS18Compatibility(deviceExt.getVendorID(), deviceExt.getProductID())) {
                    DevicePrivateDataCmd cmd = (DevicePrivateDataCmd) command;
                    status = cmd.getStatus();
                    DevicePrivateDataResponse devicePrivateDataResponse = (DevicePrivateDataResponse) cmd.getResponse();
                    response = devicePrivateDataResponse;
                    if (devicePrivateDataResponse != null) {
                        bleAddress = devicePrivateDataResponse.getBleAddr();
                        edrAddress = devicePrivateDataResponse.getEdrAddr();
                        powerMode = devicePrivateDataResponse.getPowerMode();
                    }
                } else {
                    GetDeviceRunInfoCmd cmd = (GetDeviceRunInfoCmd) command;
                    status = cmd.getStatus();
                    GetDeviceRunInfoResponse runInfoResponse = cmd.getResponse();
                    response = cmd.getResponse();
                    if (runInfoResponse != null) {
                        bleAddress = runInfoResponse.getBleAddr();
                        edrAddress = runInfoResponse.getEdrAddr();
                        powerMode = runInfoResponse.getPowerMode();
                    }
                }
                // Set once any reply arrives, success or not; handleSppConnectedEvent clears it
                // again on each connected event.
                if (!deviceInfo.isDeviceInfoUpdated()) {
                    deviceInfo.setDeviceInfoUpdated(true);
                }
                XLog.i(TAG, "-checkNeedConnectClassicBluetooth-  status : " + status + ", response : " + response);
                String edr = deviceExt.getEdrAddress();
                // A reply is accepted only with status 0, a non-null body, a reported EDR address
                // equal to the device's own, and a non-empty BLE address. Every other case falls
                // through to the failConnection at the end of this method.
                if (response != null && status == 0) {
                    if (TextUtils.isEmpty(edrAddress) || !(edrAddress).equals(edr)) {
                        XLog.e(TAG, "checkNeedConnectClassicBluetooth ->>>>  response error  " + response);
                        failConnection(deviceExt, new BaseError(3, 12292, "checkNeedConnectClassicBluetooth response is error."));
                        return;
                    }
                    if (!TextUtils.isEmpty(bleAddress)) {
                        // A dual-mode device (type 3) whose two reported addresses differ is only
                        // logged; processing continues.
                        if (deviceExt.getType() == 3 && !edrAddress.equals(bleAddress)) {
                            XLog.e(TAG, "dual device ble edr addresses not equal. device:" + deviceExt);
                        }
                        // A known BLE address on a non-fast-pair device is replaced when the
                        // reported one differs. The old BLE device's bond is removed if it exists,
                        // and the new remote device is stored. Unless the device connects SPP
                        // directly, the SPP link is then closed and no connection status is sent.
                        if (!TextUtils.isEmpty(deviceExt.getBleAddress()) && !deviceExt.isFastPair()) {
                            if (!(bleAddress).equals(deviceExt.getBleAddress()) && !deviceExt.isFastPair()) {
                                if (deviceExt.getBleDevice() != null && manager.getEdrManager().isBonded(deviceExt.getBleDevice())) {
                                    manager.getEdrManager().removeBond(deviceExt.getBleDevice());
                                }
                                deviceExt.setBleAddress(bleAddress);
                                deviceExt.setBleDevice(manager.getDeviceStateManager().getRemoteDevice(bleAddress));
                                if (!deviceExt.isDirectlyConnectSpp()) {
                                    disconnectSppDevice(deviceInfo);
                                    return;
                                }
                            }
                        } else {
                            // No BLE address is known yet, or the device is fast pair: the
                            // reported address and its remote device are taken as they are.
                            deviceExt.setBleAddress(bleAddress);
                            deviceExt.setBleDevice(manager.getDeviceStateManager().getRemoteDevice(bleAddress));
                        }

                        XLog.i(TAG, "-checkNeedConnectClassicBluetooth- powerMode : " + powerMode);
                        manager.getDeviceStateManager().notifyPowerMode(deviceExt, powerMode);
                        // Power mode 1 reports connection status 4 at once. Otherwise the classic
                        // profile state decides: 0 starts a profile connect; 2 refreshes the state
                        // and reports 4 only for a non-BLE device whose SPP status is 2 or 4; any
                        // other value reports 5.
                        if (powerMode == 1) {
                            manager.getDeviceStateManager().notifyConnection(deviceExt, 4);
                        } else {

                            int ret = manager.getProfileManager().getProfileConnectionState(deviceExt.getEdrDevice());
                            XLog.i(TAG, "-checkNeedConnectClassicBluetooth- connect classic device ret : " + ret);
                            if (ret == 0) {
                                manager.connectDeviceProfile(deviceExt);
                            } else if (ret == 2) {
                                XLog.i(TAG, "-checkNeedConnectClassicBluetooth-, mConnectedDevice : " + deviceInfo);
                                //已经处于经典蓝牙连接状态，强制走一次断开
                                manager.getProfileManager().refreshConnectionState(deviceInfo);
                                if (!deviceInfo.isUseBleType() && (deviceInfo.getSppStatus() == 2 || deviceInfo.getSppStatus() == 4)) {
                                    manager.getDeviceStateManager().notifyConnection(deviceExt, 4);
                                }
                            } else {
                                XLog.w(TAG, "-checkNeedConnectClassicBluetooth- this case don't handler.");
                                manager.getDeviceStateManager().notifyConnection(deviceExt, 5);
                            }
                        }
                        return;
                    }
                }
                XLog.e(TAG, "checkNeedConnectClassicBluetooth ->>>>  response error  " + response);
                failConnection(deviceExt, new BaseError(3, 12292, "checkNeedConnectClassicBluetooth response is error."));
            }

            @Override
            public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
                XLog.w(TAG, "-checkNeedConnectClassicBluetooth- " + (deviceInfo == null ? "NULL" : deviceInfo.getDeviceName()) + " onErrCode >>>>> " + error);
                failConnection(deviceExt, new BaseError(3, 12290, "send cmd failed."));
            }
        });
    }

    /**
     * Starts at most one ConnectionThread. A call while one exists is only logged and no status is
     * sent for it, so the caller's device keeps whatever state it had.
     */
    private void startConnectSpp(BluetoothDeviceInfo deviceInfo) {
        XLog.i(TAG, "-startConnectSpp- device : " + deviceInfo.getDeviceName() + ", mConnectionThread : " + connectionThread + ", mConnectingSppDevice:" + connectingDevice);
        if (deviceInfo == null || connectionThread != null) {
            XLog.e(TAG, "-startConnectSpp-  system busy task already exist.");
        } else {
            connectionThread = new ConnectionThread(deviceInfo);
            connectionThread.start();
        }
    }

    /**
     * One reader per device, tracked on the device info. The reader clears the slot when it exits,
     * so a later link can start a new one.
     */
    private void startReceiveThread(BluetoothDeviceInfo deviceInfo) {
        if (deviceInfo.getReadThread() == null) {
            ReceiveSppDataThread receiveSppDataThread = new ReceiveSppDataThread(deviceInfo);
            deviceInfo.setReadThread(receiveSppDataThread);
            receiveSppDataThread.start();
        }
    }

    private class ReceiveSppDataThread extends Thread {
        private BluetoothDeviceInfo device;

        private ReceiveSppDataThread(BluetoothDeviceInfo device) {
            super("ReceiveSppDataThread-" + device.getDeviceName());
            this.device = device;
        }

        @Override
        public void run() {
            XLog.d(TAG, "ReceiveSppDataThread-" + device.getDeviceName() + " start.");

            // The next read overwrites the shared buffer, so each chunk handed on gets its own
            // exact-length copy; for example, a 20-byte read passes a 20-byte array.
            byte[] buffer = new byte[4096];
            int bytesNum = 0;
            byte[] dataReceived = null;
            while (true) {
                try {
                    if ((bytesNum = device.getInputStream().read(buffer)) > 0) {
                        dataReceived = new byte[bytesNum];
                        System.arraycopy(buffer, 0, dataReceived, 0, bytesNum);
                        onSppDataReceived(device, dataReceived);
                    } else {
                        // A read that returns no bytes waits 30 ms before reading again.
                        sleep(30);
                    }
                } catch (Exception e) {
                    XLog.e(TAG, "-ReceiveSppDataThread- have an exception : " + e.toString());
                    e.printStackTrace();
                    break;
                }
                // Streams cleared by disconnectSppDevice also stop the loop once the current chunk
                // is handled.
                if (device.getInputStream() == null) {
                    break;
                }
            }
            // On exit the link is torn down and status 0 is reported; then the read-thread slot is
            // freed for startReceiveThread.
            disconnectSppDevice(device);
            device.setReadThread(null);
            XLog.d(TAG, "ReceiveSppDataThread exit");
        }
    }

    /**
     * Opens the RFCOMM socket on its own thread, because BluetoothSocket.connect blocks until it
     * connects or fails.
     */
    private class ConnectionThread extends Thread {
        private BluetoothDeviceInfo device;
        private BluetoothSocket socket;
        private InputStream inputStream;
        private OutputStream outputStream;

        /**
         * Marks the device as connecting as soon as the thread is built: it sets connectingDevice
         * and SPP status 1 directly on the info, with no notification.
         */
        private ConnectionThread(BluetoothDeviceInfo device) {
            super("ConnectionThread-" + device.getDeviceName());
            this.device = device;
            connectingDevice = device;
            device.setSppStatus(1);
        }

        /**
         * Returns 0 with the socket and both streams held in fields, or 5 after closing any
         * half-open socket. For example, a refused connect returns 5 and the caller tries the next
         * UUID.
         */
        private int connectWithUuid(UUID uuid) {
            try {
                XLog.d(TAG, "===>createRfcommSocket uuid:" + uuid);
                socket = device.getEdrDevice().createRfcommSocketToServiceRecord(uuid);
                socket.connect();
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                return 0;
            } catch (Exception e) {
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e1) {
                    XLog.e(TAG, "spp connect close exception : " + e1.getMessage());
                }
                XLog.e(TAG, "spp connect occurred exception : " + e.getMessage());
                return 5;
            }
        }

        @Override
        public synchronized void run() {
            XLog.d(TAG, "spp connect start. mDevice : " + device);
            // Devices served by the MMA service are registered with it and no socket is opened
            // here.
            if (manager.isUseMmaService(device.getDeviceExt())) {
                XLog.d(TAG, "ConnectSppUUID: register mma service. device:" + device);
                manager.registerMmaService(device.getEdrDevice(), device.getVendorID(), device.getProductID(), 0);
                return;
            }
            if (device != null) {
                //第一次连接spp
                int ret = connectWithUuid(BluetoothConstant.UUID_SPP);
                if (ret != 0) {
                    //第二次连接spp
                    XLog.d(TAG, "spp retry connect start. mDevice : " + device);
                    ret = connectWithUuid(BluetoothConstant.UUID_SPP_SELTETO);
                }
                if (ret != 0) {
                    // 如果failed。尝试用MIUI UUID连接
                    XLog.w(TAG, "spp retry connect MIUI UUID.");
                    ret = connectWithUuid(BluetoothConstant.UUID_SPP_MIUI);
                    device.setAuthCmd(ret == 0 ? true : false);
                }
                // After all three attempts fail, last error 523 is recorded, disconnectSppDevice
                // reports status 0, and the thread slot is freed.
                if (ret != 0) {
                    XLog.e(TAG, "spp connect failed.");
                    device.setLastError(523);
                    disconnectSppDevice(device);
                    connectionThread = null;
                    return;
                } else {
                    // The slot is cleared and the streams are stored on the device info before
                    // status 2 is sent, so code reacting to that status can already write through
                    // writeDataToSppDevice. The reader starts last.
                    connectionThread = null;
                    XLog.i(TAG, "spp connect ok.");
                    device.setSocket(socket);
                    device.setInputStream(inputStream);
                    device.setOutputStream(outputStream);
                    manager.getDeviceStateManager().notifySppStatus(device.getDeviceExt(), 2);
                    startReceiveThread(device);
                }
            }
            XLog.d(TAG, "ConnectionThread exit");
        }
    }

    /**
     * Stops any scan first. The checks run in this order: no classic device (last error 774,
     * status 5); another device connecting (status 1 reported for this one); this device already
     * at 1, 2 or 4 (its status reported again). Only after these are the auth stage reset to 0 and
     * the device marked as connecting.
     */
    public synchronized void connectSppDevice(BluetoothDeviceInfo deviceInfo) {

        if (manager.getScanController().isDiscovering()) {
            manager.getScanController().stopAllScans();
        }

        if (deviceInfo.getEdrDevice() == null) {
            XLog.w(TAG, "-connectSppDevice-  edr device not exist.connect failed");
            deviceInfo.setLastError(774);
            manager.getDeviceStateManager().notifySppStatus(deviceInfo.getDeviceExt(), 5);
            return;
        }
        if (isSppConnecting()) {
            XLog.e(TAG, "Current Spp Connecting Device" + connectingDevice + " compare to " + deviceInfo);
            manager.getDeviceStateManager().notifySppStatus(deviceInfo.getDeviceExt(), 1);
            return;
        }
        if (deviceInfo.getSppStatus() == 1) {
            XLog.i(TAG, "-connectSppDevice- current device on CONNECTION_CONNECTING ");
            manager.getDeviceStateManager().notifySppStatus(deviceInfo.getDeviceExt(), 1);
            return;
        }
        if (deviceInfo.getSppStatus() == 2) {
            XLog.i(TAG, "-connectSppDevice- already connected  : " + deviceInfo.getDeviceName());
            manager.getDeviceStateManager().notifySppStatus(deviceInfo.getDeviceExt(), 2);
            return;
        }
        if (deviceInfo.getSppStatus() == 4) {
            XLog.i(TAG, "-connectSppDevice- already connected OK : " + deviceInfo.getDeviceName());
            manager.getDeviceStateManager().notifySppStatus(deviceInfo.getDeviceExt(), 4);
            return;
        }

        deviceInfo.setAuthStage(0);
        connectingDevice = deviceInfo;

        // Type 3 is kept and any other type becomes 1, the two types onBondStatus follows.
        if (deviceInfo.getType() != 3) {
            deviceInfo.setType(1);
        }
        boolean isPaired = manager.getEdrManager().isBonded(deviceInfo.getEdrDevice());
        boolean isBonded = manager.getEdrManager().isBonded(deviceInfo.getEdrDevice());
        XLog.i(TAG, "-connectSppDevice- isPaired : " + isPaired);
        //创建，但还未绑定通道的话，需要去绑定通道
        if (!isPaired && !isBonded) {
            manager.getEdrManager().createBond(deviceInfo.getEdrDevice());
        } else {
            manager.getProfileManager().connectEdr(deviceInfo);
            startConnectSpp(deviceInfo);
        }
    }

    /**
     * Runs on the reader thread. Until authentication is done, every chunk goes to
     * processAuthData. After that, only chunks accepted by isAuthPacket are wrapped as type 1
     * DataInfo for the device's DataHandler, which is created on first use and reused until
     * onConnection detaches it.
     */
    protected void onSppDataReceived(BluetoothDeviceInfo deviceInfo, byte[] data) {
        if (deviceInfo == null || data == null) {
            XLog.e(TAG, "-onSppDataNotification- Wrong param");
            return;
        }
        XLog.d(TAG, "SPP_RCV::data:[" + CHexConver.byte2HexStr(data, data.length) + "]");

        if(!manager.getAuth().isAuthDone(deviceInfo)){
            manager.getAuth().processAuthData(deviceInfo,data);
            return;
        }

        if(!manager.getAuth().isAuthPacket(deviceInfo,data)){
            XLog.e(TAG,"onSppDataNotification: data invalid before auth, skip process.");
            return;
        }

        DataInfo dataInfo = new DataInfo();
        dataInfo.setType(1);
        dataInfo.setRecvData(data);

        DataHandler protocol = deviceInfo.getProtocol();
        if (protocol == null) {
            protocol = new DataHandler(manager, deviceInfo);
            deviceInfo.setProtocol(protocol);
        }
        protocol.postDataWithoutResponse(dataInfo);
    }

    public boolean isSppConnecting() {
        XLog.i(TAG, "-isSppConnecting- mConnectingSppDevice : "+connectingDevice);
        return connectingDevice != null;
    }

    /**
     * Returns 0 on success, 60929 when the data, the device or the output stream is missing, and 3
     * when sending fails. The log shows at most the first 50 bytes; a 120-byte packet logs 50.
     * Being synchronized, two writes made through this method never interleave on a stream.
     */
    public synchronized int writeDataToSppDevice(BluetoothDeviceInfo deviceInfo, byte[] data) {
        if (data == null || deviceInfo == null) {
            XLog.w(TAG, "data is null.");
            return 60929;
        }
        XLog.d(TAG, "SPP_SEND::data(50Bytes) [" + CHexConver.byte2HexStr(data, data.length <= 50 ? data.length : 50) + "]");
        // MMA-service devices send through the engine instead of the socket stream, which that
        // path never opens.
        if (manager.isUseMmaService(deviceInfo.getDeviceExt())) {
            boolean sent = manager.sendMmaServiceData(deviceInfo.getEdrDevice(), data);
            if (!sent) {
                XLog.e(TAG, "writeDataToSppDevice: send mma service data failed. device:" + deviceInfo);
                return 3;
            }
            return 0;
        } else {
            if (deviceInfo.getOutputStream() == null) {
                XLog.w(TAG, "bluetoothOutputStream is null.");
                return 60929;
            }
            try {
                deviceInfo.getOutputStream().write(data);
                return 0;
            } catch (Exception e) {
                XLog.w(TAG, "-writeDataToSppDevice- have an exception : " + e.toString());
                e.printStackTrace();
            }
            return 3;
        }
    }

    public BluetoothDeviceInfo getConnectingDevice() {
        return connectingDevice;
    }

    /**
     * Sets SPP status 4 and clears the device-info-updated flag, which checkNeedConnectClassic
     * sets again when its reply arrives. Auto-connect devices first query target info with command
     * 2; others skip straight to the upgrade or classic check.
     */
    public void handleSppConnectedEvent(BluetoothDeviceInfo deviceInfo) {
        XLog.i(TAG, "-handleSppConnectedEvent- device : " + deviceInfo);
        deviceInfo.setSppStatus(4);
        if (deviceInfo.isDeviceInfoUpdated()) {
            deviceInfo.setDeviceInfoUpdated(false);
        }
        if (deviceInfo.isAutoConnect()) {
            manager.getCommandDispatcher().sendCommandAsync(deviceInfo, manager.getCommandDispatcher().createCommand(deviceInfo, 2, null), 2000, new CommandCallback() {
                @Override
                public void onCommandResponse(BluetoothDeviceExt deviceExt, CommandBase command) {
                    GetTargetInfoCmd cmd = (GetTargetInfoCmd) command;
                    XLog.i(TAG, "-handleSppConnectedEvent- GetTargetInfoCmd " + cmd);
                    if (cmd.getStatus() == 0) {
                        GetTargetInfoResponse targetInfoResponse = cmd.getResponse();
                        // Target info, color type, vendor ID and product ID are stored on the ext
                        // before the optional checks, so checkNeedConnectClassic later chooses its
                        // reply type from these IDs.
                        deviceExt.setTargetInfoResponse(targetInfoResponse);
                        deviceExt.setColorType(targetInfoResponse.getColorType());

                        int vid = targetInfoResponse.getVendorID();
                        deviceExt.setVendorID(vid);
                        int pid = targetInfoResponse.getProductID();
                        deviceExt.setProductID(pid);

                        XLog.i(TAG,"-handleSppConnectedEvent- DeviceStatus : "+deviceInfo);

                        // An app-supplied ICustomizeCommWay under this config key may reject the
                        // firmware. A rejection records failed reason 773 and updates the device
                        // state without disconnecting or sending a further command.
                        ICustomizeCommWay customizeCommWay = (ICustomizeCommWay) manager.getConfig().getObject("rcsp.customized.comm.way");
                        if(customizeCommWay != null){
                            // 检查是否匹配应用端要求的固件
                            if(!customizeCommWay.judgeDeviceMatchAppVersion(vid,pid)){
                                deviceExt.setFailedReason(773);
                                manager.updateDeviceState(deviceExt);
                                return;
                            }

                            boolean isFastPair = customizeCommWay.isFastPairDevice(vid,pid);
                            XLog.d(TAG,"handleSppConnectedEvent: update fast pair:"+isFastPair);
                            deviceExt.setFastPair(isFastPair);
                        }

                        boolean mtu = false;

                        GetTargetInfoResponse baseResponse = targetInfoResponse;
                        if (baseResponse != null) {
                            // Only a flag value of exactly 1 sends command 10; any other value
                            // stores the codec type and continues with the classic check.
                            if (baseResponse.getMandatoryUpgradeFlag() == 1) {
                                mtu = true;
                            }
                        }

                        if (mtu) {
                            manager.getCommandDispatcher().sendCommandAsync(deviceInfo, manager.getCommandDispatcher().createCommand(deviceInfo, 10, null), 2000, commandCallback);
                        } else {
                            XLog.i(TAG, "-handleSppConnectedEvent- checkNeedConnectClassicBluetooth 00000");
                            deviceInfo.setCodecType(baseResponse.getCodecType());
                            checkNeedConnectClassic(deviceInfo);
                        }
                    } else {
                        XLog.w(TAG, "handleSppConnectedEvent ->>>> spp GetTargetInfoCmd response error  " + cmd.getResponse());
                        failConnection(deviceExt, new BaseError(3, 12292, "response is error."));
                    }
                }

                @Override
                public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
                    XLog.e(TAG, "-handleSppConnectedEvent- have onErrCode: " + error);
                    failConnection(deviceExt, new BaseError(3, 12290, "send cmd failed."));
                }
            });
        } else {
            // Without auto-connect, a device flagged for mandatory upgrade reports connection
            // status 4 directly; any other device goes through the run-info check.
            deviceInfo.setAutoConnect(false);
            if (deviceInfo.isMandatoryUpgrade()) {
                manager.getDeviceStateManager().notifyConnection(deviceInfo.getDeviceExt(), 4);
            } else {
                XLog.i(TAG, "-handleSppConnectedEvent- checkNeedConnectClassicBluetooth");
                checkNeedConnectClassic(deviceInfo);
            }
        }
    }

    /**
     * Drops only the reference, which lets startConnectSpp start a new thread. A thread still
     * connecting keeps running.
     */
    public void clearConnectionThread(){
        if(connectionThread!=null){
            connectionThread = null;
        }
    }

    /**
     * MMA-service devices get a service cleanup instead of closing a socket. Both paths clear the
     * socket and both streams and report SPP status 0, which the listener's onSppStatus passes on
     * as connection status 0.
     */
    public synchronized void disconnectSppDevice(BluetoothDeviceInfo deviceInfo) {
        if (manager.isUseMmaService(deviceInfo.getDeviceExt())) {
            XLog.i(TAG, "isUseMmaService not disconnect spp channel");
            manager.cleanupMmaService(deviceInfo.getDeviceExt());
            deviceInfo.setSocket((BluetoothSocket) null);
            deviceInfo.setInputStream((InputStream)null);
            deviceInfo.setOutputStream((OutputStream)null);
            manager.getDeviceStateManager().notifySppStatus(deviceInfo.getDeviceExt(), 0);
        } else {
            XLog.i(TAG, "-disconnectSppDevice- device : " + (deviceInfo == null ? "null" : deviceInfo.getDeviceName()));
            // The socket is closed before the streams. Each close failure is only logged, so the
            // remaining resources are still released and the status is still reported.
            if (deviceInfo.getSocket() != null) {
                try {
                    deviceInfo.getSocket().close();
                } catch (Exception e) {
                    e.printStackTrace();
                    XLog.e(TAG, "BluetoothSocket close", e);
                }
                deviceInfo.setSocket((BluetoothSocket) null);
            }
            if (deviceInfo.getInputStream() != null) {
                try {
                    deviceInfo.getInputStream().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deviceInfo.setInputStream((InputStream) null);
            }
            if (deviceInfo.getOutputStream() != null) {
                try {
                    deviceInfo.getOutputStream().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deviceInfo.setOutputStream((OutputStream) null);
            }
            manager.getDeviceStateManager().notifySppStatus(deviceInfo.getDeviceExt(), 0);
        }
    }

    /**
     * Unregisters the listener added in the constructor, so the engine stops sending events to a
     * collected manager.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        manager.removeEventListener(eventListener);
    }
}
