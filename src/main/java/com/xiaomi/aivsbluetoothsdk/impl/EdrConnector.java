/*
 * Drives the classic Bluetooth (A2DP and HFP) connection of devices tracked by BluetoothEngineImpl
 * and reports each outcome through the controller's managers. It binds A2DP and HEADSET profile
 * proxies asynchronously and listens to the controller's bond, A2DP and HFP events. A connect
 * starts at connectEdr, which claims the single connectingDevice slot and then bonds, fetches
 * UUIDs over SDP, or calls the proxy's connect method by reflection; bond and UUID results come
 * back through onBondStatus and onDeviceUuidsDiscovery. Every status report ends in
 * notifyEdrConnectStatus, which on a drop retries once on the main handler and then reports
 * failure, with a 5-second ConnectTimeoutTask covering a connect call that produced no report.
 * connectingDevice, requestingUuids and timeoutTask are shared by all these paths, and public
 * helpers expose profile state and the active device.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.ParcelUuid;

import com.xiaomi.aivsbluetoothsdk.constant.BluetoothConstant;
import com.xiaomi.aivsbluetoothsdk.constant.ErrorCode;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.interfaces.IBluetoothEventListener;
import com.xiaomi.aivsbluetoothsdk.interfaces.ICustomizeCommWay;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.utils.CommonUtil;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one EDR connect attempt at a time. The attempt is identified by connectingDevice and
 * compared by address through the device state manager.
 */
public class EdrConnector {
    private static final String TAG = "BluetoothEdr";
    /**
     * Source of every collaborator used here: device info list, state notifications, scan, bond,
     * SPP/BLE managers, config and failure reporting.
     */
    private BluetoothEngineImpl controller;

    /**
     * Null until onServiceConnected delivers the A2DP proxy and again after onServiceDisconnected.
     * Every A2DP query and action checks it first.
     */
    private BluetoothA2dp a2dpProfile;

    /**
     * HEADSET proxy with the same lifecycle as a2dpProfile. The HFP queries return 4105 while it
     * is null.
     */
    private BluetoothHeadset hfpProfile;

    /**
     * Set from the result of the last A2DP getProfileProxy call. While it is true, initProfiles
     * does not ask for the A2DP proxy again.
     */
    private boolean a2dpProxyRequested;

    private boolean hfpProxyRequested;

    /**
     * At most one timeout is pending. scheduleConnectTimeout replaces any earlier task, and
     * cancelConnectTimeout or the task's own run clears this field.
     */
    private ConnectTimeoutTask timeoutTask;

    /**
     * True while bonding or an SDP UUID fetch has been started for connectingDevice.
     * onDeviceUuidsDiscovery acts on the fetched UUIDs only while this is set.
     */
    private boolean requestingUuids;

    /**
     * The device whose EDR connect is in progress, or null. connectEdr sets it;
     * clearConnectingDevice releases it only for a device with the same EDR address.
     */
    private BluetoothDeviceInfo connectingDevice;

    /**
     * Delay in milliseconds before ConnectTimeoutTask treats a connect with no status report as a
     * drop.
     */
    private static final long CONNECT_TIMEOUT_MS = 5000;
    /**
     * Field initializers run before this body, so eventListener and serviceListener already exist
     * when they are registered and passed on here.
     */
    EdrConnector(BluetoothEngineImpl controller) {
        this.controller = CommonUtil.checkNotNull(controller);
        controller.addEventListener(eventListener);
        // Starts the asynchronous proxy binding. Queries made before onServiceConnected arrives
        // see null proxies.
        initProfiles();
    }

    /**
     * Proxies arrive asynchronously. Until bound, the status queries return 4103 or 4105 and
     * request the proxy only if no request is pending yet.
     */
    private BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
        // Stores the delivered proxy by profile id; other profile ids are ignored.
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            XLog.i(TAG, "------------onServiceConnected--------profile=" + profile);
            if ( BluetoothProfile.A2DP == profile) {
                a2dpProfile = (BluetoothA2dp) proxy;
            } else if (BluetoothProfile.HEADSET == profile) {
                hfpProfile = (BluetoothHeadset) proxy;
            }
        }

        // Nulls only the proxy of the profile that dropped, but resets both stored statuses of
        // every known device.
        @Override
        public void onServiceDisconnected(int profile) {
            XLog.i(TAG, "------------onServiceDisconnected--------");
            if ( BluetoothProfile.A2DP == profile) {
                a2dpProfile = null;
            } else if (BluetoothProfile.HEADSET == profile) {
                hfpProfile = null;
            }
            // Both statuses are zeroed even when only one profile went away, so stored state never
            // claims a connection through a proxy that is gone.
            for (BluetoothDeviceInfo deviceInfo : controller.getDeviceInfoManager().getDevices()) {
                deviceInfo.setA2dpStatus(0);
                deviceInfo.setHfpStatus(0);
            }
        }
    };

    /**
     * Only the bond, HFP and A2DP callbacks do any work; every other event is ignored here.
     */
    private IBluetoothEventListener eventListener = new IBluetoothEventListener() {

        @Override
        public void onBleStatus(BluetoothDeviceExt deviceExt, int status) {

        }

        @Override
        public void onAdapterStatus(boolean enabled, boolean available) {

        }

        @Override
        public void onDiscoveryStatus(boolean start, boolean available) {

        }

        @Override
        public void onDiscovery(BluetoothDeviceExt deviceExt) {

        }

        @Override
        public void onActiveDeviceChanged(BluetoothDevice bluetoothDevice) {

        }

        // Bond changes drive the EDR flow: a finished bond resumes the connect, and a lost bond
        // either tears down EDR or fails the pending connect.
        @Override
        public void onBondStatus(BluetoothDeviceExt deviceExt, int status) {
            if (deviceExt != null) {
                switch (status) {
                    // Bonding was started by connectEdrProfile through createBond. Once bonded,
                    // the connect restarts from connectEdr, but only for a device whose channel
                    // status is 1.
                    case BluetoothDevice.BOND_BONDED: {
                        BluetoothDeviceInfo deviceInfo = controller.getDeviceInfoManager().findDeviceByExt(deviceExt);
                        if (deviceInfo != null) {
                            if (deviceInfo.getChannelStatus() == 1) {
                                XLog.d(TAG, "onBondStatus:device bonded:" + deviceExt.getName() + ", start connect edr.");
                                connectEdr(deviceInfo);
                            }
                        } else {
                            XLog.e(TAG, "onBondStatus: device:" + deviceExt.getEdrAddress() + " not found on connected list");
                        }
                        break;
                    }

                    case BluetoothDevice.BOND_NONE: {
                        // For a BLE-type device of type 2, losing the bond disconnects its classic
                        // link if A2DP still reports it connected (state 2).
                        if (deviceExt.isUseBleType() && deviceExt.getType() == 2) {
                            if (deviceExt.getEdrDevice() != null
                                    && getProfileConnectionState(deviceExt.getEdrDevice()) == 2) {
                                XLog.w(TAG, "-onBondStatus- disconnectEdrDevice");
                                disconnectEdrDevice(deviceExt.getEdrDevice());
                            }
                        } else {
                            // This runs only when this device held the connecting slot, and
                            // clearing the slot is part of the same check. A bond reason of 0x05,
                            // for example, becomes failed reason 0x205 before the connection is
                            // reported with status 0.
                            if (clearConnectingDevice(deviceExt)) {
                                if (deviceExt.getType() == 3
                                        || deviceExt.getType() == 1) {
                                    deviceExt.setFailedReason(deviceExt.getBondReason() | 0x200);
                                    controller.getDeviceStateManager().notifyConnection(deviceExt, 0);
                                }
                            }
                        }
                        break;
                    }

                    default: {
                        break;
                    }
                }
            } else {
                XLog.e(TAG, "onBondStatus: deviceExt null.");
            }
        }

        // Looks up the tracked info for the event's device. Unknown devices are only logged.
        @Override
        public void onHfpStatus(BluetoothDeviceExt deviceExt, int status) {
            BluetoothDeviceInfo deviceInfo = controller.getDeviceInfoManager().findDeviceByExt(deviceExt);
            if (deviceInfo == null) {
                XLog.e(TAG, "device:" + deviceExt.getEdrAddress() + " not found on connected list");
            } else {
                handleHfpStatus(deviceInfo, status);
            }
        }

        // Same lookup as onHfpStatus. A2DP reports then go on to the connect-state logic in
        // notifyEdrConnectStatus.
        @Override
        public void onA2dpStatus(BluetoothDeviceExt deviceExt, int status) {
            BluetoothDeviceInfo deviceInfo = controller.getDeviceInfoManager().findDeviceByExt(deviceExt);
            if (deviceInfo == null) {
                XLog.e(TAG, "device:" + deviceExt.getEdrAddress() + " not found on connected list");
            } else {
                handleA2dpStatus(deviceInfo, status);
            }
        }

        @Override
        public void onSystemHfpStatus(BluetoothDevice edrDevice, int status) {

        }

        @Override
        public void onSystemA2dpStatus(BluetoothDevice edrDevice, int status) {

        }

        @Override
        public void onSppStatus(BluetoothDeviceExt device, int status) {

        }

        @Override
        public void onPowerMode(BluetoothDeviceExt device, int mode) {

        }

        @Override
        public void onConnection(BluetoothDeviceExt deviceExt, int status) {

        }

        @Override
        public void onDeviceCommand(BluetoothDeviceExt deviceExt, CommandBase command) {

        }

        @Override
        public void onDeviceData(BluetoothDeviceExt deviceExt, byte[] data) {

        }

        @Override
        public void onDeviceVoiceData(BluetoothDeviceExt deviceExt, byte[] data) {

        }

        @Override
        public void onError(BluetoothDeviceExt device, BaseError error) {

        }
    };


    /**
     * Feeds one synthetic status into both profile handlers, but only for profiles whose UUID the
     * device advertises. It is used for timeouts, failed bonding and a link that was already up.
     */
    private void onClassicStatus(BluetoothDeviceInfo deviceInfo, int status) {
        XLog.d(TAG, "-onClassicBluetoothStatusCallBack- device : " + deviceInfo.getDeviceName() + ", status : " + status);
        // The slot is released before the handlers run, so notifyEdrConnectStatus then sees no
        // connect in progress. That lets a drop of this device reach its retry-or-fail branch.
        clearConnectingDevice(deviceInfo.getDeviceExt());
        boolean hasHfp = deviceHasHfp(deviceInfo.getEdrDevice());
        if (hasHfp) {
            handleHfpStatus(deviceInfo, status);
        }
        boolean hasA2dp = deviceHasA2dp(deviceInfo.getEdrDevice());
        if (hasA2dp) {
            // Only this call reaches notifyEdrConnectStatus. A device without an A2DP UUID gets
            // just its HFP status stored.
            handleA2dpStatus(deviceInfo, status);
        }
    }

    /**
     * Records the HFP status only. HFP changes never start retries or connection callbacks on
     * their own.
     */
    private void handleHfpStatus(BluetoothDeviceInfo deviceInfo, int status) {
        XLog.d(TAG, "==========onHfpStatus========= device : " + deviceInfo + " ,status : " + status);
        deviceInfo.setHfpStatus(status);
    }

    private void handleA2dpStatus(BluetoothDeviceInfo deviceInfo, int status){
        // The timeout is cancelled first, and only for this device, so a task already scheduled
        // cannot later report a drop for a device that has sent a real A2DP status.
        cancelConnectTimeout(deviceInfo);
        XLog.i(TAG, "==========onA2dpStatus========= device : " + deviceInfo + " ,status : " + status);
        deviceInfo.setA2dpStatus(status);
        notifyEdrConnectStatus(deviceInfo, status);
    }

    /**
     * Turns an A2DP status (2 connected, 0 disconnected) into connection callbacks, a single retry
     * or a failure report. It uses the stored A2DP and HFP statuses, the channel status and the
     * power mode.
     */
    private void notifyEdrConnectStatus(BluetoothDeviceInfo deviceInfo, int status) {
        int deviceA2dpStatus = deviceInfo.getA2dpStatus();
        int deviceHfpStatus = deviceInfo.getHfpStatus();
        XLog.d(TAG, "-notifyEdrConnectStatus- deviceInfo : " + deviceInfo + "\n, status : " + status
                + ", isConnecting : " + controller.hasActiveConnections()
                + ", mCurrentConnectingEdrDevice : " + connectingDevice
                + ", isRequestUuid : " + requestingUuids
                + ", deviceA2dpStatus : " + deviceA2dpStatus + " ,deviceHfpStatus : " + deviceHfpStatus);

        // Only the status 0 branch assigns this, to tell whether any connect slot is held.
        boolean connecting = false;
        BluetoothDevice device = deviceInfo.getEdrDevice();
        // A report of 2 for the device whose UUIDs were being fetched ends that fetch wait, since
        // the link is already up.
        if (status == 2) {
            if (null != connectingDevice
                    && controller.getDeviceStateManager().isSameAddress(connectingDevice.getEdrDevice(), device)) {
                requestingUuids = false;
            }

            // Any success resets the retry count and frees the slot, so a later drop starts again
            // with one retry available.
            if (deviceA2dpStatus == 2) {
                deviceInfo.setEdrRetryCount(0);
                deviceInfo.setEdrConnecting(false);
                clearConnectingDevice(deviceInfo.getDeviceExt());

                // The connected callback needs channel status 1 and a ready data link: SPP status
                // 4 for classic-transport devices, BLE status 4 for BLE-type ones.
                if (deviceInfo.getChannelStatus() == 1
                        && ((!deviceInfo.isUseBleType()
                        && deviceInfo.getSppStatus() == 4)
                        || (deviceInfo.isUseBleType()
                        && deviceInfo.getBleStatus() == 4))) {
                    // Profile states are refreshed before notifying, so listeners see current A2DP
                    // and HFP values.
                    controller.getProfileManager().refreshConnectionState(deviceInfo);

                    // Connection status 4 is reported only once the device info has been updated;
                    // otherwise the success is only logged.
                    if (deviceInfo.isDeviceInfoUpdated()) {
                        controller.getDeviceStateManager().notifyConnection(deviceInfo.getDeviceExt(), 4);
                    } else {
                        XLog.w(TAG, "notifyEdrConnectStatus: device info not updated, cannot callback connection ok");
                    }
                    if (deviceInfo.getPowerMode() == 1) {
                        controller.getDeviceStateManager().notifyPowerMode(deviceInfo.getDeviceExt(), 0);
                    }
                } else if (deviceInfo.getChannelStatus() == 2 && deviceInfo.getPowerMode() == 1) {
                    // Channel status 2 with power mode 1 gets only the power-mode callback, with
                    // no connection callback.
                    controller.getDeviceStateManager().notifyPowerMode(deviceInfo.getDeviceExt(), 0);
                }
            }
        } else if (status == 0) {
            // A drop is retried only for a device that still wants a connection (channel status
            // 1), whose A2DP is really at 0, and when no slot is held or the slot holds this same
            // device.
            boolean wantConnecting = (deviceInfo.getChannelStatus() == 1);
            connecting = (null != connectingDevice);
            // 当前未设置连接设备 或者 设备是一致时候才处理
            boolean isSameAddress = connecting
                    && controller.getDeviceStateManager().isSameAddress(connectingDevice.getEdrDevice(), device);
            if (wantConnecting
                    && (!connecting || isSameAddress)
                    && deviceA2dpStatus == 0) {
                // Retry budget is one. With count 0 the count becomes 1 and reconnectEdr runs; the
                // next drop finds count 1 and fails, and onConnectFailed puts the count back to 0.
                if (deviceInfo.getEdrRetryCount() < 1) {
                    deviceInfo.setEdrRetryCount(deviceInfo.getEdrRetryCount() + 1);
                    XLog.i(TAG, "-notifyEdrConnectStatus- reconnect edr ....");
                    reconnectEdr(deviceInfo);
                } else {
                    // The pending error must be set before onConnectFailed reports the failure, so
                    // the report carries it.
                    setPendingState(deviceInfo);
                    onConnectFailed(deviceInfo);
                }
            } else if (deviceInfo.getChannelStatus() == 2
                    && deviceInfo.getPowerMode() == 0
                    && !deviceInfo.isWaitingForUpdate() && !deviceInfo.isPendingReconnect()
                    && deviceA2dpStatus == 0) {
                // With channel status 2, power mode 0, no update wait and no pending reconnect, a
                // drop counts as a failure without any retry.
                onConnectFailed(deviceInfo);
            }

            // In update mode, once both profiles are down the update manager decides whether to
            // reconnect.
            if (deviceInfo.isUpdateMode()
                    && deviceA2dpStatus == 0
                    && deviceHfpStatus == 0) {
                controller.getUpdateManager().checkNeedReConnect(deviceInfo, 0, 0);
            }
        }
    }

    /**
     * Entry point for a classic connect. It also runs again after bonding finishes.
     */
    public void connectEdr(BluetoothDeviceInfo deviceInfo) {
        // An A2DP link that is already up is reported as a success right away, and the slot is not
        // claimed.
        if (deviceInfo.getA2dpStatus() == 2) {
            XLog.w(TAG, "device:" + deviceInfo + "edr already connected!");
            notifyEdrConnectStatus(deviceInfo, 2);
            return;
        }

        // Replaces any earlier connecting device, because only one slot exists.
        connectingDevice = deviceInfo;
        connectEdrProfile(deviceInfo);
    }

    /**
     * Moves a claimed connect one step forward: bond, fetch UUIDs, or connect the profiles. Each
     * later result re-enters through a callback, the timeout task or onClassicStatus.
     */
    private void connectEdrProfile(BluetoothDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            XLog.e(TAG, "-connectEdrProfile- device is null");
            return;
        }

        // Discovery is stopped before the profile connect begins.
        if (controller.getScanController().isDiscovering()) {
            controller.getScanController().stopAllScans();
        }

        BluetoothDevice device = deviceInfo.getEdrDevice();
        // Without a cached classic device nothing can be connected, so the slot is freed and an
        // EDR connect error is reported.
        if (device == null) {
            XLog.e(TAG, "-connectEdrProfile- no cache classic bluetooth");
            clearConnectingDevice(deviceInfo.getDeviceExt());
            controller.getDeviceStateManager().notifyError(deviceInfo.getDeviceExt(),
                    new BaseError(ErrorCode.CODE_CONNECTION, ErrorCode.SUB_ERR_EDR_CONNECT, ErrorCode.code2Msg(ErrorCode.CODE_CONNECTION, ErrorCode.SUB_ERR_EDR_CONNECT)));
            return;
        }

        // getProfileConnectionState returns only 0, 2 or 4103. A 4103 (no A2DP proxy yet) reaches
        // the last branch, which only logs; the slot stays held while the proxy binds.
        int ret = getProfileConnectionState(device);
        XLog.i(TAG, "-connectEdrProfile- isConnectedByProfile ret : " + ret);
        if (ret == 0) {
            boolean isPair = controller.getEdrManager().isBonded(device);
            XLog.d(TAG, "-connectEdrProfile- isPaired  : " + isPair);
            // An unbonded device starts bonding and stops here; the BOND_BONDED event later
            // re-enters connectEdr.
            if (!isPair) {
                requestingUuids = controller.getEdrManager().createBond(device);
                XLog.i(TAG, "-connectEdrProfile- createBound  : " + requestingUuids);
                // createBond returned false, so nothing will call back. The failure is sent
                // through onClassicStatus with 0 to reuse the retry-or-fail path.
                if (!requestingUuids) {
                    onClassicStatus(deviceInfo, 0);
                }
                return;
            }

            boolean havaUuids = false;
            // With no cached UUIDs the profiles cannot be checked, so an SDP fetch is started and
            // onDeviceUuidsDiscovery resumes the connect.
            if (null == device.getUuids()) {
                XLog.i(TAG, "-connectEdrProfile- uuid is null.");
                requestingUuids = true;
                device.fetchUuidsWithSdp();
            } else {
                requestingUuids = false;
                havaUuids = true;
                // A non-zero result means the connect did not start; the timeout later reports a
                // drop for this device.
                if (connectByProfiles(device) != 0) {
                    XLog.w(TAG, "-connectEdrProfile- connectByProfiles is failed.");
                    scheduleConnectTimeout(deviceInfo);
                }
            }

            // Cached UUIDs with neither HFP nor A2DP are refetched. connectByProfiles has already
            // returned 1 for such a device, so a timeout is pending as well.
            if (havaUuids && (!deviceHasHfp(device)) && (!deviceHasA2dp(device))) {
                requestingUuids = true;
                device.fetchUuidsWithSdp(); // 更新uuid
            }
        } else if (ret == 2) {
            // Already connected on A2DP, so success is reported through both profile handlers.
            onClassicStatus(deviceInfo, 2);
        } else {
            XLog.w(TAG, "-connectEdrProfile- this case not handler.");
        }
    }

    /**
     * Ends an attempt: resets the retry count and hands the failure to the controller.
     */
    private void onConnectFailed(BluetoothDeviceInfo deviceInfo) {
        XLog.d(TAG, "-notifyEdrConnectStatus- onConnectFailed ....");
        // The UUID wait is dropped only when this device held the slot, so a fetch started for a
        // different device keeps its flag.
        if (clearConnectingDevice(deviceInfo.getDeviceExt())) {
            requestingUuids = false;
        }
        deviceInfo.setEdrRetryCount(0);
        controller.reportConnectFailure(deviceInfo.getDeviceExt());
    }

    /**
     * Matches the cached SDP UUIDs against the HFP UUID by string form. Returns false when the
     * adapter is off or no UUIDs are cached, without starting a fetch.
     */
    private boolean deviceHasHfp(BluetoothDevice device) {
        if (device == null) {
            XLog.e(TAG, "deviceHasHfp: no device");
            return false;
        }

        if (!controller.getDeviceStateManager().isBluetoothEnabled()) {
            return false;
        }

        ParcelUuid[] suids = device.getUuids();
        if (null == suids) {
            return false;
        }
        for (ParcelUuid suid : suids) {
            if (suid.toString().equals(BluetoothConstant.UUID_HFP.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check as deviceHasHfp against the A2DP UUID. It gates both connectByProfiles and the
     * A2DP status handling in onClassicStatus.
     */
    private boolean deviceHasA2dp(BluetoothDevice device) {
        if (device == null) {
            XLog.e(TAG, "deviceHasA2dp: no device");
            return false;
        }

        if (!controller.getDeviceStateManager().isBluetoothEnabled()) {
            return false;
        }

        ParcelUuid[] suids = device.getUuids();
        if (null == suids) {
            return false;
        }
        for (ParcelUuid suid : suids) {
            if (suid.toString().equals(BluetoothConstant.UUID_A2DP.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when A2DP is connected or a connect is in progress or was started, 1 otherwise,
     * and SUB_ERR_WRONG_PARAM for a null device. Only A2DP is connected here.
     */
    private int connectByProfiles(BluetoothDevice device) {
        if (null == device) {
            XLog.e(TAG, "-connectByProfiles- param error");
            return ErrorCode.SUB_ERR_WRONG_PARAM;
        }

        XLog.d(TAG, "connectByProfiles : " + device.getName());
        boolean ret = false;
        // A device without an A2DP UUID skips the block, leaving ret false, so the result is 1.
        boolean hasA2dp = deviceHasA2dp(device);
        if (hasA2dp) {
            int a2dpStatus = getA2dpConnectionState(device);
            if (a2dpStatus == 0) {
                // An optional strategy object from config under "rcsp.customized.comm.way" can
                // choose a device to make active before connecting, and a device to drop if the
                // connect fails.
                ICustomizeCommWay commWay = (ICustomizeCommWay)controller.getConfig().getObject("rcsp.customized.comm.way");
                if (commWay != null) {
                    BluetoothDevice switchedDevice = commWay.getDeviceToActive();
                    if (switchedDevice != null) {
                        setActiveDeviceA2dp(switchedDevice);
                        setActiveDeviceHfp(switchedDevice);
                    }
                }
                boolean a2dpConnected = connectByA2dp(device);
                XLog.d(TAG, "-connectByProfiles- connectByA2dp  ret : " + a2dpConnected);
                // When the first connect fails, the strategy's chosen device is disconnected and
                // the connect is tried exactly once more. disconnectEdrDevice returns false at
                // once for a null choice.
                if (!a2dpConnected) {
                    if (commWay != null) {
                        BluetoothDevice needDisconnectDevice = commWay.getDeviceToDisconnect(device);
                        XLog.i(TAG, "Maybe Classic bluetooth device get maxed number, try to disconnect device:" + (needDisconnectDevice == null? "null" : needDisconnectDevice.getAddress()));
                        disconnectEdrDevice(needDisconnectDevice);
                        if (connectByA2dp(device)) {
                            return 0;
                        }
                    }
                    return 1;
                }
                return 0;
            } else if (a2dpStatus == 1) {
                // State 1 (connecting) counts as success so no timeout is scheduled; the coming
                // A2DP event finishes the attempt.
                return 0;
            } else if (a2dpStatus == 2) {
                ret = true;
            }
        }

        XLog.d(TAG, "-connectByProfiles- ret : " + ret);
        // Reached for state 2, which gives 0, or for states such as 3 or 4103, or a missing A2DP
        // UUID, which give 1.
        return (ret ? 0 : 1);
    }

    /**
     * Posts on the main handler so the timeout runs on the same looper as reconnectEdr.
     */
    private void scheduleConnectTimeout(BluetoothDeviceInfo deviceInfo) {
        if (timeoutTask != null) {
            CommonUtil.getMainHandler().removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
        timeoutTask = new ConnectTimeoutTask(deviceInfo);
        CommonUtil.getMainHandler().postDelayed(timeoutTask, CONNECT_TIMEOUT_MS);
    }

    private void cancelConnectTimeout(BluetoothDeviceInfo deviceInfo) {
        // Cancels only when the pending task is for the same address. Another device's timeout is
        // left running.
        if (null != timeoutTask
                && controller.getDeviceStateManager().isSameAddress(deviceInfo.getEdrDevice(), timeoutTask.getDevice())) {
            CommonUtil.getMainHandler().removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * Starts an A2DP connect by calling the proxy's connect method by reflection. Any exception or
     * a false result gives false.
     */
    private boolean connectByA2dp(BluetoothDevice device) {
        // The state is read before the proxy check. With no proxy this call also requests one and
        // returns 4103, and the next check returns false.
        int a2dpStatus = getA2dpConnectionState(device);
        XLog.d(TAG, "-connectByA2dp- isConnectedByA2dp : " + a2dpStatus);
        boolean ret = false;
        if (null == a2dpProfile) {
            XLog.e(TAG, "-connectByA2dp- ad2dp getProfileProxy error");
            return false;
        }

        if (a2dpStatus == 2) {
            XLog.d(TAG, "-connectByA2dp- device already connect a2dp.");
            return true;
        }
        // The method is looked up on the proxy's runtime class. Only states other than 2 reach
        // this, so states 1 and 3 also try a connect.
        Class<? extends BluetoothA2dp> btClass = a2dpProfile.getClass();
        try {
            Method connect = btClass.getMethod("connect", BluetoothDevice.class);
            ret = (Boolean) connect.invoke(a2dpProfile, device);
        } catch (Exception e) {
            e.printStackTrace();
            XLog.w(TAG, "-connectByA2dp- connect failed" + e.getMessage(), e);
        }
        XLog.i(TAG, "-connectByA2dp- ret : " + ret);
        return ret;
    }

    /**
     * Returns true when nothing is connected and false without a proxy. Only state 2 tries the
     * reflective disconnect, so states 1 and 3 give false.
     */
    private boolean disconnectFromA2dp(BluetoothDevice device) {
        if (null == a2dpProfile) {
            XLog.e(TAG, "-disconnectFromA2dp- mBluetoothA2dp is null");
            return false;
        }

        int value = getA2dpConnectionState(device);
        if (value == 0) {
            XLog.i(TAG, "-disconnectFromA2dp- A2dp is disconnected");
            return true;
        }

        boolean ret = false;
        // The disconnect method is looked up on BluetoothA2dp itself and made accessible before
        // the call.
        if (value == 2) {
            try {
                Method disconnect = BluetoothA2dp.class.getMethod("disconnect", BluetoothDevice.class);
                disconnect.setAccessible(true);
                ret = (boolean) disconnect.invoke(a2dpProfile, device);
            } catch (Exception e) {
                XLog.e(TAG,"-disconnectFromA2dp- have an exception : " + e.toString());
                e.printStackTrace();
            }
        }
        XLog.i(TAG, "-disconnectFromA2dp- ret : " + ret);
        return ret;
    }

    private boolean connectByHfp(BluetoothDevice device) {
        int hfpStatus = getHfpConnectionState(device);
        XLog.d(TAG, "connectByHfp  ------------ isConnectedByHfp : " + hfpStatus);
        boolean ret = false;

        if (null == hfpProfile) {
            XLog.e(TAG, "-connectByHfp- mBluetoothHfp is null");
            return false;
        }

        if (hfpStatus == 2) {
            XLog.d(TAG, "-connectByHfp- device already connect hfp.");
            return true;
        } else if (hfpStatus == 0) {
            // 连接hfp 需要使用反射
            Class<? extends BluetoothHeadset> btClass = hfpProfile.getClass();
            try {
                Method connect = btClass.getMethod("connect", BluetoothDevice.class);
                connect.setAccessible(true);
                ret = (Boolean) connect.invoke(hfpProfile, device);
            } catch (Exception e) {
                e.printStackTrace();
                XLog.e(TAG, "connectByHfp  invoke connect failed." + e);
            }
        }
        XLog.i(TAG, "connectByHfp  ------------ ret " + ret);
        return ret;
    }

    private boolean disconnectFromHfp(BluetoothDevice device) {
        if (null == hfpProfile) {
            XLog.e(TAG, "-disconnectFromHfp- mBluetoothHfp is null");
            return false;
        }

        int value = getHfpConnectionState(device);
        if (value == 0) {
            XLog.d(TAG, "-disconnectFromHfp- hfp is disconnected");
            return true;
        }

        boolean ret = false;
        if (value == 2) {
            try {
                Method disconnect = BluetoothHeadset.class.getMethod("disconnect", BluetoothDevice.class);
                disconnect.setAccessible(true);
                ret = (boolean) disconnect.invoke(hfpProfile, device);
            } catch (Exception e) {
                e.printStackTrace();
                XLog.e(TAG, "-disconnectFromHfp- have an exception : " + e.toString(), e);
            }
        }
        XLog.i(TAG, "-disconnectFromHfp- ret : " + ret);
        return ret;
    }

    /**
     * Reports A2DP membership only: 2 if the device is in the proxy's connected list, else 0, or
     * 4103 while the proxy is missing. Unlike getA2dpConnectionState, it never returns 1 or 3.
     */
    public int getProfileConnectionState(BluetoothDevice device) {
        if (device == null) {
            XLog.e(TAG, "-isConnectedByProfile- device is null.");
            return 0;
        }
        if (null == a2dpProfile) {
            XLog.e(TAG, "mBluetoothA2dp is null.");
            initProfiles();
            return 4103;
        }
        // A device of LE-only type has no classic profiles, so it is reported as disconnected.
        if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE){
            XLog.e(TAG, "device is Invalid.");
            return 0;
        }
        List<BluetoothDevice> list = a2dpProfile.getConnectedDevices();
        if (list != null) {
            for (BluetoothDevice d : list) {
                if (d.getAddress().equals(device.getAddress())) {
                    XLog.w(TAG, "device connect a2dp.");
                    return 2;
                }
            }
        }

        return 0;
    }

    /**
     * Queries both profiles again unless both stored statuses are already 2. It can store 4103 or
     * 4105 while a proxy is unbound.
     */
    public void refreshConnectionState(BluetoothDeviceInfo deviceInfo) {
        if (null != deviceInfo) {
            if (deviceInfo.getA2dpStatus() != 2 ||
                    deviceInfo.getHfpStatus() != 2) {
                int hfpStatus = getHfpConnectionState(deviceInfo.getEdrDevice());
                deviceInfo.setHfpStatus(hfpStatus);
                int a2dpStatus = getA2dpConnectionState(deviceInfo.getEdrDevice());
                deviceInfo.setA2dpStatus(a2dpStatus);
            }
        }
    }

    /**
     * Disconnects A2DP and then HFP, each only if it is in state 2. Without an LE-only check
     * passing, the result stays false.
     */
    public boolean disconnectEdrDevice(BluetoothDevice edrDevice) {
        boolean ret = false;
        if (null == edrDevice) {
            XLog.e(TAG, "-disconnectEdrDevice- param error");
            return false;
        }

        XLog.d(TAG, "-disconnectEdrDevice- device : " + edrDevice.getAddress());
        if (edrDevice.getType() != BluetoothDevice.DEVICE_TYPE_LE) {
            int a2dpStatus = getA2dpConnectionState(edrDevice);
            if (a2dpStatus == 2) {
                boolean a2dpDisconnected = disconnectFromA2dp(edrDevice);
                XLog.d(TAG, "-disconnectEdrDevice- disconnectFromA2dp ret : " + a2dpDisconnected);
                ret = a2dpDisconnected;
            }

            int hfpStatus = getHfpConnectionState(edrDevice);
            if (hfpStatus == 2) {
                boolean hfpDisconnected = disconnectFromHfp(edrDevice);
                XLog.d(TAG, "-disconnectEdrDevice- disconnectFromHfp ret : " + hfpDisconnected);
                // When both profiles were connected, the HFP outcome replaces the A2DP one. For
                // example, A2DP true and HFP false give false.
                ret = hfpDisconnected;
            }

            // Both already down counts as success. A profile in state 1 or 3 leaves ret false.
            if ((a2dpStatus == 0) && (hfpStatus == 0)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * The connected list is checked first, then getConnectionState, so states 1 and 3 can also be
     * returned. 4103 means the proxy is not bound yet and a bind was requested if none is pending.
     */
    public int getA2dpConnectionState(BluetoothDevice device) {
        if (device == null) {
            XLog.e(TAG, "-isConnectedByA2dp- device is null");
            return 0;
        }

        if (null == a2dpProfile) {
            XLog.e(TAG, "-isConnectedByA2dp- mBluetoothA2dp is null");
            initProfiles();
            return 4103;
        }

        List<BluetoothDevice> list = a2dpProfile.getConnectedDevices();
        if (list != null) {
            for (BluetoothDevice d : list) {
                if (d.getAddress().equals(device.getAddress())) {
                    XLog.i(TAG, "-isConnectedByA2dp- ret : true");
                    return 2;
                }
            }
        } else {
            XLog.i(TAG, "-isConnectedByA2dp- connect list is null");
        }

        // The device is not in the connected list, so the per-device state from the proxy is
        // returned.
        int states = a2dpProfile.getConnectionState(device);
        XLog.i(TAG, "-isConnectedByA2dp- status :" + states);
        return states;
    }

    /**
     * getActiveDevice is called by reflection. Returns null without a proxy, below Android P (API
     * 28), or when the call throws.
     */
    public BluetoothDevice getActiveDeviceA2dp() {
        if (null == a2dpProfile) {
            XLog.e(TAG, "getActiveDeviceA2dp mBluetoothA2dp is null");
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            XLog.e(TAG, "getActiveDeviceA2dp: getActiveDevice not supported before Android P");
            return null;
        }
        BluetoothDevice activeDevice = null;
        try {
            Method getActiveDevice = BluetoothA2dp.class.getMethod("getActiveDevice");
            getActiveDevice.setAccessible(true);
            activeDevice = (BluetoothDevice) getActiveDevice.invoke(a2dpProfile);
        } catch (Exception e) {
            XLog.e(TAG, "getActiveDeviceA2dp have an exception : " + e.toString());
            e.printStackTrace();
        }
        XLog.i(TAG, "getActiveDeviceA2dp activeDevice : " + activeDevice);
        return activeDevice;
    }

    /**
     * HFP counterpart of getActiveDeviceA2dp, with the same null results.
     */
    public BluetoothDevice getActiveDeviceHfp() {
        if (null == hfpProfile) {
            XLog.e(TAG, "getActiveDeviceHfp BluetoothHfp is null");
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            XLog.e(TAG, "getActiveDeviceHfp: getActiveDevice not supported before Android P");
            return null;
        }
        BluetoothDevice activeDevice = null;
        try {
            Method getActiveDevice = BluetoothHeadset.class.getMethod("getActiveDevice");
            getActiveDevice.setAccessible(true);
            activeDevice = (BluetoothDevice) getActiveDevice.invoke(hfpProfile);
        } catch (Exception e) {
            XLog.e(TAG, "getActiveDeviceHfp have an exception : " + e.toString());
            e.printStackTrace();
        }
        XLog.i(TAG, "getActiveDeviceHfp activeDevice : " + activeDevice);
        return activeDevice;
    }

    /**
     * Gives an empty list without a proxy, so callers can iterate without a null check; otherwise
     * the proxy's list is returned.
     */
    public List<BluetoothDevice> getConnectedDevicesA2dp() {
        if (null == a2dpProfile) {
            XLog.e(TAG, "getConnectedDevicesA2dp BluetoothA2dp is null");
            return new ArrayList<>();
        }
        return a2dpProfile.getConnectedDevices();
    }

    /**
     * Calls setActiveDevice by reflection. Returns false without a proxy, below Android P, or on
     * any exception. connectByProfiles uses it before an A2DP connect.
     */
    public boolean setActiveDeviceA2dp(BluetoothDevice edrDevice) {
        if (null == a2dpProfile) {
            XLog.e(TAG, "-setActiveDeviceA2dp- mBluetoothA2dp is null");
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            XLog.e(TAG, "setActiveDeviceA2dp: setActiveDevice not supported before Android P");
            return false;
        }
        boolean ret = false;
        try {
            Method setActiveDevice = BluetoothA2dp.class.getMethod("setActiveDevice", BluetoothDevice.class);
            setActiveDevice.setAccessible(true);
            ret = (boolean) setActiveDevice.invoke(a2dpProfile, edrDevice);
        } catch (Exception e) {
            XLog.e(TAG, "-setActiveDeviceA2dp- have an exception : " + e.toString());
            e.printStackTrace();
        }
        XLog.i(TAG, "-setActiveDeviceA2dp- ret : " + ret);
        return ret;
    }

    /**
     * HFP counterpart of getConnectedDevicesA2dp.
     */
    public List<BluetoothDevice> getConnectedDevicesHfp() {
        if (null == hfpProfile) {
            XLog.e(TAG, "getConnectedDevicesHfp BluetoothHfp is null");
            return new ArrayList<>();
        }
        return hfpProfile.getConnectedDevices();
    }

    /**
     * HFP counterpart of setActiveDeviceA2dp, with the same false cases.
     */
    public boolean setActiveDeviceHfp(BluetoothDevice edrDevice) {
        if (null == hfpProfile) {
            XLog.e(TAG, "setActiveDeviceHfp BluetoothHfp is null");
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            XLog.e(TAG, "setActiveDeviceHfp: setActiveDevice not supported before Android P");
            return false;
        }
        boolean ret = false;
        try {
            Method setActiveDevice = BluetoothHeadset.class.getMethod("setActiveDevice", BluetoothDevice.class);
            setActiveDevice.setAccessible(true);
            ret = (boolean) setActiveDevice.invoke(hfpProfile, edrDevice);
        } catch (Exception e) {
            XLog.e(TAG, "setActiveDeviceHfp have an exception : " + e.toString());
            e.printStackTrace();
        }
        XLog.i(TAG, "setActiveDeviceHfp ret : " + ret);
        return ret;
    }

    /**
     * Returns null without a proxy, so "unknown" differs from false. An exception during the
     * reflective call yields false.
     */
    public Boolean isA2dpPlaying(BluetoothDevice edrDevice) {
        if (null == a2dpProfile) {
            XLog.e(TAG, "-isA2dpPlaying- mBluetoothA2dp is null");
            return null;
        }
        boolean ret = false;
        try {
            Method isA2dpPlaying = BluetoothA2dp.class.getMethod("isA2dpPlaying", BluetoothDevice.class);
            isA2dpPlaying.setAccessible(true);
            ret = (boolean) isA2dpPlaying.invoke(a2dpProfile, edrDevice);
        } catch (Exception e) {
            XLog.e(TAG, "-isA2dpPlaying- have an exception : " + e.toString());
            e.printStackTrace();
        }
        XLog.i(TAG, "-isA2dpPlaying- ret : " + ret);
        return ret;
    }

    /**
     * Reads the headset's audio state by reflection. Any failure, including no proxy, yields
     * false, and only the message is logged.
     */
    public boolean isAudioOn() {
        if (null == hfpProfile) {
            XLog.e(TAG, "isAudioOn: no HFP proxy.");
            return false;
        }
        boolean ret = false;
        try {
            Method isAudioOnMethod = BluetoothHeadset.class.getMethod("isAudioOn");
            isAudioOnMethod.setAccessible(true);
            ret = (boolean) isAudioOnMethod.invoke(hfpProfile);
        } catch (Exception e) {
            XLog.e(TAG, "isAudioOn: exception:" + e.getMessage());
        }
        return ret;
    }

    /**
     * Same lookup order as getA2dpConnectionState. 4105 instead of 4103 tells callers that the HFP
     * proxy, not the A2DP one, is missing.
     */
    public int getHfpConnectionState(BluetoothDevice device) {
        if (device == null) {
            XLog.e(TAG, "-isConnectedByHfp- device is null");
            return 0;
        }

        if (null == hfpProfile) {
            XLog.e(TAG, "-isConnectedByHfp- mBluetoothHfp is null");
            initProfiles();
            return 4105;
        }
        List<BluetoothDevice> list = hfpProfile.getConnectedDevices();
        if (list != null) {
            for (BluetoothDevice d : list) {
                if (d.getAddress().equals(device.getAddress())) {
                    XLog.i(TAG, "-isConnectedByHfp- ret : true.");
                    return 2;
                }
            }
        } else {
            XLog.i(TAG, "-isConnectedByHfp- no connect list");
        }

        int states = hfpProfile.getConnectionState(device);
        XLog.i(TAG, "-isConnectedByHfp- status :" + states);
        return states;
    }

    /**
     * Records error 525 on the device only if A2DP is still at 0 when the retries run out.
     */
    private void setPendingState(BluetoothDeviceInfo deviceInfo) {
        if (0 == deviceInfo.getA2dpStatus()) {
            deviceInfo.setLastError(525);
        }
    }

    /**
     * The retry is posted to the main handler, so it runs after the current status callback
     * returns rather than inside it.
     */
    private void reconnectEdr(BluetoothDeviceInfo deviceInfo) {
        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                int result = connectByProfiles(deviceInfo.getEdrDevice());
                if (result != 0) {
                    XLog.d(TAG, "reconnectEdr: failed:" + result);
                    // A failed retry schedules the timeout. When it fires, the drop path finds the
                    // retry count at 1 and reports the failure.
                    EdrConnector.this.scheduleConnectTimeout(deviceInfo);
                }
            }
        });
    }

    /**
     * True while any device holds the connecting slot; it logs the current holder.
     */
    public boolean isConnectingEdr() {
        XLog.i(TAG, "Current connecting edr device:" + connectingDevice);
        return null != connectingDevice;
    }

    /**
     * Frees the slot only when deviceExt's EDR address matches the holder's. The return value
     * tells callers whether this device was the one connecting.
     */
    public boolean clearConnectingDevice(BluetoothDeviceExt deviceExt) {
        if ((null != connectingDevice) && (null != deviceExt) &&
                controller.getDeviceStateManager().isSameAddress(connectingDevice.getEdrDevice(), deviceExt.getEdrDevice())) {
            connectingDevice = null;
            return true;
        }
        return false;
    }

    /**
     * Only missing proxies with no request pending are requested. The result reflects the HFP
     * request when HFP was
     * missing, and is true otherwise even if A2DP failed. If the HFP call throws, ret still holds
     * the A2DP result.
     */
    private boolean initProfiles() {
        boolean ret = false;
        if (null == a2dpProfile && !a2dpProxyRequested) {
            try {
                ret = controller.getDeviceStateManager().getProfileProxy(serviceListener, BluetoothProfile.A2DP);
                // The flag takes the call's result, so a request that failed or threw leaves it
                // false and is tried again at the next proxy-less status query.
                a2dpProxyRequested = ret;
                if (!ret) {
                    XLog.e(TAG, TAG + ": a2dp error.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                XLog.e(TAG, TAG + ": a2dp error." ,e);
            }
        }

        // True unless the HFP proxy was missing and not yet requested; in that case ret from the
        // HFP request decides.
        boolean result = true;
        if (null == hfpProfile && !hfpProxyRequested) {
            try {
                ret = controller.getDeviceStateManager().getProfileProxy(serviceListener, BluetoothProfile.HEADSET);
                hfpProxyRequested = ret;
                if (!ret) {
                    XLog.e(TAG, TAG + ": hfp error");
                }
            } catch (Exception e) {
                e.printStackTrace();
                XLog.e(TAG, TAG + ": hfp error", e);
            }
            result = ret;
        }
        return result;
    }

    /**
     * Resumes a connect once SDP UUIDs arrive. For the device that started the fetch it connects
     * profiles or falls back to SPP; for other devices it may start the data link. The uuids
     * argument is not read; the cached device UUIDs are used.
     */
    public void onDeviceUuidsDiscovery(BluetoothDeviceInfo deviceInfo, ParcelUuid[] uuids) {
        BluetoothDevice device = deviceInfo.getEdrDevice();
        if (device == null) {
            XLog.e(TAG, "-onDeviceUuidsDiscovery- edr device is null.");
            return;
        }
        XLog.d(TAG, "-onDeviceUuidsDiscovery- isRequestUuid : " + requestingUuids + ", device : [" + device.getName() + "]");
        // The UUID wait belongs only to connectingDevice. A fetch result for any other device goes
        // to the else branch.
        if (requestingUuids && (connectingDevice != null)
                && controller.getDeviceStateManager().isSameAddress(connectingDevice.getEdrDevice(), device)) {
            // Cleared before acting, so a repeated UUID event for the same device takes the else
            // branch.
            requestingUuids = false;
            int ret = getProfileConnectionState(device);
            XLog.d(TAG, "check device is connected byProfile result: " + ret);
            // Not yet on A2DP: connect the profiles, with a timeout if they did not start.
            if (ret == 0) {
                if (connectByProfiles(device) != 0) {
                    XLog.i(TAG, "-onDeviceUuidsDiscovery- connectByProfiles failed");
                    scheduleConnectTimeout(deviceInfo);
                }
                return;
            } else if (ret == 2) {
                // A2DP is already up. A BLE-type device or an SPP link already in state 2 needs
                // nothing more; otherwise control falls through to the SPP connect below.
                boolean isSppConnected = (deviceInfo.getSppStatus() == 2);
                if (deviceInfo.isUseBleType() || isSppConnected) {
                    return;
                }
                // 如果SPP没有建立, 在获取到spp的服务时必须要把SPP建立了.
                XLog.i(TAG,"-onDeviceUuidsDiscovery-  connectSppDevice");
            } else {
                XLog.w(TAG,"-onDeviceUuidsDiscovery- don't handler.");
                return;
            }
        } else {
            // Without the UUID wait, only type 3 devices that want a connection (channel status 1)
            // go on to start a data link.
            if (deviceInfo.getType() != 3 || deviceInfo.getChannelStatus() != 1) {
                return;
            }
            // A BLE-type device gets a BLE connect unless its BLE status is already 1 or 2, and
            // never an SPP connect.
            if (deviceInfo.isUseBleType()) {
                if ((deviceInfo.getBleStatus() != 1)
                        && (deviceInfo.getBleStatus() != 2)) {
                    XLog.d(TAG, "onDeviceUuidsDiscovery: connect ble, ble status:" + deviceInfo.getBleStatus());
                    controller.getBleConnectionManager().connectBleDevice(deviceInfo);
                }
                return;
            }
            // A classic-transport device with SPP status 1 or 2 already has its link starting or
            // up, so no new SPP connect is made.
            if ((deviceInfo.getSppStatus() == 1)
                    || (deviceInfo.getSppStatus() == 2)) {
                return;
            }
            XLog.d(TAG, "onDeviceUuidsDiscovery: connect spp, spp status:" + deviceInfo.getSppStatus());
        }
        // 作为SPP设备连接
        controller.getSppConnectionManager().connectSppDevice(deviceInfo);
    }

    /**
     * Fires when no A2DP status arrived within CONNECT_TIMEOUT_MS after a connect that did not
     * start, and reports the attempt as a drop.
     */
    private class ConnectTimeoutTask implements Runnable {
        private BluetoothDeviceInfo deviceInfo;
        private ConnectTimeoutTask(BluetoothDeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        /**
         * cancelConnectTimeout uses this address to cancel only the timeout belonging to the
         * reporting device.
         */
        BluetoothDevice getDevice() {
            return deviceInfo != null? deviceInfo.getEdrDevice() : null;
        }

        @Override
        public void run() {
            if (deviceInfo != null) {
                // Status 0 through onClassicStatus frees the slot and goes to the same
                // retry-or-fail logic as a real drop.
                onClassicStatus(deviceInfo, 0);
            }
            // The field holds this task, because scheduling removes any earlier one, so clearing
            // it here marks that no timeout is pending.
            timeoutTask = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
