/*
 * Keeps an OTA upgrade going while the device drops and comes back. startUpdateWait records the
 * target device, queries its target info, arms a 30-second timeout on the main handler and starts
 * a worker thread that blocks on updateLock while the device info is flagged as waiting for
 * update. Disconnect events from the engine listener schedule reconnect attempts. A connection
 * with status 4 clears the flag and wakes the worker, which sends the caller's command if the
 * timeout task is still pending. The timeout, onUpdateFailed and releaseWaitingForUpdateLock null
 * the timeout task before waking the worker, so it then sends nothing.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import android.bluetooth.BluetoothDevice;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.interfaces.IBluetoothEventListener;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetTargetInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetTargetInfoParam;
import com.xiaomi.aivsbluetoothsdk.utils.CommonUtil;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

public class OtaReConnectManager {
    private static String TAG = "OtaReConnectManager";

    private BluetoothEngineImpl manager;
    /**
     * Volatile because startUpdateWait sets it on the caller's thread and the worker clears it at
     * the end of its run; while it is non-null, startUpdateWait starts nothing.
     */
    private volatile WaitDeviceReConnectThread waitThread;
    /**
     * Set only after unpair() returned true, and cleared by onBondStatus when BOND_NONE arrives
     * for the same ext object.
     */
    private BluetoothDeviceInfo unPairDevice;
    private BluetoothDeviceInfo reconnectDeviceInfo;
    /**
     * The worker and the task itself each take this under updateLock and null it, so only one of
     * them acts: the worker sends the command, or the task reports the error.
     */
    private ReConnectTimeoutTask timeoutTask;
    /**
     * Gates reconnectRunnable; startUpdateWait sets it, and it is cleared on the third attempt or
     * whenever the waiting flag is cleared.
     */
    private boolean firstReConnect;
    /**
     * Counts runs of reconnectRunnable while firstReConnect is set; it returns to 0 on the third
     * run and on a status-4 connection of the reconnect device.
     */
    private int retryCount;
    private Object updateLock = new Object();
    private static final long RECONNECT_TIMEOUT_MS = 30000;

    OtaReConnectManager(BluetoothEngineImpl manager) {
        this.manager = CommonUtil.checkNotNull(manager);
        this.manager.addEventListener(bluetoothEventListener);
    }

    /**
     * Also sets firstReConnect, even when reconnectDeviceInfo is null, so clearing the wait stops
     * queued reconnect runs from connecting.
     */
    private void setWaitingForUpdate(boolean ota) {

        if (reconnectDeviceInfo != null) {
            reconnectDeviceInfo.setIsWaitingForUpdate(ota);
        }
        setFirstReConnect(ota);
    }

    private void setFirstReConnect(boolean reconnect) {
        firstReConnect = reconnect;
    }

    private void setUpdateMode(boolean ota) {
        if (reconnectDeviceInfo != null) {
            reconnectDeviceInfo.setIsUpdateMode(ota);
        }
    }

    private boolean isWaitingForUpdate() {
        return reconnectDeviceInfo != null && reconnectDeviceInfo.isWaitingForUpdate();
    }

    private boolean isFirstReConnect() {
        return firstReConnect;
    }

    /**
     * Acts only for a non-BLE device still waiting for update; it records unPairDevice only when
     * the device is bonded and unpair() returns true.
     */
    private void tryToUnPairReconnectDevice() {
        if (reconnectDeviceInfo != null && !reconnectDeviceInfo.isUseBleType() && reconnectDeviceInfo.isWaitingForUpdate()) {
            BluetoothDevice device;
            // Type 2 takes the BLE handle, any other type the EDR handle.
            if (reconnectDeviceInfo.getType() == 2) {
                device = reconnectDeviceInfo.getBleDevice();
            } else {
                device = reconnectDeviceInfo.getEdrDevice();
            }
            XLog.i(TAG, "-tryToUnPairReconnectDevice- mReconnectDevice : " + reconnectDeviceInfo);
            // A device the system reports as LE-only is skipped.
            if (device != null && device.getType() != BluetoothDevice.DEVICE_TYPE_LE) {
                if (manager.getEdrManager().isBonded(device)) {
                    if (manager.getEdrManager().unpair(device)) {
                        XLog.i(TAG, "tryToUnPairReconnectDevice- tryToUnPair start.");
                        unPairDevice = reconnectDeviceInfo;
                    }
                }
            }
        }
    }

    public BluetoothDeviceInfo getReconnectDeviceInfo() {
        return reconnectDeviceInfo;
    }

    /**
     * Removing the queued run first keeps at most one pending, so a second call restarts the delay
     * rather than adding a run.
     */
    public void scheduleReconnect(int delay) {
        CommonUtil.getMainHandler().removeCallbacks(reconnectRunnable);
        CommonUtil.getMainHandler().postDelayed(reconnectRunnable, delay);
    }

    public void setReconnectDeviceInfo(BluetoothDeviceInfo deviceInfo) {
        reconnectDeviceInfo = deviceInfo;
    }

    /**
     *  Check if we need to reconnect device after device disconnect.
     *  The profile (1 or 2) that reported the change keeps the status passed in;
     *  the other statuses are queried from the profile manager.
     */
    public void checkNeedReConnect(BluetoothDeviceInfo connectedDevice, int profile, int status) {
        if (connectedDevice != null && connectedDevice.isWaitingForUpdate()) {
            XLog.i(TAG, "-checkNeedReConnect- isUseBle : " + (connectedDevice.isUseBleType() ? "ble" : "spp") + " , status : " + status + " , mConnectedDevice : " + connectedDevice.toString());
            if (connectedDevice.isUseBleType()) {
                if (connectedDevice.getBleStatus() == 0) {
                    scheduleReconnect(500);
                }
            } else {
                // The SPP path acts only on status 0. onConnection passes profile 0 and status 0,
                // so neither profile state is overridden and both come from the profile manager.
                if (status == 0) {
                    BluetoothDevice htSppDevice = connectedDevice.getEdrDevice();
                    int deviceA2dpStatus = manager.getProfileManager().getA2dpConnectionState((htSppDevice));
                    int deviceHfpStatus = manager.getProfileManager().getHfpConnectionState(htSppDevice);
                    if (profile == 1) {
                        deviceHfpStatus = status;
                    } else if (profile == 2) {
                        deviceA2dpStatus = status;
                    }
                    XLog.i(TAG, "-checkNeedReConnect- spp priority.Device: " + htSppDevice + " deviceA2dpStatus: " + deviceA2dpStatus + ",deviceHfpStatus: " + deviceHfpStatus);
                    // Example: profile 2 reports 0 but the queried HFP state is 2, so the audio
                    // link is still up and no reconnect or disconnect happens.
                    if ((deviceA2dpStatus == 2) || (deviceHfpStatus == 2)) {
                        return;
                    }
                    if (connectedDevice.getSppStatus() == 0) {
                        scheduleReconnect(500);
                    } else if (!connectedDevice.isMandatoryUpgrade()) {
                        if (connectedDevice.getSppStatus() == 2 || connectedDevice.getSppStatus() == 4) {
                            manager.getSppConnectionManager().disconnectSppDevice(connectedDevice);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts nothing while a worker exists. The target-info response goes to commandCallback,
     * which can end the wait early or fail the update.
     */
    public void startUpdateWait(BluetoothDeviceInfo instance, CommandBase command, int timeout, CommandCallback callback) {
        if (waitThread == null) {
            reconnectDeviceInfo = instance;
            firstReConnect = true;
            manager.getCommandDispatcher().sendCommandAsync(instance, new GetTargetInfoCmd(new GetTargetInfoParam(-1)), 2000, commandCallback);
            // Replaces any earlier timeout so only the newest one is queued; ReConnectTimeoutTask
            // also ignores itself once it is no longer the current task.
            if (timeoutTask != null) {
                CommonUtil.getMainHandler().removeCallbacks(timeoutTask);
                timeoutTask = null;
            }
            timeoutTask = new ReConnectTimeoutTask(callback);
            CommonUtil.getMainHandler().postDelayed(timeoutTask, RECONNECT_TIMEOUT_MS);
            // The int passed as timeout is stored and later given as the third argument of
            // sendCommandAsync when the worker sends command.
            waitThread = new WaitDeviceReConnectThread(command, timeout, callback);
            waitThread.start();
        }
    }

    public boolean isReconnectDeviceUpdating() {
        if (reconnectDeviceInfo == null) {
            return false;
        }
        return reconnectDeviceInfo.isUpdateMode();
    }

    public boolean isReconnectDevice(BluetoothDeviceInfo deviceInfo) {
        // Compares by reference, so an equal but different info object does not match.
        return deviceInfo != null && reconnectDeviceInfo != null && deviceInfo == reconnectDeviceInfo;
    }

    public void otaFastConnect() {
        XLog.i(TAG, "--> otaFastConnectTask -- mReconnectDeviceInfo : " + reconnectDeviceInfo);
        if (reconnectDeviceInfo != null) {
            XLog.i(TAG, "--> otaFastConnectTask -- device type : " + reconnectDeviceInfo.getType());
            if (reconnectDeviceInfo.isUseBleType()) {
                XLog.i(TAG, "--> otaFastConnectTask -- connectBleDevice ");
                manager.getBleConnectionManager().connectBleDevice(reconnectDeviceInfo);
            } else {
                XLog.i(TAG, "--> otaFastConnectTask -- connectSppDevice ");
                manager.getSppConnectionManager().connectSppDevice(reconnectDeviceInfo);
            }
        }
    }

    /**
     * Nulls the timeout task before waking the worker, so the worker exits without sending the
     * command. Update mode is cleared even when the device was not waiting.
     */
    public void releaseWaitingForUpdateLock() {
        XLog.i(TAG, "-releaseWaitingForUpdateLock-");
        if (isWaitingForUpdate()) {
            if (timeoutTask != null) {
                CommonUtil.getMainHandler().removeCallbacks(timeoutTask);
                timeoutTask = null;
            }
            setWaitingForUpdate(false);
            stopWaitingThread();
        }
        if (isReconnectDeviceUpdating()) {
            setUpdateMode(false);
        }
    }

    public void onUpdateFailed() {
        XLog.e(TAG, ">>>>>>>>>>>>>>>>>>> failedToUpdate <<<<<<<<<<<<<<<<<<<<<<<<<<<");
        // Does nothing unless the reconnect device is still flagged as waiting.
        if (isWaitingForUpdate()) {
            XLog.e(TAG, "-failedToUpdate- >>>>> stop reconnect -----");
            if (timeoutTask != null) {
                CommonUtil.getMainHandler().removeCallbacks(timeoutTask);
                timeoutTask = null;
            }
            setWaitingForUpdate(false);
            stopWaitingThread();
            // Must run before setReconnectDeviceInfo(null), since it writes through
            // reconnectDeviceInfo.
            setUpdateMode(false);
            setReconnectDeviceInfo(null);
        }
    }

    /**
     * Runs on the main handler. Example while firstReConnect is set: runs 1 and 2 connect; run 3
     * resets the count and clears the gate. For SPP it tries to unpair instead of connecting; for
     * BLE it still connects once.
     */
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            XLog.e(TAG, "start reconnect ..............isFirstReConnect : " + isFirstReConnect() + ", retryCount : " + retryCount);
            if (isFirstReConnect()) {
                retryCount++;
                if (retryCount >= 3) {
                    setFirstReConnect(false);
                    retryCount = 0;
                    if (reconnectDeviceInfo != null) {
                        if (!reconnectDeviceInfo.isUseBleType()) {
                            tryToUnPairReconnectDevice();
                            // The reposted run connects only if firstReConnect has been set again
                            // by then; otherwise it does nothing.
                            CommonUtil.getMainHandler().postDelayed(this, 3000);
                            return;
                        }
                    }
                }
                otaFastConnect();
            }
        }
    };

    private IBluetoothEventListener bluetoothEventListener = new IBluetoothEventListener() {
        @Override
        public void onAdapterStatus(boolean discoverable, boolean enabled) {
        }

        @Override
        public void onDiscoveryStatus(boolean enabled, boolean discovering) {
        }

        @Override
        public void onDiscovery(BluetoothDeviceExt device) {
        }

        @Override
        public void onBondStatus(BluetoothDeviceExt device, int status) {
            if (device != null) {
                if (unPairDevice != null) {
                    if (status == BluetoothDevice.BOND_NONE) {
                        // Compares ext objects by reference, and only classic or dual devices end
                        // the unpair tracking.
                        if (device == unPairDevice.getDeviceExt()) {
                            if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
                                XLog.w(TAG, "-onBondStatus- mUnPairDevice OK.");
                                unPairDevice = null;
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onConnection(BluetoothDeviceExt device, int status) {
            if (device == null) {
                XLog.w(TAG, "-onConnection- device is null");
                return;
            }
            // The device counts as back only when its ext is flagged as waiting and its info is
            // the very object being reconnected. Clearing the flag before the wake lets the
            // worker's loop exit.
            if (status == 4) {
                boolean isReconnectDeviceWaitUpdate = device.getIsWaitingForUpdate();
                boolean isReConnectDevice = isReconnectDevice(manager.getDeviceInfoManager().findDeviceByExt(device));
                XLog.w(TAG, "-onConnection- ok , isWaitingForUpdate : " + isReconnectDeviceWaitUpdate + " , isReConnectDevice : " + isReConnectDevice);
                if (isReconnectDeviceWaitUpdate && isReConnectDevice) {
                    retryCount = 0;
                    XLog.w(TAG, "-wait for update- continue...");
                    setWaitingForUpdate(false);
                    if (waitThread != null) {
                        waitThread.wakeWaiter();
                    }
                }
            } else if (status == 5 || status == 0) {
                if (device.getIsWaitingForUpdate()) {
                    BluetoothDeviceInfo deviceInfo = manager.getDeviceInfoManager().findDeviceByExt(device);
                    if (deviceInfo != null) {
                        checkNeedReConnect(deviceInfo, 0, 0);
                    }
                } else if (device.getIsUpdateMode()) {
                    XLog.w(TAG, "-onConnection- disconnected and exit update mode...");
                    device.setIsUpdateMode(false);
                }
            }
        }

        @Override
        public void onSppStatus(BluetoothDeviceExt device, int status) {
        }

        @Override
        public void onPowerMode(BluetoothDeviceExt device, int powerMode) {
        }

        @Override
        public void onError(BluetoothDeviceExt device, BaseError error) {
        }

        @Override
        public void onDeviceCommand(BluetoothDeviceExt device, CommandBase command) {
        }

        @Override
        public void onDeviceData(BluetoothDeviceExt device, byte[] data) {
        }

        @Override
        public void onDeviceVoiceData(BluetoothDeviceExt device, byte[] data) {
        }

        @Override
        public void onHfpStatus(BluetoothDeviceExt device, int status) {
        }

        @Override
        public void onA2dpStatus(BluetoothDeviceExt device, int status) {
        }

        @Override
        public void onSystemHfpStatus(BluetoothDevice device,int status) {
        }

        @Override
        public void onSystemA2dpStatus(BluetoothDevice device,int status) {
        }

        @Override
        public void onBleStatus(BluetoothDeviceExt device, int status) {
        }

        @Override
        public void onActiveDeviceChanged(BluetoothDevice device) {
        }
    };

    private CommandCallback commandCallback = new CommandCallback() {
        @Override
        public void onCommandResponse(BluetoothDeviceExt device, CommandBase command) {
            // Only replies with op code 2 are handled. Any other reply reaching this callback is
            // ignored, and errors go to onErrCode.
            if (command.getOpCode() == 2) {
                GetTargetInfoCmd cmd = (GetTargetInfoCmd) command;
                XLog.w(TAG, "recv ... CMD_GET_TARGET_INFO :: " + cmd);
                if (cmd.getStatus() == 0) {
                    // A nonzero mandatory-upgrade flag ends the wait without touching the timeout
                    // task, so the woken worker sends the caller's command right away.
                    if (cmd.getResponse().getMandatoryUpgradeFlag() != 0) {
                        XLog.w(TAG, "enter update mode... 1");
                        if (isWaitingForUpdate()) {
                            XLog.e(TAG, "-强制升级- >>>>> stop reconnect -----");
                            setWaitingForUpdate(false);
                            stopWaitingThread();
                        }
                    } else {
                        XLog.w(TAG, "enter update mode... 0");
                        BluetoothDeviceInfo deviceInfo = manager.getDeviceInfoManager().findDeviceByExt(device);
                        if (deviceInfo != null) {
                            // Sends command 231 with no parameter through this same callback. If
                            // it fails, onErrCode calls onUpdateFailed.
                            manager.getCommandDispatcher().sendCommandAsync(deviceInfo, manager.getCommandDispatcher().createCommand(deviceInfo, 231, null), 2000, this);
                        } else {
                            XLog.i(TAG, "Bluetooth deivceInfo is null.");
                            onUpdateFailed();
                        }
                    }
                } else {
                    XLog.i(TAG, "get target info response is failed.");
                    onUpdateFailed();
                }
            }
        }

        @Override
        public void onErrCode(BluetoothDeviceExt device, BaseError error) {
            XLog.w(TAG, "mCommandCallback -onErrCode- " + error);
            onUpdateFailed();
        }
    };

    /**
     * Only notifies. The worker exits only if the waiting flag is already false; otherwise its
     * loop waits again.
     */
    public void stopWaitingThread() {
        if (waitThread != null) {
            waitThread.wakeWaiter();
        }
    }

    private class WaitDeviceReConnectThread extends Thread {
        private CommandBase command;
        private CommandCallback callback;
        private int sendFlags;
        private boolean waiting;

        private WaitDeviceReConnectThread(CommandBase command, int sendFlags, CommandCallback callback) {
            super("WaitDeviceReConnect");
            this.command = command;
            this.sendFlags = sendFlags;
            this.callback = callback;
        }

        /**
         * Notifies only after the worker has waited at least once; waiting is never reset except
         * on interrupt, so later wakes still notify.
         */
        private void wakeWaiter()
        {
            synchronized (updateLock)
            {
                if (waiting) {
                    updateLock.notify();
                }
            }
        }

        @Override
        public void run() {
            XLog.i(TAG, "WaitDeviceReConnect start");
            synchronized (updateLock) {
                // Rechecks the flag after each wake. If the flag is already false when the thread
                // starts, it goes straight on.
                while (isWaitingForUpdate()) {
                    try {
                        waiting = true;
                        updateLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        XLog.e(TAG, "object wait ", e);
                        waiting = false;
                        break;
                    }
                }
            }
            XLog.i(TAG, "wait over.... mOTAReConnectTimeout : " + timeoutTask);

            ReConnectTimeoutTask task;
            // Whichever side nulls timeoutTask first under updateLock decides the outcome. A task
            // still present here means no timeout or failure happened, so it is cancelled and the
            // command sent.
            synchronized (updateLock) {
                task = timeoutTask;
                timeoutTask = null;
            }
            if (task != null) {
                CommonUtil.getMainHandler().removeCallbacks(task);
                manager.getCommandDispatcher().sendCommandAsync(reconnectDeviceInfo, command, sendFlags, callback);
            }

            // Clearing waitThread lets startUpdateWait begin a new wait.
            reconnectDeviceInfo = null;
            waitThread = null;
            XLog.i(TAG, "WaitDeviceReConnect end");
        }
    }

    private class ReConnectTimeoutTask implements Runnable {
        private CommandCallback callback;

        ReConnectTimeoutTask(CommandCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            XLog.w(TAG, "OTAReConnectTimeout  is start.");
            synchronized (updateLock) {
                // A task that has been replaced or taken by the worker returns without reporting
                // anything.
                if (timeoutTask != this) {
                    return;
                }
                timeoutTask = null;
            }
            if (callback != null) {
                if (reconnectDeviceInfo != null) {
                    // Error code 16385 with type 4 goes to the caller's callback before any state
                    // is cleared, so the device ext is still available.
                    callback.onErrCode(reconnectDeviceInfo.getDeviceExt(), new BaseError(4, 16385, "OTA update failed"));
                } else {
                    callback.onErrCode(null, new BaseError(4, 16385, "OTA update failed"));
                }
            }
            // If the device is still waiting, this clears the flags, wakes the worker (which then
            // sends nothing) and nulls reconnectDeviceInfo.
            onUpdateFailed();
            // 断开通讯.
            if (reconnectDeviceInfo != null) {
                manager.getDeviceStateManager().notifyConnection(reconnectDeviceInfo.getDeviceExt(), 0);
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        manager.removeEventListener(bluetoothEventListener);
    }
}
