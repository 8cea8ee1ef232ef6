/*
 * Runs the BLE side of a device connection. It opens a GATT link, bonding first where asked, then
 * checks for the expected service and enables notifications on its notify characteristic. Next it
 * requests a larger MTU and starts authentication. When handleBleConnectedEvent runs, it sends a
 * chain of commands (target info, then run info or private data, then communication way) and uses
 * the replies to choose what comes next: connect profiles, wake classic Bluetooth, hand over to
 * SPP, or report failure. The engine event listener, the GATT callback and the CommandCallback
 * fields pass control between these stages, and most follow-ups are posted to the main handler.
 * The shared fields hold the one device being connected, the bond-retry counters, the MTU-derived
 * write block size and two flags that pair the MTU request with its timeout.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.SystemClock;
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
import com.xiaomi.aivsbluetoothsdk.utils.CommonUtil;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

public class BluetoothBleManager {
    private static final String TAG = "BluetoothBle";
    /**
     * Window after the last createBond during which a BOND_NONE result counts as retryable.
     * Together with the failure counter's limit of 3, it bounds how many times onBondStatus starts
     * bonding again.
     */
    private static final long BOND_TIMEOUT_MS = 5000;
    private static final int CONNECT_PRIORITY = 2;
    /**
     * Number of times a failed notification-descriptor write has been retried.
     * onServicesDiscovered resets it before each first attempt, and onBleNotificationStatus resets
     * it when it gives up.
     */
    private int serviceRetryCount;
    /**
     * Wall-clock milliseconds when bonding was last started. onBondStatus measures the gap from
     * this against BOND_TIMEOUT_MS.
     */
    private long lastBondTime;
    /**
     * Consecutive BOND_NONE results for the connecting device. It is set back to zero when bonding
     * starts, succeeds or is finally abandoned.
     */
    private int bondFailedCount;
    /**
     * The single device whose BLE connection is in progress. While it is non-null,
     * connectBleDevice turns other devices away and isBleConnecting returns true.
     * notifyBleConnectStatus clears it for any status other than 1, and so do bond success, bond
     * failure, the adapter turning off and a non-1 onConnection event for the same address.
     */
    private BluetoothDeviceInfo connectingDevice;
    private BluetoothEngineImpl deviceManager;
    /**
     * Bytes sent per characteristic write. It starts at 20 and becomes mtu - 3 after a successful
     * MTU change, so an MTU of 512 gives 509. It goes back to 20 on MTU timeout or GATT
     * disconnect. It is one field for the whole manager, not one per device.
     */
    private int writeBlockSize = 20;
    /**
     * True from the moment ChangeMtuRunnable posts an MTU request until onBleDataBlockChanged or
     * the timeout handles it. It is also cleared when notifyBleConnectStatus sees any status other
     * than 1.
     */
    private boolean isChangeMtu = false;
    /**
     * Set by onBleDataBlockChanged once an MTU result (success or failure) has arrived.
     * ChangeMtuRunnable uses it to skip a second request and consumes it before starting
     * authentication.
     */
    private boolean isMtuNotify = false;
    /**
     * The pending MTU step, posted on the main handler. Keeping the reference lets cancelMtuChange
     * remove it and lets the runnable re-post itself as a timeout.
     */
    private ChangeMtuRunnable mtuChangeRunnable;

    /**
     * Engine-wide listener that the constructor registers. Only adapter, bond and connection
     * events are acted on; the other overrides do nothing.
     */
    private IBluetoothEventListener eventListener = new IBluetoothEventListener() {
        @Override
        public void onAdapterStatus(boolean enabled, boolean oldState) {
            // Turning the adapter off drops the in-progress device so that a later
            // connectBleDevice is not refused as busy.
            if (!enabled) {
                if (connectingDevice != null) {
                    connectingDevice = null;
                }
            }
        }

        @Override
        public void onBondStatus(BluetoothDeviceExt device, int status) {
            // Fast-pair devices handle bonding elsewhere, so their bond changes are only logged
            // here.
            if (device != null && device.isFastPair()) {
                XLog.d(TAG, "onBondStatus: status:" + status);
                return;
            }
            if (device == null || device.getBleDevice() == null) {
                return;
            }
            // Only device types 2 and 3 take part in BLE bonding handling; other types fall
            // through without effect.
            if (device.getType() == 2 || device.getType() == 3) {
                BluetoothDeviceInfo dInfo = deviceManager.getDeviceInfoManager().findDeviceByDevice(device.getBleDevice());
                if (dInfo == null) {
                    XLog.e(TAG, "--Bond ble get device failed--");
                    return;
                }
                // Bond failures matter only for the device this manager is currently connecting,
                // matched by address.
                if (connectingDevice != null && deviceManager.getDeviceStateManager().isSameAddress(connectingDevice.getBleDevice(), device.getBleDevice())) {
                    XLog.i(TAG, "-onBondStatus- >>>> status : " + status + ", mConnectingBleDevice : " + connectingDevice +
                            " ,device : " + dInfo);
                    if (status == BluetoothDevice.BOND_NONE) {
                        // Retry rule: the failure must come within 5000 ms of the last bond start,
                        // and the incremented count must be below 3. For example, a first failure
                        // at 1200 ms makes the count 1, so the code sleeps 500 ms and bonds again.
                        // The third failure makes the count 3 and falls through to the failure
                        // report. The sleep blocks whichever thread delivers the bond event.
                        long curTime = Calendar.getInstance().getTimeInMillis();
                        // Absolute difference, so a negative gap is judged by its size against the
                        // timeout.
                        long deltaTime = Math.abs(curTime - lastBondTime);
                        // Below KITKAT the retry branch is skipped entirely, and a single
                        // BOND_NONE goes straight to the failure report.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            bondFailedCount++;
                            if (deltaTime < BOND_TIMEOUT_MS && bondFailedCount < 3) {
                                SystemClock.sleep(500);
                                lastBondTime = Calendar.getInstance().getTimeInMillis();
                                BluetoothDevice bleDevice = device.getBleDevice();
                                if (bleDevice != null) {
                                    boolean success = bleDevice.createBond();
                                    XLog.w(TAG, "-onBondStatus- isStartBond..." + success + " ,failedCount : " + bondFailedCount);
                                    if (success) {
                                        // createBond returned true, so the device stays the
                                        // connecting one and the next bond event decides again.
                                        connectingDevice = dInfo;
                                        return;
                                    }
                                }
                            }
                        }
                        // Bonding is abandoned. The counter resets and bit 8 is ORed into the
                        // failed reason so that earlier reason bits survive. Status 5 then passes
                        // through notifyBleConnectStatus, which also clears connectingDevice.
                        XLog.w(TAG, "-callbackConnectBleFailed- device : " + device);
                        bondFailedCount = 0;
                        connectingDevice = null;
                        dInfo.setFailedReason(dInfo.getFailedReason() | (1 << 8));
                        notifyBleConnectStatus(dInfo, 5);
                        return;
                    }
                }

                // Bond success is acted on for the connecting device when its stored type is 2, or
                // for any device whose BLE status is already 2 or 4.
                if ((connectingDevice != null && deviceManager.getDeviceStateManager().isSameAddress(connectingDevice.getBleDevice(), device.getBleDevice()) && dInfo.getType() == 2)
                        || dInfo.getBleStatus() == 2
                        || dInfo.getBleStatus() == 4) {
                    if (status == BluetoothDevice.BOND_BONDED) {
                        bondFailedCount = 0;
                        connectingDevice = null;
                        // There is no GATT yet when connectBleDevice bonded before connecting.
                        // Finishing the bond is what starts the GATT connection in that case.
                        if (dInfo.getGatt() == null) {
                            XLog.d(TAG, "-onBondStatus- bond success connect gatt");
                            connectBluetoothGatt(dInfo);
                            return;
                        }

                        // Auth stage 3 skips further setup. Otherwise, a device that already
                        // enabled notifications (pendingReconnect is set in
                        // onBleNotificationStatus) goes on to the MTU step, and any other device
                        // enables notifications first.
                        if (dInfo.getAuthStage() != 3) {
                            if (dInfo.isPendingReconnect()) {
                                scheduleMtuChange(dInfo);
                            } else {
                                // Devices whose discovered service has the ANBEI characteristic
                                // pair use the ANBEI notify characteristic; all others use the
                                // standard one.
                                UUID uuid = dInfo.isAuthCmd() ? BluetoothConstant.UUID_NOTIFICATION_ANBEI : BluetoothConstant.UUID_NOTIFICATION;
                                enableNotification(dInfo, uuid);
                            }
                        }
                    }
                }
            }

        }

        @Override
        public void onActiveDeviceChanged(BluetoothDevice device) {

        }

        // Reacts to overall connection status changes reported by the engine. A status other than
        // 1 for the connecting device abandons BLE setup, and status 0 or 5 tears down the GATT
        // link and the data handler.
        @Override
        public void onConnection(BluetoothDeviceExt device, int status) {
            // Devices without a BLE side are ignored. The device argument itself is used without a
            // null check.
            if (device.getBleDevice() == null) {
                XLog.d(TAG, "Device not have ble device.no need process ble connection event");
                return;
            }
            BluetoothDeviceInfo info = deviceManager.getDeviceInfoManager().findDeviceByExt(device);
            if (info == null) {
                XLog.e(TAG, "Fatal Error.get deviceInfo by ext failed");
                return;
            }
            XLog.d(TAG, "Device " + device.getName() + " Status: " + status);
            if (status != 1) {
                // Stops authentication and any pending MTU step, so that neither fires for a link
                // that is going away.
                if (connectingDevice != null && deviceManager.getDeviceStateManager().isSameAddress(device.getBleDevice(), connectingDevice.getBleDevice())) {
                    connectingDevice = null;
                    deviceManager.getAuth().stopAuthBleDevice(info);
                    cancelMtuChange();
                }
            }

            if (status == 5 || status == 0) {
                // GATT is closed only when BLE had reached status 2 or 4. disconnectBleDevice then
                // reports status 0 through notifyBleConnectStatus.
                if (info.getBleStatus() == 2 || info.getBleStatus() == 4) {
                    disconnectBleDevice(info);
                }

                // Stops the lazily created DataHandler and detaches it, so that
                // onBleDataNotification builds a fresh one after reconnecting.
                DataHandler protocol = info.getProtocol();
                if (protocol != null) {
                    protocol.stopDataHandler();
                    info.setProtocol(null);
                }
            }
        }

        @Override
        public void onDiscovery(BluetoothDeviceExt deviceExt) {

        }

        @Override
        public void onDeviceData(BluetoothDeviceExt deviceExt, byte[] buffer) {

        }

        @Override
        public void onDeviceVoiceData(BluetoothDeviceExt deviceExt, byte[] buffer) {

        }

        @Override
        public void onDeviceCommand(BluetoothDeviceExt deviceExt, CommandBase command) {

        }

        @Override
        public void onSystemA2dpStatus(BluetoothDevice device, int status) {

        }

        @Override
        public void onSystemHfpStatus(BluetoothDevice device, int status) {

        }

        @Override
        public void onPowerMode(BluetoothDeviceExt deviceExt, int mode) {

        }

        @Override
        public void onError(BluetoothDeviceExt deviceExt, BaseError error) {

        }

        @Override
        public void onHfpStatus(BluetoothDeviceExt deviceExt, int status) {

        }

        @Override
        public void onA2dpStatus(BluetoothDeviceExt deviceExt, int status) {

        }

        @Override
        public void onSppStatus(BluetoothDeviceExt deviceExt, int status) {

        }

        @Override
        public void onBleStatus(BluetoothDeviceExt deviceExt, int status) {

        }

        @Override
        public void onDiscoveryStatus(boolean discovering, boolean oldState) {

        }
    };

    /**
     * Reply handler for command 12, sent from handleBleConnectedEvent when no mandatory upgrade is
     * flagged. The outcome is only logged and the connection flow does not wait on it.
     */
    private CommandCallback virtualAddrCallback = new CommandCallback() {
        @Override
        public void onCommandResponse(BluetoothDeviceExt device, CommandBase cmd) {
            XLog.d(TAG, "-notifyPhoneVirtualAddr- response : " + cmd);
        }

        @Override
        public void onErrCode(BluetoothDeviceExt device, BaseError error) {
            XLog.w(TAG, "-notifyPhoneVirtualAddr- onErrCode : " + error);
        }
    };

    /**
     * Reply handler for command 10, sent from privateDataCallback during a mandatory upgrade.
     * Status 0 schedules an SPP connection and any other result fails the connection.
     */
    private CommandCallback mandatoryUpdateCallback = new CommandCallback() {
        @Override
        public void onCommandResponse(final BluetoothDeviceExt device, CommandBase cmd) {
            if (cmd.getStatus() == 0) {
                XLog.d(TAG, "-notifyCommunicationWayForSppMandatoryOnBleUpdateCallBack-");
                // After 500 ms the device is marked as waiting for update and SPP is connected,
                // looking the stored record up again at that time.
                CommonUtil.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        XLog.i(TAG, "-notifyDeviceCommunicationWay- MandatoryUpdate, need to connect spp.");
                        device.setIsWaitingForUpdate(true);
                        BluetoothDeviceInfo deviceInfo = deviceManager.getDeviceInfoManager().findDeviceByExt(device);
                        if (deviceInfo != null) {
                            deviceManager.getSppConnectionManager().connectSppDevice(deviceInfo);
                        }
                    }
                }, 500L);
            } else {
                XLog.w(TAG, "-notifyDeviceCommunicationWay- status : " + cmd.getStatus());
                // A non-zero reply status ends the attempt through reportConnectFailure with
                // sub-code 12292.
                reportConnectFailure(
                        device,
                        new BaseError(
                                3,
                                12292,
                                "response is error."
                        )
                );
            }
        }

        @Override
        public void onErrCode(BluetoothDeviceExt device, BaseError error) {
            XLog.w(TAG, "-notifyDeviceCommunicationWay- onErrCode >>>>> " + error);
            reportConnectFailure(
                    device,
                    new BaseError(
                            3,
                            12290,
                            "send cmd failed."
                    )
            );
        }
    };

    /**
     * Reply handler for command 9 when a mandatory upgrade is flagged and the device does not use
     * BLE. It records the classic address and power mode, then sends command 10, whose reply goes
     * to mandatoryUpdateCallback.
     */
    private CommandCallback privateDataCallback = new CommandCallback() {
        @Override
        public void onCommandResponse(final BluetoothDeviceExt device, CommandBase cmd) {
            String getEdrAddr;
            String getBleAddr;
            int isPowerMode;
            int status;
            CommonResponse response = null;
            // Vendor/product pairs that pass the S18 check reply with DevicePrivateDataCmd; all
            // others reply with GetDeviceRunInfoCmd. Both give EDR address, BLE address and power
            // mode. A missing response leaves the addresses null and the power mode 0.
            if (ThirdPartyVendor.checkS18Compatibility(device.getVendorID(), device.getProductID())) {
                DevicePrivateDataCmd s18DataCmd = (DevicePrivateDataCmd) cmd;
                status = s18DataCmd.getStatus();
                DevicePrivateDataResponse dpdResponse = (DevicePrivateDataResponse) s18DataCmd.getResponse();
                getEdrAddr = dpdResponse == null ? null : dpdResponse.getEdrAddr();
                getBleAddr = dpdResponse == null ? null : dpdResponse.getBleAddr();
                isPowerMode = dpdResponse == null ? 0 : dpdResponse.getPowerMode();
                response = dpdResponse;
            } else {
                GetDeviceRunInfoCmd getDeviceRunInfoCmd = (GetDeviceRunInfoCmd) cmd;
                status = getDeviceRunInfoCmd.getStatus();
                GetDeviceRunInfoResponse runInfoResponse = getDeviceRunInfoCmd.getResponse();
                getEdrAddr = runInfoResponse == null ? null : runInfoResponse.getEdrAddr();
                getBleAddr = runInfoResponse == null ? null : runInfoResponse.getBleAddr();
                isPowerMode = runInfoResponse == null ? 0 : runInfoResponse.getPowerMode();
                response = getDeviceRunInfoCmd.getResponse();
            }
            BluetoothDeviceInfo deviceInfo = deviceManager.getDeviceInfoManager().findDeviceByExt(device);
            // Marks the stored record as having received device info. handleBleConnectedEvent
            // cleared this flag before the command chain began.
            if (!deviceInfo.isDeviceInfoUpdated()) {
                deviceInfo.setDeviceInfoUpdated(true);
            }
            XLog.i(TAG, "-getDevicePrivateMsgForSppUpdate- spp status : " + status + ", response : " + response);
            // An empty EDR address, or a type-3 device whose EDR and BLE addresses differ, is only
            // logged. The status and response checks below decide what happens next.
            if (TextUtils.isEmpty(getEdrAddr)
                    || (device.getType() == 3 && !getEdrAddr.equals(getBleAddr))) {
                XLog.e(TAG, "getDeviceRunInfoForSppUpgradeCallBack:device report wrong address:" + device);
            }
            // Failure is decided only here, by a non-zero status or a missing response.
            if (status != 0 || response == null) {
                XLog.w(TAG, "getDevicePrivateMsgForSppUpdate ->>>> spp response error  " + response);
                reportConnectFailure(
                        device,
                        new BaseError(
                                3,
                                12292,
                                "getDeviceRunInfoForSppUpgrade response is error."
                        )
                );
                return;
            }
            device.setEdrAddress(getEdrAddr);
            // The address is recorded even if no BluetoothDevice can be resolved; the name and
            // device object are set only when one is.
            BluetoothDevice btDevice = deviceManager.getDeviceStateManager().getRemoteDevice(getEdrAddr);
            if (btDevice != null) {
                device.setEdrName(btDevice.getName());
                device.setEdrDevice(btDevice);
            }

            XLog.i(TAG, "-getDevicePrivateMsgForSppUpdate- isEnterLowPower : " + isPowerMode);
            // The power mode is published before command 10 is sent.
            deviceManager.getDeviceStateManager().notifyPowerMode(device, isPowerMode);
            deviceManager.sendCommand(
                    device,
                    deviceManager.createCommand(device, 10, null),
                    2000,
                    mandatoryUpdateCallback
            );
        }

        @Override
        public void onErrCode(BluetoothDeviceExt device, BaseError error) {
            XLog.w(TAG, "-getDevicePrivateMsgForSppUpdate- spp error : " + error);
            reportConnectFailure(
                    device,
                    new BaseError(
                            3,
                            12290,
                            "send cmd failed."
                    )
            );
        }
    };

    /**
     * Reply handler for command 10 in the normal flows. For a BLE-type device a success needs no
     * further action. For an SPP-type device it starts SPP 500 ms later unless the stored record
     * is already verified, in which case SPP is left to arrive by itself.
     */
    private CommandCallback commWayCallback = new CommandCallback() {
        @Override
        public void onCommandResponse(final BluetoothDeviceExt device, CommandBase cmd) {
            if (cmd.getStatus() == 0) {
                XLog.d(TAG, "-notifyCommWayChangeOnConnectingCallBack- commWay:" + (device.isUseBleType() ? "ble" : "spp"));
                if (!device.isUseBleType()) {
                    final BluetoothDeviceInfo info = deviceManager.getDeviceInfoManager().findDeviceByExt(device);
                    // The runnable runs even when info is null, so the failed lookup is logged
                    // from the main handler.
                    if (info == null || !info.isVerified()) {
                        CommonUtil.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (info != null) {
                                    XLog.w(TAG, "-notifyDeviceCommunicationWay- Normal Work Mode, connect spp.");
                                    deviceManager.getSppConnectionManager().connectSppDevice(info);
                                } else {
                                    XLog.e(TAG, "notifyCommWayChangeOnConnectingCallBack Find device :" + device + " failed.");
                                }
                            }
                        }, 500L);
                    } else {
                        XLog.w(TAG, "-notifyDeviceCommunicationWay- Normal Work Mode waif for connect spp.");
                    }
                }
            } else {
                XLog.w(TAG, "-notifyDeviceCommunicationWay- status : " + cmd.getStatus());
                reportConnectFailure(
                        device,
                        new BaseError(
                                3,
                                12292,
                                "notifyCommWayChangeOnConnecting response is error."
                        )
                );
            }
        }

        @Override
        public void onErrCode(BluetoothDeviceExt device, BaseError error) {
            XLog.w(TAG, "-notifyDeviceCommunicationWay- onErrCode >>>>> " + error);
            reportConnectFailure(
                    device,
                    new BaseError(
                            3,
                            12290,
                            "send cmd failed."
                    )
            );
        }
    };

    /**
     * Common failure exit for the command chain. Sub-code 8201 becomes failed reason 1033 and
     * every other sub-code becomes 771; for example, the virtual-address mismatch gives 1033 and a
     * "send cmd failed" error (12290) gives 771. The reason is set before disconnecting, so that
     * state reported during disconnect can carry it, and the error is sent last.
     */
    private void reportConnectFailure(BluetoothDeviceExt ext, BaseError error) {
        int failedCode = error.getSubCode() == 8201 ? 1033 : 771;
        ext.setFailedReason(failedCode);
        deviceManager.disconnect(ext);
        deviceManager.getDeviceStateManager().notifyError(ext, error);
    }

    /**
     * Reply handler for command 6, sent in runInfoCallback when the device says classic is
     * connected but the phone's profile state is disconnected. Status 0 waits 1000 ms and then,
     * for BLE-type devices only, asks the engine to connect profiles.
     */
    private CommandCallback disconnectEdrCallback = new CommandCallback() {
        @Override
        public void onCommandResponse(final BluetoothDeviceExt device, CommandBase cmd) {
            XLog.d(TAG, "-disconnectClassicBluetoothDeviceAndReconnect- status : " + cmd.getStatus());
            if (cmd.getStatus() == 0) {
                CommonUtil.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (device.isUseBleType()) {
                            XLog.i(TAG, "-disconnectClassicBluetoothDeviceAndReconnect- connectEdrDevice");
                            deviceManager.connectDeviceProfile(device);
                        }
                    }
                }, 1000);
            } else {
                XLog.e(TAG, "-disconnectClassicBluetoothDeviceAndReconnect- response failed. status : " + cmd.getStatus());
                // A non-zero status fails with sub-code 8199, which reportConnectFailure maps to
                // reason 771.
                reportConnectFailure(
                        device,
                        new BaseError(
                                2,
                                8199,
                                "classic bluetooth is connected.."
                        )
                );
            }
        }

        @Override
        public void onErrCode(BluetoothDeviceExt device, BaseError error) {
            XLog.w(TAG, "-disconnectClassicBluetoothDeviceAndReconnect- error : " + error);
            reportConnectFailure(
                    device,
                    new BaseError(
                            3,
                            12290,
                            "send wakeup cmd failed."
                    )
            );
        }
    };

    /**
     * Reply handler for command 9 in the usual flow, and the main decision point after BLE setup.
     * It checks the reported EDR and BLE addresses, can replace a stale record for the same
     * classic device, and checks the virtual address for connect type 1. Depending on whether
     * classic is connected and on the power mode, it then connects profiles, drops and reconnects
     * classic, wakes classic, or reports BLE status 4.
     */
    private CommandCallback runInfoCallback = new CommandCallback() {
        @Override
        public void onCommandResponse(final BluetoothDeviceExt device, CommandBase cmd) {
            String getEdrAddr;
            String getBleAddr;
            CommonResponse response = null;
            byte[] virtualAddress = null;
            int isEdrConnected;
            int isPowerMode;
            int status;
            boolean twsMaster2slave = false;
            // The S18 reply carries no virtual address or TWS master-to-slave flag, so those stay
            // null and false and the checks that use them are skipped.
            if (ThirdPartyVendor.checkS18Compatibility(device.getVendorID(), device.getProductID())) {
                DevicePrivateDataCmd getS18DeviceRunInfoCmd = (DevicePrivateDataCmd) cmd;
                status = getS18DeviceRunInfoCmd.getStatus();
                DevicePrivateDataResponse dpdResponse = (DevicePrivateDataResponse) getS18DeviceRunInfoCmd.getResponse();
                getEdrAddr = dpdResponse == null ? null : dpdResponse.getEdrAddr();
                getBleAddr = dpdResponse == null ? null : dpdResponse.getBleAddr();
                isEdrConnected = dpdResponse == null ? 0 : dpdResponse.getEdrStatus();
                isPowerMode = dpdResponse == null ? 0 : dpdResponse.getPowerMode();
                response = dpdResponse;
            } else {
                GetDeviceRunInfoCmd getDeviceRunInfoCmd = (GetDeviceRunInfoCmd) cmd;
                status = getDeviceRunInfoCmd.getStatus();
                GetDeviceRunInfoResponse gDResponse = getDeviceRunInfoCmd.getResponse();
                getEdrAddr = gDResponse == null ? null : gDResponse.getEdrAddr();
                getBleAddr = gDResponse == null ? null : gDResponse.getBleAddr();
                isEdrConnected = gDResponse == null ? 0 : gDResponse.getEdrStatus();
                isPowerMode = gDResponse == null ? 0 : gDResponse.getPowerMode();
                virtualAddress = gDResponse == null ? null : gDResponse.getDeviceVirtualAddress();
                response = getDeviceRunInfoCmd.getResponse();
                twsMaster2slave = gDResponse != null && gDResponse.getTwsMaster2slave() == 1;
            }


            // This record is looked up again below as existDeviceInfo; here it only marks the
            // device info as received.
            BluetoothDeviceInfo deviceInfo = deviceManager.getDeviceInfoManager().findDeviceByExt(device);
            if (deviceInfo != null && !deviceInfo.isDeviceInfoUpdated()) {
                deviceInfo.setDeviceInfoUpdated(true);
            }
            String btAddr = device.getBleAddress();
            // A missing response fails at once. This check comes before the empty-EDR-address
            // path, so a BLE-only device still needs a response.
            if (response == null) {
                XLog.w(TAG, "RunInfoOnBleConnectedCallBack ->>>> device ble address:" + btAddr
                        + " response error  " + response);
                reportConnectFailure(
                        device,
                        new BaseError(
                                3,
                                12292,
                                "RunInfoOnBleConnectedCallBack response is error."
                        )
                );
                return;
            }
            // An empty EDR address is accepted as a BLE-only device and marked status 4. This
            // happens before the status is checked.
            if (TextUtils.isEmpty(getEdrAddr)) {
                XLog.w(TAG, "-RunInfoOnBleConnectedCallBack- invalid edr address.Should be SingleBleModule Device");
                device.setBleAddress(getBleAddr);
                device.setEdrAddress(getEdrAddr);
                deviceManager.getDeviceStateManager().notifyPowerMode(device, isPowerMode);
                deviceManager.getDeviceStateManager().notifyBleStatus(device, 4);
                return;
            }
            // A type-3 device whose EDR and BLE addresses differ is only logged and continues.
            if (device.getType() == 3
                    && !getEdrAddr.equals(getBleAddr)) {
                XLog.e(TAG, "getDeviceRunInfoOnBleConnectedCallBack:device report wrong address:" + device);
            }
            // The EDR address must resolve to a BluetoothDevice. Sub-code 8193 is not 8201, so
            // this failure is recorded as reason 771.
            BluetoothDevice btDevice = deviceManager.getDeviceStateManager().getRemoteDevice(getEdrAddr);
            if (btDevice == null) {
                reportConnectFailure(
                        device,
                        new BaseError(
                                -1,
                                8193,
                                "getRemoteDevice failed"
                        )
                );
                return;
            }

            BluetoothDeviceInfo existDeviceInfo = deviceManager.getDeviceInfoManager().findDeviceByExt(device);
            // During a mandatory upgrade over BLE, only the classic identity is stored and BLE is
            // reported as status 4. Address checks, profile handling and power-mode handling are
            // skipped.
            if (existDeviceInfo != null && (existDeviceInfo.isMandatoryUpgrade() && existDeviceInfo.isUseBleType())) {
                device.setEdrAddress(getEdrAddr);
                device.setEdrDevice(btDevice);
                deviceManager.getDeviceStateManager().notifyBleStatus(device, 4);
            } else if (status != 0
                    || response == null
                    || TextUtils.isEmpty(getBleAddr)
                    || existDeviceInfo == null) {
                XLog.w(TAG, "RunInfoOnBleConnectedCallBack ->>>> device ble address:" + btAddr
                        + " response error  " + response);
                reportConnectFailure(
                        device,
                        new BaseError(
                                3,
                                12292,
                                "RunInfoOnBleConnectedCallBack response is error."
                        )
                );
            } else {
                XLog.d(TAG, "-RunInfoOnBleConnectedCallBack- " +
                        "dataResponse : " + response + "\n" +
                        " isUseBle : " + (device.isUseBleType() ? "ble" : "spp"));
                // For connect type 1 the device must match what the phone already has: its classic
                // device must be the connected one whenever some BLE device is connected, and its
                // virtual address must equal the stored one. Either mismatch fails with sub-code
                // 8201, which reportConnectFailure maps to reason 1033.
                if (device.getConnectType() == 1) {
                    if (deviceManager.getDeviceStateManager().hasBleDeviceConnected() && !deviceManager.getDeviceStateManager().isConnectedDevice(btDevice)) {
                        XLog.w(TAG, "-RunInfoOnBleConnectedCallBack- try connect ble device's edr is not match system edr connection");
                        reportConnectFailure(
                                device,
                                new BaseError(
                                        2,
                                        8201,
                                        "Try connect ble stop"
                                )
                        );
                        return;
                    }

                    byte[] systemVirtualAddress = deviceManager.getDeviceStateManager().getDeviceVirtualAddress(getBleAddr);
                    // The comparison runs only when both the stored and the reported virtual
                    // address exist, so an S18 reply or an unknown stored value skips it.
                    if (systemVirtualAddress != null && virtualAddress != null) {
                        if (!Arrays.equals(virtualAddress, systemVirtualAddress)) {
                            XLog.w(TAG, "-RunInfoOnBleConnectedCallBack- try connect device's VirtualAddress is not match system VirtualAddress");
                            reportConnectFailure(
                                    device,
                                    new BaseError(
                                            2,
                                            8201,
                                            "Try connect ble stop"
                                    )
                            );
                            return;
                        }
                    }
                }

                boolean changedAddress = false;
                // Another stored record already owns this classic device under a different
                // address. If that classic device is bonded but its profiles are not connected,
                // its bond is removed. The old record is then dropped, and changedAddress makes
                // the later profile connection wait 1000 ms.
                BluetoothDeviceInfo oldDeviceInfo = deviceManager.getDeviceInfoManager().findDeviceByDevice(btDevice);
                if (oldDeviceInfo != null && !existDeviceInfo.getDeviceAddress().equals(oldDeviceInfo.getDeviceAddress())) {
                    if (deviceManager.getEdrManager().isBonded(btDevice)) {
                        if (deviceManager.getProfileManager().getProfileConnectionState(btDevice)
                                != BluetoothProfile.STATE_CONNECTED) {
                            XLog.i(TAG, "-RunInfoOnBleConnectedCallBack- unPair device...");
                            deviceManager.getEdrManager().removeBond(btDevice);
                        }
                    }
                    XLog.i(TAG, "- ble address changeed.remove old device:" + oldDeviceInfo);
                    deviceManager.getDeviceInfoManager().removeDevice(oldDeviceInfo);
                    changedAddress = true;
                }

                // Fast-pair devices keep the BLE address they were found with; all others take the
                // address the device reported.
                if (!device.isFastPair()) {
                    device.setBleAddress(getBleAddr);
                }
                device.setEdrAddress(getEdrAddr);
                device.setEdrDevice(btDevice);
                if (virtualAddress != null) {
                    device.setDeviceVirtualAddress(virtualAddress);
                }

                // The classic name is copied only when the resolved device is classic or dual
                // mode. An LE-only or unknown type leaves the EDR name as it was.
                if (btDevice.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC
                        || btDevice.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
                    device.setEdrName(btDevice.getName());
                }

                device.setPowerMode(isPowerMode);
                XLog.d(TAG, "-RunInfoOnBleConnectedCallBack- power mode : " + isPowerMode);
                deviceManager.getDeviceStateManager().notifyPowerMode(device, isPowerMode);
                // The TWS flag is stored on the record so that later profile handling can read it.
                // Below, it also stops an immediate profile connection.
                existDeviceInfo.setTwsMaster2Slave(twsMaster2slave);
                // The device says classic is connected. If the phone sees its profile
                // disconnected, the code sends command 10 and then command 6 so that
                // disconnectEdrCallback can reconnect classic. If the phone sees it connected, it
                // sends command 10, connects EDR and, for BLE type, reports status 4. Any other
                // profile state fails with sub-code 4103.
                if (isEdrConnected == 1) {
                    int state = deviceManager.getProfileManager().getProfileConnectionState(btDevice);
                    XLog.d(TAG, "-RunInfoOnBleConnectedCallBack- || -isConnectedByProfile- >>>>  result : " + state);
                    if (state == BluetoothProfile.STATE_DISCONNECTED) {
                        XLog.w(TAG, "-RunInfoOnBleConnectedCallBack- disconnectClassicBluetoothDeviceAndReconnect.");
                        deviceManager.sendCommand(
                                device,
                                deviceManager.createCommand(device, 10, null),
                                2000,
                                commWayCallback
                        );
                        deviceManager.sendCommand(
                                device,
                                deviceManager.createCommand(device, 6, null),
                                2000,
                                disconnectEdrCallback
                        );
                    } else if (state == BluetoothProfile.STATE_CONNECTED) {
                        deviceManager.sendCommand(
                                device,
                                deviceManager.createCommand(device, 10, null),
                                2000,
                                commWayCallback
                        );
                        deviceManager.getProfileManager().connectEdr(deviceManager.getDeviceInfoManager().findDeviceByExt(device));
                        if (device.isUseBleType()) {
                            deviceManager.getDeviceStateManager().notifyBleStatus(device, 4);
                        }
                    } else {
                        XLog.w(TAG, "-RunInfoOnBleConnectedCallBack- this case don't handler.");
                        reportConnectFailure(
                                device,
                                new BaseError(
                                        1,
                                        4103,
                                        "A2DP not init."
                                )
                        );
                    }
                } else if (isPowerMode != 1) {
                    deviceManager.sendCommand(
                            device,
                            deviceManager.createCommand(device, 10, null),
                            2000,
                            commWayCallback
                    );
                    if (device.isUseBleType()) {
                        if (!twsMaster2slave) {
                            if (changedAddress) {
                                CommonUtil.getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        deviceManager.connectDeviceProfile(device);
                                    }
                                }, 1000L);
                            } else {
                                deviceManager.connectDeviceProfile(device);
                            }
                        }
                    }
                } else if (!device.isUseBleType()) {
                    wakeupClassicBluetooth(device);
                } else {
                    deviceManager.getDeviceStateManager().notifyBleStatus(device, 4);
                }
            }
        }

        @Override
        public void onErrCode(BluetoothDeviceExt device, BaseError error) {
            XLog.w(TAG, "-onErrCode- error : " + error);
            reportConnectFailure(
                    device,
                    new BaseError(
                            3,
                            12290,
                            "send cmd failed."
                    )
            );
        }
    };

    /**
     * Registers the engine listener at once, so bond and connection events reach this manager from
     * construction on.
     */
    public BluetoothBleManager(final BluetoothEngineImpl deviceManager) {
        this.deviceManager = deviceManager;
        deviceManager.addEventListener(eventListener);
    }

    /**
     * Sends command 11 to wake the classic side. On status 0, an SPP-type device is then told the
     * communication way with command 10; a BLE-type device needs nothing more. A bad status fails
     * with sub-code 12292.
     */
    private void wakeupClassicBluetooth(final BluetoothDeviceExt device) {
        XLog.d(TAG, "Send WakeUpClassicBluetoothCmd to device");
        deviceManager.sendCommand(
                device,
                deviceManager.createCommand(device, 11, null),
                2000,
                new CommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt device, CommandBase cmd) {
                        XLog.d(TAG, "-wakeupClassicBluetooth- status : " + cmd.getStatus());
                        if (cmd.getStatus() == 0) {
                            if (!device.isUseBleType()) {
                                deviceManager.sendCommand(
                                        device,
                                        deviceManager.createCommand(device, 10, null),
                                        2000,
                                        commWayCallback
                                );
                            }
                        } else {
                            XLog.w(TAG, "-wakeupClassicBluetooth- response failed. status : " + cmd.getStatus());
                            reportConnectFailure(
                                    device,
                                    new BaseError(
                                            2,
                                            12292,
                                            "wakeupClassicBluetooth response is error."
                                    )
                            );
                        }
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt device, BaseError error) {
                        XLog.w(TAG, "-wakeupClassicBluetooth- onErrCode >>>>> " + error);
                        reportConnectFailure(
                                device,
                                new BaseError(
                                        3,
                                        12290,
                                        "send wakeup cmd failed."
                                )
                        );
                    }
                }
        );
    }

    /**
     * Starts enabling notifications on the given characteristic of UUID_SERVICE. A synchronous
     * failure sets reason 267 and drops the GATT link. The asynchronous result comes back through
     * onDescriptorWrite.
     */
    private void enableNotification(BluetoothDeviceInfo info, UUID uuid) {
        if (!enableBleNotification(info, BluetoothConstant.UUID_SERVICE, uuid)) {
            XLog.e(TAG, "enable ble notification failed.");
            info.setFailedReason(267);
            disconnectBleDevice(info);
        }
    }

    /**
     * Sets the descriptor to ENABLE_NOTIFICATION_VALUE and writes it, giving each step up to 3
     * attempts 50 ms apart through recursion. isSkipSetValue doubles as the result of the current
     * step and as the flag that skips setValue on a retry. Trace: setValue succeeds on its second
     * call (retryCount 1), and the count is set back to 0 so the write gets its own 3 attempts.
     * Three failed writes, at counts 0, 1 and 2, return false.
     */
    private boolean tryToWriteDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int retryCount, boolean isSkipSetValue) {
        if (!isSkipSetValue) {
            isSkipSetValue = descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            XLog.d(TAG, "..descriptor : .setValue  ret : " + isSkipSetValue);
            if (!isSkipSetValue) {
                int i = retryCount + 1;
                if (i < 3) {
                    XLog.i(TAG, "-tryToWriteDescriptor- " +
                            ": retryCount : " + i + ", isSkipSetValue :  false");
                    SystemClock.sleep(50);
                    return tryToWriteDescriptor(gatt, descriptor, i, false);
                } else {
                    return false;
                }
            } else {
                retryCount = 0;
            }
        }

        // Reached either after a successful setValue or straight away on a write retry. A true
        // return only means the write was started.
        if (isSkipSetValue) {
            isSkipSetValue = gatt.writeDescriptor(descriptor);
            XLog.d(TAG, "..bluetoothGatt : writeDescriptor  ret : " + isSkipSetValue);
            if (!isSkipSetValue) {
                int i = retryCount + 1;
                if (i < 3) {
                    XLog.i(TAG, "-tryToWriteDescriptor- " +
                            ": retryCount : " + i + ", isSkipSetValue :  true");
                    SystemClock.sleep(50);
                    return tryToWriteDescriptor(gatt, descriptor, i, true);
                } else {
                    return false;
                }
            }
        }

        return isSkipSetValue;
    }

    /**
     * Walks service, characteristic, local notification flag and configuration descriptor,
     * recording the first step that fails. Any failure from the characteristic onward returns
     * through the inner branch; a missing GATT or service returns false after logging below. True
     * only means the descriptor write was queued.
     */
    private boolean enableBleNotification(BluetoothDeviceInfo info, UUID serviceUuid, UUID characteristicUuid) {
        String errorInfo = null;
        BluetoothGatt gatt = info.getGatt();
        boolean ret = false;
        if (gatt == null) {
            errorInfo = "bluetooth gatt is null....";
        } else {
            BluetoothGattService gattService = gatt.getService(serviceUuid);
            if (gattService == null) {
                errorInfo = "bluetooth gatt service is null....";
            } else {
                BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(characteristicUuid);
                if (gattCharacteristic == null) {
                    errorInfo = "bluetooth characteristic is null....";
                } else {
                    ret = gatt.setCharacteristicNotification(gattCharacteristic, true);
                    if (!ret) {
                        errorInfo = "setCharacteristicNotification is failed....";
                    } else {
                        BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(BluetoothConstant.UUID_CONFIG);
                        if (descriptor == null) {
                            errorInfo = "characteristic.getDescriptor UUID_CONFIG failed....";
                        } else {
                            ret = tryToWriteDescriptor(gatt, descriptor, 0, false);
                            if (!ret) {
                                errorInfo = "tryToWriteDescriptor failed....";
                            }
                        }
                    }
                    if (errorInfo != null) {
                        XLog.w(TAG, errorInfo);
                    }
                    XLog.w(TAG, "enableBleDeviceNotification ret : " + ret);
                    return ret;
                }
            }
        }
        XLog.w(TAG, errorInfo);
        return false;
    }

    /**
     * Central BLE state update. It stores the status, and every status except 1 clears
     * connectingDevice. When SPP is at 2 or 4, BLE events are absorbed and only stop
     * authentication. A status 0 for the device SPP is connecting to is ignored. Otherwise any
     * status except 1 resets both MTU flags, and the status is acted on.
     */
    private void notifyBleConnectStatus(BluetoothDeviceInfo deviceInfo, int status) {
        if (deviceInfo == null) {
            XLog.e(TAG, "-onBleConnection- device is null.");
            return;
        }
        deviceInfo.setBleStatus(status);
        if (status != 1) {
            connectingDevice = null;
        }
        XLog.i(TAG, "notifyBleConnectStatus status : " + status + " , mConnectingDevice : "
                + connectingDevice + " , device : " + deviceInfo);

        if (deviceInfo.getSppStatus() == 2
                || deviceInfo.getSppStatus() == 4) {
            XLog.i(TAG, "-onBleConnection- connect spp, skip ble handler");
            // SPP owns the device, so the failed reason is cleared and BLE failures are not passed
            // on as connection failures.
            deviceInfo.setFailedReason(0);
            if (status != 1) {
                deviceManager.getAuth().stopAuthBleDevice(deviceInfo);
            }
        } else if (deviceManager.getSppConnectionManager().isSppConnecting() && deviceManager.getSppConnectionManager().getConnectingDevice().equals(deviceInfo) && status == 0) {
            XLog.w(TAG, "====Not Process JieLi report Gatt DIS when Upgrade");
            deviceInfo.setFailedReason(0);
        } else {
            if (status != 1) {
                isChangeMtu = false;
                isMtuNotify = false;
            }

            switch (status) {
                case 1:
                    deviceManager.getDeviceStateManager().notifyBleStatus(deviceInfo.getDeviceExt(), status);
                    break;
                case 2:
                    XLog.i(TAG, "-onBleConnection- CONNECTION_CONNECTED");
                    // Status 2 starts service discovery. If it cannot start,
                    // discoverBleDeviceServices has already reported status 5, and this also
                    // disconnects the device and sends an error through reportConnectFailure.
                    if (!discoverBleDeviceServices(deviceInfo)) {
                        XLog.w(TAG, "-onBleConnection- -discoverBleDeviceServices- ret is failed.");
                        reportConnectFailure(
                                deviceInfo.getDeviceExt(),
                                new BaseError(
                                        2,
                                        8193,
                                        "Connect ble failed."
                                )
                        );
                    }
                    break;
                case 4:
                    XLog.w(TAG, "-onBleConnection- CONNECTION_OK ");
                    // Status 4 only marks the device as connected with pairing; it is not
                    // forwarded from here.
                    deviceInfo.setIsConnectWithPair(true);
                    break;
                case 5:
                case 0:
                    XLog.i(TAG, "Priority : " + (deviceInfo.isUseBleType() ? "ble" : "spp") +
                            " , getSppConnectingDevice : " + deviceManager.getSppConnectionManager().getConnectingDevice());
                    // Status 0 or 5 clears pendingReconnect, so the next bond success enables
                    // notifications again instead of jumping to the MTU step. The status is
                    // forwarded only when BLE is the channel or SPP is idle.
                    deviceInfo.setPendingReconnect(false);
                    if (deviceInfo.isUseBleType() || deviceInfo.getSppStatus() == 0) {
                        deviceManager.getDeviceStateManager().notifyBleStatus(deviceInfo.getDeviceExt(), status);
                    }
                    break;
            }
        }
    }

    /**
     * Replaces any existing GATT with a fresh connectGatt call, without auto-connect, using LE
     * transport on M and above. Closing the old link and sleeping 500 ms happen under the instance
     * lock. The outcome arrives in gattCallback; only a null return or a NullPointerException is
     * reported here.
     */
    private void connectBluetoothGatt(BluetoothDeviceInfo deviceInfo) {
        XLog.d(TAG, "-connectBluetoothGatt- start gatt connect.");
        BluetoothDevice bluetoothDevice = deviceInfo.getBleDevice();
        if (bluetoothDevice == null) {
            XLog.e(TAG, "-connectBluetoothGatt- device is null");
            // Without a BLE device, the in-progress device (which may differ from deviceInfo) is
            // failed with reason 774.
            if (this.connectingDevice != null) {
                this.connectingDevice.setFailedReason(774);
                notifyBleConnectStatus(this.connectingDevice, 5);
            }
            return;
        }

        // Default failed reason for a null GATT; a NullPointerException from connectGatt changes
        // it to 268.
        int reason = 267;
        BluetoothGatt bluetoothGatt = null;
        synchronized (this) {
            try {
                if (deviceInfo.getGatt() != null) {
                    deviceInfo.getGatt().disconnect();
                    deviceInfo.getGatt().close();
                    deviceInfo.setGatt(null);
                    SystemClock.sleep(500);
                    XLog.w(TAG, "connectBluetoothGatt  close old gatt");
                }
            } catch (Exception e) {
                e.printStackTrace();
                XLog.e(TAG, "connectBluetoothGatt  close gatt exception:" + e.toString());
            }
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                bluetoothGatt = bluetoothDevice.connectGatt(CommonUtil.getMainContext(), false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                bluetoothGatt = bluetoothDevice.connectGatt(CommonUtil.getMainContext(), false, gattCallback);
            }
        } catch (java.lang.NullPointerException e) {
            XLog.e(TAG, "Current Platform Error");
            reason = 268;
        }

        if (bluetoothGatt == null) {
            XLog.e(TAG, "-connectBluetoothGatt- bluetoothGatt is null.connect failed");
            deviceInfo.setFailedReason(reason);
            notifyBleConnectStatus(deviceInfo, 5);
        } else {
            // The new GATT is stored under the same lock that guards the closing of the old one.
            synchronized (this) {
                deviceInfo.setGatt(bluetoothGatt);
            }
            XLog.i(TAG, "connectBluetoothGatt  success update gatt");
        }
    }

    /**
     * Called once the MTU step is finished, by success, failure or timeout, to start
     * authentication on the BLE link.
     */
    private void flushPendingData(BluetoothDeviceInfo deviceInfo) {
        deviceManager.getAuth().startAuthBleDevice(deviceInfo);
    }

    /**
     * Returns 4114 when there is no GATT. Otherwise it returns 0 at once and posts requestMtu to
     * the main handler, so 0 means only that the request was scheduled. A refused request, or an
     * SDK below LOLLIPOP, is reported through onBleDataBlockChanged with status 4115 and the
     * current block size.
     */
    protected int setBleDataBlockSize(final BluetoothDeviceInfo deviceInfo, final int size) {
        final BluetoothGatt gatt = deviceInfo.getGatt();
        if (gatt == null) {
            XLog.e(TAG, "setBleDataBlockSize found no gatt by device " +
                    (deviceInfo.getDeviceAddress() == null ? "null" : deviceInfo.getDeviceAddress()));
            return 4114;
        }

        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    XLog.i(TAG, "setBleDataBlockSize blockSize " + size);
                    if (!gatt.requestMtu(size)) {
                        XLog.e(TAG, "setBleDataBlockSize size:" + size + "failed");
                        onBleDataBlockChanged(deviceInfo, writeBlockSize, 4115);
                    }
                } else {
                    XLog.e(TAG, "setBleDataBlockSize Build.Version " + Build.VERSION.SDK_INT + " Not Support ChangeMTU");
                    onBleDataBlockChanged(deviceInfo, writeBlockSize, 4115);
                }
            }
        });
        return 0;
    }

    /**
     * Splits data into writeBlockSize chunks written one after another to the characteristic.
     * Example: 45 bytes with block 20 gives blockCount 2, writing bytes 0–19 and 20–39, then a
     * 5-byte tail of bytes 40–44. Return codes: 4097 for empty data, 8193 for no GATT, 4112 for a
     * missing service or characteristic, 3 for a refused write, otherwise 0. Synchronization keeps
     * concurrent callers from mixing their chunks.
     */
    public synchronized int writeDataToBleDevice(BluetoothDeviceInfo deviceInfo, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        int errorCode = 0;
        if (data == null || data.length == 0) {
            XLog.w(TAG, "---> write ble Data is null");
            errorCode = 4097;
        } else {
            BluetoothGatt bluetoothGatt = deviceInfo.getGatt();
            if (bluetoothGatt != null) {
                BluetoothGattService gattService = bluetoothGatt.getService(serviceUuid);
                if (gattService != null) {
                    BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(characteristicUuid);
                    if (characteristic != null) {
                        // Only the first 50 bytes are hex-logged, to keep the log short for large
                        // payloads.
                        String hexStr = CHexConver.byte2HexStr(data, data.length <= 50 ? data.length : 50);
                        XLog.d(TAG, "BLE_SEND::data(50Bytes) [" + hexStr + "]");
                        int dataLength = data.length;
                        // The block size is copied once, so an MTU change during the loop cannot
                        // change how this buffer is sliced.
                        final int writeBlock = writeBlockSize;
                        int blockCount = dataLength / writeBlock;
                        boolean result = true;
                        for (int i = 0; i < blockCount; i++) {
                            XLog.d(TAG, "-writeDataToBleDevice-  WRITE_DATA_BLOCK_SIZE:" + writeBlockSize);
                            int blockSize = writeBlock;
                            byte[] dataBlock = new byte[blockSize];
                            System.arraycopy(data, i * blockSize, dataBlock, 0, dataBlock.length);
                            characteristic.setValue(dataBlock);
                            XLog.d(TAG, "-writeDataToBleDevice-  blockSize:" + dataBlock.length);
                            result = bluetoothGatt.writeCharacteristic(characteristic);
                            if (!result) {
                                XLog.w(TAG, "writeCharacteristic block ok count:" + blockCount + " failed");
                                break;
                            } else {
                                // short pause between consecutive block writes
                                SystemClock.sleep(7);
                            }

                        }

                        // The tail is written only if every full block succeeded. When the length
                        // is an exact multiple of the block size, no tail write happens.
                        if (result && dataLength % writeBlock != 0) {
                            int length = dataLength % writeBlock;
                            byte[] remainingData = new byte[length];
                            System.arraycopy(data, dataLength - length, remainingData, 0, remainingData.length);
                            characteristic.setValue(remainingData);
                            XLog.d(TAG, "-writeDataToBleDevice-  noBlockData:" + remainingData.length);
                            result = bluetoothGatt.writeCharacteristic(characteristic);
                        }

                        // writeCharacteristic returning true only means the write was queued;
                        // delivery is not confirmed here.
                        if (!result) {
                            errorCode = 3;
                            XLog.e(TAG, "writeCharacteristic data failed.");
                        }
                    } else {
                        errorCode = 4112;
                        XLog.w(TAG, "characteristic is null");
                    }
                } else {
                    errorCode = 4112;
                    XLog.w(TAG, "gattService is null");
                }
            } else {
                errorCode = 8193;
                XLog.w(TAG, "bluetoothGatt is null");
            }
        }
        return errorCode;
    }

    /**
     * Removes the pending MTU step from the main handler. This drops both a first run that has not
     * happened yet and the 5-second timeout re-post.
     */
    public void cancelMtuChange() {
        if (mtuChangeRunnable != null) {
            CommonUtil.getMainHandler().removeCallbacks(mtuChangeRunnable);
            mtuChangeRunnable = null;
        }
    }

    /**
     * Handles the result of enabling notifications. A failure is retried on the main handler. A
     * success on either notify characteristic marks pendingReconnect, may cancel a stale OTA wait
     * and then either starts bonding or goes to the MTU step. When bonding starts, onBondStatus
     * resumes at the MTU step once it reports BOND_BONDED.
     */
    protected void onBleNotificationStatus(BluetoothDevice bluetoothDevice,
                                           UUID serviceUuid, final UUID characteristicUuid, boolean bEnabled) {
        XLog.d(TAG, "-onBleNotificationStatus- "
                + "serviceUuid :" + serviceUuid + ", characteristicUuid : " + characteristicUuid + " ,bEnabled : " + bEnabled);
        final BluetoothDeviceInfo deviceInfo = deviceManager.getDeviceInfoManager().findDeviceByDevice(bluetoothDevice);
        if (deviceInfo == null) {
            XLog.e(TAG, "onBleNotificationStatus get device From list Failed.");
            return;
        }
        if (!bEnabled) {
            CommonUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The post-increment allows two retries: the values 0 and 1 pass. The third
                    // failure resets the counter, sets reason 267 and drops the GATT link.
                    if (serviceRetryCount++ < 2) {
                        enableNotification(deviceInfo, characteristicUuid);
                    } else {
                        XLog.e(TAG, "retry enable ble notification times over.");
                        serviceRetryCount = 0;
                        deviceInfo.setFailedReason(267);
                        disconnectBleDevice(deviceInfo);
                    }
                }
            });
        } else if (BluetoothConstant.UUID_NOTIFICATION.equals(characteristicUuid)
                || BluetoothConstant.UUID_NOTIFICATION_ANBEI.equals(characteristicUuid)) {
            // Marks that notifications are enabled, so a later bond success goes straight to
            // scheduleMtuChange.
            deviceInfo.setPendingReconnect(true);
            boolean isNeedOTA = deviceInfo.isWaitingForUpdate();
            boolean isMandatoryUpgrade = deviceInfo.isMandatoryUpgrade();
            boolean isCheckIsReConnectDevice = deviceManager.getUpdateManager().isReconnectDevice(deviceInfo);
            XLog.i(TAG, "---isNeedOTA-- : " + isNeedOTA +
                    " ,isCheckIsReConnectDevice : " + isCheckIsReConnectDevice);
            // A device waiting for an OTA that is neither in mandatory upgrade nor the update
            // manager's reconnect target gets error 255, cancelling the wait.
            if (!isMandatoryUpgrade && isNeedOTA && !isCheckIsReConnectDevice) {
                deviceManager.getDeviceStateManager().notifyError(deviceInfo.getDeviceExt(),
                        new BaseError(
                                0,
                                255,
                                "cancel waiting for update progress."
                        )
                );
            }

            // Fast-pair devices skip bonding here and go straight to the MTU step.
            if (deviceInfo.isFastPair()) {
                scheduleMtuChange(deviceInfo);
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                boolean isBonding = deviceManager.getEdrManager().isBonding(deviceInfo.getBleDevice());
                boolean isPaired = deviceManager.getEdrManager().isBonded(deviceInfo.getBleDevice());
                XLog.i(TAG, "-connectBleDevice-  isPaired..." + isPaired);
                // Bonding starts only when the device is neither bonded nor bonding and createBond
                // succeeds. Auth stage 0 keeps onBondStatus from skipping setup. If createBond
                // fails, the code falls through to the MTU step.
                if (!isPaired && !isBonding) {
                    boolean isStartBond = deviceManager.getEdrManager().createBond(deviceInfo.getBleDevice());
                    XLog.i(TAG, "-connectBleDevice-  isStartBond..." + isStartBond);
                    if (isStartBond) {
                        bondFailedCount = 0;
                        lastBondTime = Calendar.getInstance().getTimeInMillis();
                        deviceInfo.setAuthStage(0);
                        return;
                    }
                }
            }
            scheduleMtuChange(deviceInfo);
        }
    }

    /**
     * Routes notify data from the GATT callback. Data is dropped while SPP is connecting or
     * connected (status 1, 2 or 4). Until authentication is done, every buffer goes to the auth
     * handler. After that it is wrapped as a type 1 DataInfo and posted to the record's
     * DataHandler, which is created on first use.
     */
    public void onBleDataNotification(BluetoothDevice bluetoothDevice,
                                      UUID serviceUUID, UUID characteristicUUID, byte[] buffer) {
        if (bluetoothDevice == null) {
            XLog.e(TAG, "-onBleDataNotification- callback device is null. not allow....");
            return;
        }

        if (buffer == null) {
            XLog.e(TAG, "-onBleDataNotification- data is null. not allow....");
            return;
        }

        BluetoothDeviceInfo info = deviceManager.getDeviceInfoManager().findDeviceByDevice(bluetoothDevice);
        if (info == null) {
            XLog.e(TAG, "onBleDataNotification get device From list Failed.");
            return;
        }


        // Notifications from any other characteristic are ignored.
        if (BluetoothConstant.UUID_NOTIFICATION.equals(characteristicUUID)
                || BluetoothConstant.UUID_NOTIFICATION_ANBEI.equals(characteristicUUID)) {

            XLog.d(TAG, "BLE_RCV::data:[" + CHexConver.byte2HexStr(buffer, buffer.length) + "]");
            if (info.getSppStatus() == 2 || info.getSppStatus() == 4
                    || info.getSppStatus() == 1) {
                XLog.w(TAG, "device spp is connected or Connecting. skip ble data.");
                return;
            }

            if (!deviceManager.getAuth().isAuthDone(info)) {
                deviceManager.getAuth().processAuthData(info, buffer);
                return;
            }
            DataInfo dataInfo = new DataInfo();
            dataInfo.setType(1);
            dataInfo.setRecvData(buffer);

            DataHandler protocol = info.getProtocol();
            if (protocol == null) {
                protocol = new DataHandler(deviceManager, info);
                info.setProtocol(protocol);
            }
            protocol.postDataWithoutResponse(dataInfo);
        }
    }

    /**
     * GATT events for every link that connectBluetoothGatt opens. Devices are found by the
     * callback's BluetoothDevice, so one callback object serves all devices.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Passes the characteristic's current value, with its service and characteristic
            // UUIDs, on to onBleDataNotification.
            byte[] data = characteristic.getValue();
            UUID serviceUuid = characteristic.getService().getUuid();
            UUID charUuid = characteristic.getUuid();
            BluetoothDevice device = gatt.getDevice();
            onBleDataNotification(device, serviceUuid, charUuid, data);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // Status 0 counts as enabled and any other status as a failure to retry. If the
            // descriptor has no characteristic, both UUIDs stay null.
            UUID serviceUuid = null;
            UUID uuid = null;
            BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
            if (characteristic != null) {
                uuid = characteristic.getUuid();
                serviceUuid = characteristic.getService().getUuid();
            }
            XLog.d("onDescriptorWrite UUID", uuid != null ? uuid.toString() : "");
            onBleNotificationStatus(gatt.getDevice(), serviceUuid, uuid, status == 0 ? true : false);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }

        // Accepts the link only if UUID_SERVICE holds a complete write/notify pair, either the
        // standard one or the ANBEI one. The ANBEI pair sets the auth-command flag, which later
        // picks its notify characteristic. The discovery status is only logged; the decision rests
        // on the services found. A pending MTU step is cancelled first, so an old timeout cannot
        // fire mid-setup.
        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            final BluetoothDeviceInfo deviceInfo = deviceManager.getDeviceInfoManager().findDeviceByDevice(gatt.getDevice());
            if (deviceInfo == null) {
                XLog.w(TAG, "onServicesDiscovered not found connecting device :" + gatt.getDevice());
                return;
            }
            XLog.d(TAG, "onServicesDiscovered........" + status);
            super.onServicesDiscovered(gatt, status);
            cancelMtuChange();
            boolean bServiceFound = false;
            for (BluetoothGattService gattService : gatt.getServices()) {
                if (gattService.getUuid().equals(BluetoothConstant.UUID_SERVICE)) {
                    if (gattService.getCharacteristic(BluetoothConstant.UUID_WRITE) != null &&
                            gattService.getCharacteristic(BluetoothConstant.UUID_NOTIFICATION) != null) {
                        bServiceFound = true;
                    }

                    if (gattService.getCharacteristic(BluetoothConstant.UUID_WRITE_ANBEI) != null &&
                            gattService.getCharacteristic(BluetoothConstant.UUID_NOTIFICATION_ANBEI) != null) {
                        deviceInfo.setAuthCmd(true);
                        bServiceFound = true;
                    } else {
                        deviceInfo.setAuthCmd(false);
                    }
                }
            }

            XLog.i(TAG, " AF06 bServiceFound---" + bServiceFound);
            if (!bServiceFound) {
                XLog.w(TAG, "onServicesDiscovered service not Found---- disconnectBleDevice -----------");
                deviceInfo.setFailedReason(267);
                disconnectBleDevice(deviceInfo);
            } else {
                // Notification setup runs on the main handler with a fresh retry counter.
                CommonUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        serviceRetryCount = 0;
                        UUID uuid = deviceInfo.isAuthCmd() ? BluetoothConstant.UUID_NOTIFICATION_ANBEI : BluetoothConstant.UUID_NOTIFICATION;
                        enableNotification(deviceInfo, uuid);
                    }
                });
            }
        }

        // Connected with GATT_SUCCESS resets the retry count and reports status 2; connecting
        // reports status 1. Any other result closes the GATT. A first status 133 earns a single
        // reconnect. After that, the code picks a failed reason, reports status 0, clears the
        // stored GATT and resets the block size to 20.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (gatt == null) {
                return;
            }
            BluetoothDevice bluetoothDevice = gatt.getDevice();
            final BluetoothDeviceInfo deviceInfo = deviceManager.getDeviceInfoManager().findDeviceByDevice(bluetoothDevice);
            // Links for unknown devices are closed right away, so their GATT clients do not stay
            // open.
            if (deviceInfo == null) {
                gatt.close();
                XLog.i(TAG, "onConnectionStateChange get device From list not exist.");
                return;
            }

            XLog.i(TAG, "ble ConnectionStateChange device :" + deviceInfo.getDeviceName() +
                    " , status:" + status + " newState:" + newState);
            if (status == BluetoothGatt.GATT_SUCCESS && newState != BluetoothProfile.STATE_DISCONNECTED) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    deviceInfo.setRetryCount(0);
                    notifyBleConnectStatus(deviceInfo, 2);
                } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                    notifyBleConnectStatus(deviceInfo, 1);
                }
            } else {
                gatt.close();
                // Retry count 0 allows exactly one reconnect after status 133. The second 133
                // falls to the failure branch and sets the status-133 flag.
                if (status == 133 && deviceInfo.getRetryCount() < 1) {
                    deviceInfo.setRetryCount(deviceInfo.getRetryCount() + 1);
                    CommonUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            connectBluetoothGatt(deviceInfo);
                        }
                    });
                } else {
                    int reason;
                    // Channel status other than 2 always gives reason 267. With channel status 2,
                    // only GATT statuses 22, 19 and 8 set a reason (1028, 1029, 1030); any other
                    // status leaves the earlier reason as it was.
                    if (deviceInfo.getChannelStatus() != 2) {
                        reason = 267;
                        deviceInfo.setFailedReason(reason);
                    } else if (deviceInfo.getChannelStatus() == 2) {
                        switch (status) {
                            case 22:
                                reason = 1028;
                                deviceInfo.setFailedReason(reason);
                                break;
                            case 19:
                                reason = 1029;
                                deviceInfo.setFailedReason(reason);
                                break;
                            case 8:
                                reason = 1030;
                                deviceInfo.setFailedReason(reason);
                                break;
                        }
                    }

                    if (status == 133 && deviceInfo.getRetryCount() == 1) {
                        deviceInfo.setIsBleStatus133(true);
                    }
                    // The counter is reset before reporting, so the next connection attempt starts
                    // with its retry available again.
                    deviceInfo.setRetryCount(0);
                    notifyBleConnectStatus(deviceInfo, 0);
                    gatt.disconnect();
                    gatt.close();
                    deviceInfo.setGatt(null);
                    XLog.e(TAG, "ble ConnectionStateChange: close gatt 2 " + Thread.currentThread().getName());
                    // The link is gone, so later writes start at the default 20-byte block until a
                    // new MTU is agreed.
                    writeBlockSize = 20;
                }
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The usable payload is the MTU minus 3 bytes of ATT header: 512 gives 509, and
                // 247 gives 244. On failure the previous size is kept, and the result is still
                // passed on with its status.
                writeBlockSize = mtu - 3;
            }
            XLog.i(TAG, "--onMtuChanged-- WRITE_DATA_BLOCK_SIZE : " + writeBlockSize);
            BluetoothDeviceInfo deviceInfo = deviceManager.getDeviceInfoManager().findDeviceByDevice(gatt.getDevice());
            if (deviceInfo != null) {
                onBleDataBlockChanged(deviceInfo, writeBlockSize, status);
            } else {
                XLog.w(TAG, "--onMtuChanged--found device info by " + gatt.getDevice() + "failed");
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            if (gatt != null) {
                XLog.i("onReliableWriteCompleted device", gatt.getDevice() != null ? gatt.getDevice().getName() : "null");
            }
        }
    };

    /**
     * Requests a 512 byte MTU once, waits up to five seconds for the result and then starts authentication.
     */
    private class ChangeMtuRunnable implements Runnable {

        /**
         * The device whose MTU is being set up; a null device makes run do nothing.
         */
        private BluetoothDeviceInfo deviceInfo;
        /**
         * 0 for the first run, which sends the request. 1 once the runnable has re-posted itself
         * as the 5-second timeout.
         */
        private int stage;

        private ChangeMtuRunnable(BluetoothDeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            stage = 0;
        }

        /**
         * Trace: the first run posts the 512 request, moves to stage 1, re-posts itself 5 s later
         * and returns. An arriving onMtuChanged then cancels it and starts authentication. If no
         * result arrives, the stage 1 run resets the block to 20 and starts authentication anyway.
         * A 4114 return starts authentication at once. Because this runs on the main handler, the
         * posted requestMtu runs only after isChangeMtu is set.
         */
        @Override
        public void run() {
            if (deviceInfo != null) {
                XLog.d(TAG, "-onBleConnection- " +
                        "mStage : " + stage + " ,isChangeMtu : " + isChangeMtu + " , isMtuNotify : " + isMtuNotify);
                if (stage == 0) {
                    if (!isMtuNotify && !isChangeMtu) {
                        isChangeMtu = (setBleDataBlockSize(deviceInfo, 512) == 0);
                        // The timeout re-post needs the field to still hold a runnable;
                        // cancelMtuChange may have cleared it.
                        if (isChangeMtu && mtuChangeRunnable != null) {
                            stage = 1;
                            CommonUtil.getMainHandler().removeCallbacks(mtuChangeRunnable);
                            CommonUtil.getMainHandler().postDelayed(mtuChangeRunnable, 5 * 1000);
                        }
                    }
                    XLog.d(TAG, "-ChangeMtuRunnable- isChangeMtu : " + isChangeMtu + " to 512");
                    if (isChangeMtu && !isMtuNotify) {
                        return;
                    }
                    // An MTU result that arrived before this run is consumed here, and
                    // authentication starts without a new request.
                    if (isMtuNotify) {
                        isMtuNotify = false;
                    }
                } else {
                    XLog.w(TAG, "-ChangeMtuRunnable- time out.");
                    isChangeMtu = false;
                    writeBlockSize = 20;
                }
                flushPendingData(deviceInfo);
            }
        }
    }

    /**
     * Replaces any earlier MTU step and runs the new one after 50 ms on the main handler.
     */
    public void scheduleMtuChange(BluetoothDeviceInfo device) {
        cancelMtuChange();
        mtuChangeRunnable = new ChangeMtuRunnable(device);
        CommonUtil.getMainHandler().postDelayed(mtuChangeRunnable, 50);
    }

    /**
     * Receives every MTU outcome, whether success, refusal or an unsupported SDK. If a request was
     * outstanding, it clears the flag, cancels the timeout and starts authentication. Otherwise it
     * only records in isMtuNotify that a result came, for ChangeMtuRunnable to consume.
     */
    protected void onBleDataBlockChanged(BluetoothDeviceInfo deviceInfo, int block, int status) {
        XLog.d(TAG, "-onBleDataBlockChanged- "
                + "device : " + (deviceInfo == null ? "null" : deviceInfo.getDeviceName())
                + ", block : " + block + ", status : " + status + " ,isChangeMtu :" + isChangeMtu);
        if (!isMtuNotify) {
            isMtuNotify = true;
        }
        if (isChangeMtu) {
            isChangeMtu = false;
            cancelMtuChange();
            XLog.d(TAG, "-onBleDataBlockChanged- handleBleConnectedEvent");
            flushPendingData(deviceInfo);
        }
    }

    /**
     * Marks BLE status 4, clears the device-info-received flag and sends command 2, read as
     * GetTargetInfoCmd. Its reply stores vendor, product and colour details and applies any
     * customized communication way. It then sends command 9, whose reply goes to
     * privateDataCallback for an SPP-type device in mandatory upgrade and to runInfoCallback in
     * every other case.
     */
    void handleBleConnectedEvent(final BluetoothDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            XLog.e(TAG, "-handleBleConnectedEvent- device is null.");
            return;
        }
        deviceInfo.setBleStatus(4);
        if (deviceInfo.isDeviceInfoUpdated()) {
            deviceInfo.setDeviceInfoUpdated(false);
        }
        XLog.d(TAG, "-handleBleConnectedEvent- " + "device : " + deviceInfo);

        deviceManager.getCommandDispatcher().sendCommandAsync(
                deviceInfo,
                deviceManager.getCommandDispatcher().createCommand(deviceInfo, 2, null),
                2000,
                new CommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt ext, CommandBase cmd) {
                        GetTargetInfoCmd getTargetInfoCmd = (GetTargetInfoCmd) cmd;
                        GetTargetInfoResponse response = getTargetInfoCmd.getResponse();
                        XLog.w(TAG, "->>>> GetTargetInfoCmd >>>> targetInfo : " + response);
                        if (cmd.getStatus() != 0 || response == null) {
                            XLog.e(TAG, "->>>> GetTargetInfoCmd response error  " + response);
                            reportConnectFailure(
                                    ext,
                                    new BaseError(
                                            3,
                                            12292,
                                            "response is error."
                                    )
                            );
                        } else {
                            ext.setTargetInfoResponse(response);
                            ext.setColorType(response.getColorType());
                            ext.setVendorID(response.getVendorID());
                            ext.setProductID(response.getProductID());
                            // A customized communication way, when configured, sets the channel
                            // type. A device it rejects for this app version gets reason 773 and a
                            // state update, and the chain stops there.
                            ICustomizeCommWay iCustomizeCommWay = (ICustomizeCommWay)
                                    deviceManager.getConfig().getObject("rcsp.customized.comm.way");
                            if (iCustomizeCommWay != null) {
                                int channelType = iCustomizeCommWay.getCustomizeCommWay(
                                        response.getVendorID(), response.getProductID());
                                XLog.i(TAG, "Vid:" + response.getVendorID() + " pid:" + response.getProductID() + " SwitchChannelType to:" + channelType);
                                deviceInfo.setChannelType(channelType);
                                boolean ret = iCustomizeCommWay.judgeDeviceMatchAppVersion(response.getVendorID(), response.getProductID());
                                if (!ret) {
                                    ext.setFailedReason(773);
                                    deviceManager.updateDeviceState(ext);
                                    return;
                                }
                            }
                            XLog.i(TAG, "ChangeVid:" + response.getVendorID() + " ,pid:" + response.getProductID());
                            boolean mandatoryUpgradeFlag = (response.getMandatoryUpgradeFlag() == 1);
                            deviceInfo.setMandatoryUpgrade(mandatoryUpgradeFlag);
                            // Auto-connect is turned off for this record once target info is
                            // received.
                            deviceInfo.setAutoConnect(false);
                            RcspCommandHandler handler;
                            BluetoothDeviceInfo targetDevice;
                            CommandBase command;
                            CommandCallback callback;
                            if (mandatoryUpgradeFlag) {
                                XLog.w(TAG, "->>>> GetTargetInfoCmd >>>> CommWay : "
                                        + (deviceInfo.isUseBleType() ? "ble" : "spp"));
                                if (!deviceInfo.isUseBleType()) {
                                    handler = deviceManager.getCommandDispatcher();
                                    targetDevice = deviceInfo;
                                    command = deviceManager.getCommandDispatcher().createCommand(deviceInfo, 9, null);
                                    callback = privateDataCallback;
                                } else {
                                    handler = deviceManager.getCommandDispatcher();
                                    targetDevice = deviceInfo;
                                    command = deviceManager.getCommandDispatcher().createCommand(deviceInfo, 9, null);
                                    callback = runInfoCallback;
                                }
                            } else {
                                // Only in the normal path is the codec type stored and command 12
                                // sent. Its reply does not hold up command 9.
                                deviceInfo.setCodecType(response.getCodecType());
                                XLog.d(TAG, "Send notifyPhoneVirtualAddr to device");
                                deviceManager.getCommandDispatcher().sendCommandAsync(
                                        deviceInfo,
                                        deviceManager.getCommandDispatcher().createCommand(deviceInfo, 12, null),
                                        2000,
                                        virtualAddrCallback);
                                handler = deviceManager.getCommandDispatcher();
                                targetDevice = deviceInfo;
                                command = deviceManager.getCommandDispatcher().createCommand(deviceInfo, 9, null);
                                callback = runInfoCallback;
                            }
                            // Every successful path ends by sending command 9 to the same device
                            // with a 2000 ms timeout.
                            handler.sendCommandAsync(targetDevice, command, 2000, callback);
                        }
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt ext, BaseError error) {
                        XLog.w(TAG, "-GetTargetInfoCmd onErrCode- error : " + error);
                        reportConnectFailure(
                                ext,
                                new BaseError(
                                        3,
                                        12290,
                                        "send cmd failed."
                                )
                        );
                    }
                }
        );
    }

    /**
     * True while some device is between connectBleDevice and the status that clears
     * connectingDevice.
     */
    public boolean isBleConnecting() {
        XLog.d(TAG, "-isBleConnecting- mConnectingBleDevice : " + this.connectingDevice);
        return this.connectingDevice != null;
    }

    /**
     * Stops scans, then starts a connection only when no other device is connecting and this one
     * is not already at BLE status 1, 2 or 4. In those cases the current status is reported again
     * instead. A device that connects with pairing bonds first and defers GATT to onBondStatus; a
     * fast-pair device goes straight to GATT.
     */
    public void connectBleDevice(BluetoothDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            XLog.w(TAG, "-connectBleDevice- connect to ble device is null");
            return;
        }
        XLog.w(TAG, "-connectBleDevice- connect to ble device : " + deviceInfo.getDeviceName());
        if (deviceManager.getScanController().isDiscovering()) {
            deviceManager.getScanController().stopAllScans();
        }
        if (this.connectingDevice != null) {
            XLog.w(TAG, "-other device:" + connectingDevice + " is already connecting now.busy");
            // With another device busy, that device's status 1 is reported again and the new
            // request starts nothing.
            notifyBleConnectStatus(connectingDevice, 1);
        } else if (deviceInfo.getBleStatus() == 1) {
            XLog.w(TAG, "-current device already on connecting status");
            notifyBleConnectStatus(deviceInfo, 1);
            return;
        } else if (deviceInfo.getBleStatus() == 2) {
            XLog.w(TAG, "-current device already connected");
            notifyBleConnectStatus(deviceInfo, 2);
        } else if (deviceInfo.getBleStatus() == 4) {
            XLog.w(TAG, "-current device already connected OK");
            notifyBleConnectStatus(deviceInfo, 4);
        } else {
            // Claimed before bonding or GATT begins, so that onBondStatus treats the bond events
            // as this connection's.
            this.connectingDevice = deviceInfo;
            if (deviceInfo.isFastPair()) {
                connectBluetoothGatt(deviceInfo);
            } else {
                if (deviceInfo.isConnectWithPair()
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    boolean isBonding = deviceManager.getEdrManager().isBonding(deviceInfo.getBleDevice());
                    boolean isPaired = deviceManager.getEdrManager().isBonded(deviceInfo.getBleDevice());
                    XLog.i(TAG, "-connectBleDevice-  isPaired..." + isPaired);
                    if (!isPaired && !isBonding) {
                        boolean isStartBond = deviceManager.getEdrManager().createBond(deviceInfo.getBleDevice());
                        XLog.i(TAG, "-connectBleDevice-  isStartBond..." + isStartBond);
                        // Bonding was started: counters reset and auth stage 0 lets onBondStatus
                        // continue setup after BOND_BONDED.
                        if (isStartBond) {
                            bondFailedCount = 0;
                            lastBondTime = Calendar.getInstance().getTimeInMillis();
                            deviceInfo.setAuthStage(0);
                            return;
                        }
                    }
                }
                connectBluetoothGatt(deviceInfo);
            }
        }
    }

    /**
     * Returns 8193 when there is no GATT. Otherwise it disconnects and closes the GATT, clears it
     * and reports status 0 through notifyBleConnectStatus. Exceptions are logged, and the method
     * still returns 0.
     */
    public int disconnectBleDevice(BluetoothDeviceInfo deviceInfo) {
        String tName = Thread.currentThread().getName();
        XLog.w(TAG, "disconnectBleDevice threadName" + tName + "Scan Mode:" + deviceManager.getScanState());
        try {
            BluetoothGatt bluetoothGatt = deviceInfo.getGatt();
            if (bluetoothGatt == null) {
                return 8193;
            }
            XLog.w(TAG, "ble ConnectionStateChange: close gatt 3:" + tName);
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            deviceInfo.setGatt(null);
            notifyBleConnectStatus(deviceInfo, 0);
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e(TAG, "ble ConnectionStateChange ", e);
        }
        return 0;
    }

    /**
     * Starts GATT service discovery; the outcome arrives in onServicesDiscovered. A missing GATT
     * or a refused start sets reason 267 and reports status 5 before returning false.
     */
    protected boolean discoverBleDeviceServices(BluetoothDeviceInfo deviceInfo) {
        BluetoothGatt bluetoothGatt = deviceInfo.getGatt();
        if (bluetoothGatt == null) {
            XLog.e(TAG, "-discoverBleDeviceServices- no bluetoothGatt" + deviceInfo.getBleDevice());
            deviceInfo.setFailedReason(267);
            notifyBleConnectStatus(deviceInfo, 5);
            return false;
        } else {
            boolean ret = bluetoothGatt.discoverServices();
            if (!ret) {
                XLog.e(TAG, "-discoverBleDeviceServices- discoverServices failed." + deviceInfo.getBleDevice());
                deviceInfo.setFailedReason(267);
                notifyBleConnectStatus(deviceInfo, 5);
            }
            XLog.i(TAG, "-discoverBleDeviceServices device:" + deviceInfo + " ret : " + ret);
            return ret;
        }
    }

    /**
     * Unregisters the engine listener when the object is finalized.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        deviceManager.removeEventListener(eventListener);
    }
}
