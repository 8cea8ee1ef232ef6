/*
 * Runs Bluetooth bond creation and removal one at a time on a single background thread. tryToPair
 * and unpair put a PairTask on a queue. The thread starts the bond operation through reflection
 * and posts a timeout on the main handler. It then waits on the queue's monitor until one of three
 * things releases it: a bond or connection event from the registered listener, the timeout task,
 * or its own wait limit. Failures go to the engine's device state manager, either at once when the
 * operation cannot start or later when the timeout fires.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import android.bluetooth.BluetoothDevice;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.interfaces.IBluetoothEventListener;
import com.xiaomi.aivsbluetoothsdk.interfaces.ICustomizeCommWay;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.utils.CommonUtil;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

import java.lang.reflect.Method;
import java.util.concurrent.LinkedBlockingQueue;

public class BluetoothPairManager {
    private static final String LOG_TAG = "BluetoothPair";
    /**
     * Each limit is used twice: as the main-handler delay for PairTimeoutTask and as the thread's
     * own wait bound. So a pair task holds the head of the queue for about 30 s at most, and an
     * unpair task for about 5 s, even if no callback arrives.
     */
    private static final int PAIR_TIMEOUT_MS = 30000;
    private static final int UNPAIR_TIMEOUT_MS = 5000;
    /**
     * Passed unchanged as the flag argument of the customized createBondWithoutDialog call.
     */
    private static final int DEFAULT_FLAG = 1;
    /**
     * Created in the constructor, and again by addTask after stopThread or thread exit has set it
     * to null.
     */
    private PairThread pairThread;
    /**
     * At most one timeout is pending at a time. scheduleTimeout replaces it, and stopPairTimeout
     * clears it only for the matching device.
     */
    private PairTimeoutTask timeoutTask;
    private BluetoothEngineImpl manager;
    /**
     * Only bond and connection events drive the pair queue; every other callback is empty.
     */
    private IBluetoothEventListener eventListener = new IBluetoothEventListener() {
        @Override
        public void onAdapterStatus(boolean enable, boolean initiatively) {
        }

        @Override
        public void onDiscoveryStatus(boolean scanning, boolean fromUser) {
        }

        @Override
        public void onDiscovery(BluetoothDeviceExt deviceExt) {
        }

        @Override
        public void onSystemA2dpStatus(BluetoothDevice device, int status) {
        }

        @Override
        public void onSystemHfpStatus(BluetoothDevice device, int status) {
        }

        @Override
        public void onA2dpStatus(BluetoothDeviceExt device, int status) {
        }

        @Override
        public void onHfpStatus(BluetoothDeviceExt device, int status) {
        }

        @Override
        public void onSppStatus(BluetoothDeviceExt device, int status) {
        }

        @Override
        public void onDeviceCommand(BluetoothDeviceExt device, CommandBase command) {
        }

        @Override
        public void onDeviceData(BluetoothDeviceExt device, byte[] data) {
        }

        @Override
        public void onBleStatus(BluetoothDeviceExt device, int status) {
        }

        @Override
        public void onBondStatus(BluetoothDeviceExt device, int status) {
            XLog.i(LOG_TAG, "-onBondStatus- device : " + device + ", status : " + status);
            // BONDING is an in-between state, so only a final NONE or BONDED result ends the wait
            // for the current task.
            if (status != BluetoothDevice.BOND_BONDING) {
                BluetoothDevice realDevice;
                if (status == BluetoothDevice.BOND_NONE || status == BluetoothDevice.BOND_BONDED) {
                    if (device == null) {
                        return;
                    }
                    // Type 1 resolves to the EDR device and type 2 to the BLE device; any other
                    // type falls back to EDR. notifyWaiter acts only if the resolved device equals
                    // the thread's current device.
                    if (device.getType() == 1) {
                        realDevice = device.getEdrDevice();
                    } else if (device.getType() == 2) {
                        realDevice = device.getBleDevice();
                    } else {
                        realDevice = device.getEdrDevice();
                    }
                    // Cancelling the timeout before waking the thread stops PairTimeoutTask from
                    // reporting a failure for a bond that already finished.
                    stopPairTimeout(realDevice);
                    if (pairThread != null) {
                        pairThread.notifyWaiter(realDevice);
                    }
                }
                // Bond removed on a dual-mode device while nothing else is connecting: report failure
                if (status == BluetoothDevice.BOND_NONE && device.getType() == 3) {
                    BluetoothDeviceInfo edrDeviceInfo = manager.getDeviceInfoManager().findDeviceByExt(device);
                    // Failure is reported only when the device info shows channel status 1 and no
                    // SPP, EDR profile or BLE connection is in progress. A bond loss during an
                    // ongoing connect is left to that connect path.
                    if (edrDeviceInfo != null && edrDeviceInfo.getChannelStatus() == 1
                            && !manager.getSppConnectionManager().isSppConnecting()
                            && !manager.getProfileManager().isConnectingEdr()
                            && !manager.getBleConnectionManager().isBleConnecting()) {
                        // Keeps the existing bond reason bits and ORs in 0x200; for example, a
                        // reason of 0x01 becomes 0x201.
                        device.setFailedReason(device.getBondReason() | 0x200);
                        manager.getDeviceStateManager().notifyConnection(device, 5);
                    }
                }
            }
        }

        @Override
        public void onConnection(BluetoothDeviceExt device, int status) {
            BluetoothDevice realDevice;
            // Any status other than 1 ends the wait the same way a final bond state does,
            // cancelling the matching timeout first.
            if (status != 1) {
                if (device.getType() == 1) {
                    realDevice = device.getEdrDevice();
                } else if (device.getType() == 2) {
                    realDevice = device.getBleDevice();
                } else {
                    realDevice = device.getEdrDevice();
                }
                stopPairTimeout(realDevice);
                if (pairThread != null) {
                    pairThread.notifyWaiter(realDevice);
                }
            }
        }

        @Override
        public void onPowerMode(BluetoothDeviceExt device, int mode) {
        }

        @Override
        public void onDeviceVoiceData(BluetoothDeviceExt device, byte[] data) {
        }

        @Override
        public void onError(BluetoothDeviceExt device, BaseError error) {
        }

        @Override
        public void onActiveDeviceChanged(BluetoothDevice activeDevice) {

        }
    };

    BluetoothPairManager(BluetoothEngineImpl engine) {
        manager = CommonUtil.checkNotNull(engine);
        startThread();
        // The listener is registered after the thread is started, so notifyWaiter calls from the
        // first event find a thread.
        manager.addEventListener(eventListener);
    }

    private void startThread() {
        if (pairThread == null) {
            pairThread = new PairThread();
            pairThread.start();
        }
    }

    /**
     * Returns false for a null task or when the put was interrupted. Restarts the thread if it had
     * stopped.
     */
    private boolean addTask(PairTask task) {
        boolean ret = false;
        if (task != null) {
            startThread();
            ret = pairThread.addPairTask(task);
        }
        return ret;
    }

    private void stopThread() {
        if (pairThread != null) {
            pairThread.stopThread();
            pairThread = null;
        }
    }

    private void scheduleTimeout(PairTask task) {
        if (task != null) {
            // Cancels any earlier timeout before posting the new one, so only the most recent
            // task's timeout can fire.
            if (timeoutTask != null) {
                CommonUtil.getMainHandler().removeCallbacks(timeoutTask);
                timeoutTask = null;
            }
            timeoutTask = new PairTimeoutTask(task);
            if (task.getOp() == PairTask.OP_PAIR) {
                CommonUtil.getMainHandler().postDelayed(timeoutTask, PAIR_TIMEOUT_MS);
            } else {
                CommonUtil.getMainHandler().postDelayed(timeoutTask, UNPAIR_TIMEOUT_MS);
            }
        }
    }

    /**
     * Returns 4097 for a null device, 4102 when removeBond reports false, and 0 once removal has
     * started. The thread treats only 0 as an operation in progress.
     */
    private int unPair(BluetoothDevice device) {
        if (device == null) {
            XLog.e(LOG_TAG, "-unPair- error : 4097");
            return 4097;
        }
        boolean removeRet = removeBond(device);
        XLog.i(LOG_TAG, "-unPair- result : " + removeRet);
        if (!removeRet) {
            return 4102;
        }
        return 0;
    }

    // createBond is a hidden API, invoked via reflection
    boolean createBond(BluetoothDevice btDevice) {
        // getMethod looks up a public no-argument method on the runtime class. Any lookup, access
        // or invocation error is logged and yields false.
        Class deviceClass = btDevice.getClass();
        boolean ret = false;
        try {
            Method createBondMethod = deviceClass.getMethod("createBond");
            ret = (boolean) createBondMethod.invoke(btDevice);
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e(LOG_TAG, "Invoke createBond", e);
        }
        return ret;
    }

    // removeBond is a hidden API, invoked via reflection
    boolean removeBond(BluetoothDevice btDevice) {
        // Same lookup as createBond; any exception yields false.
        Class deviceClass = btDevice.getClass();
        boolean ret = false;
        try {
            Method removeBondMethod = deviceClass.getMethod("removeBond");
            ret = (boolean) removeBondMethod.invoke(btDevice);
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e(LOG_TAG, "Invoke removeBond", e);
        }
        return ret;
    }

    private void stopPairTimeout(BluetoothDevice device) {
        XLog.i(LOG_TAG,
                "-stopPairTimeout- device : " + ((device != null) ? device.getAddress() : "null"));
        // Cancels only when the pending timeout belongs to the same device, so an event for
        // another device cannot cancel the current task's timeout.
        if (device != null && timeoutTask != null && timeoutTask.getTask().getDevice() != null
                && device.equals(timeoutTask.getTask().getDevice())) {
            CommonUtil.getMainHandler().removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    public boolean isBonded(BluetoothDevice pDevice) {
        // A null device counts as not bonded rather than throwing.
        return pDevice != null && BluetoothDevice.BOND_BONDED == pDevice.getBondState();
    }

    protected boolean isBonding(BluetoothDevice pDevice) {
        return pDevice != null && BluetoothDevice.BOND_BONDING == pDevice.getBondState();
    }

    /**
     * Returns 5 for a null device or a false createBond result, otherwise 0.
     */
    public int pair(BluetoothDevice btDevice) {
        if (btDevice == null) {
            XLog.w(LOG_TAG, "-pair- device is null");
            return 5;
        }
        // Any running discovery is stopped before bonding starts.
        if (manager.getScanController().isDiscovering()) {
            manager.getScanController().stopAllScans();
        }
        boolean createRet = createBond(btDevice);
        XLog.i(LOG_TAG, "-pair- createBond ret = " + createRet);
        if (!createRet) {
            return 5;
        }
        return 0;
    }

    public boolean tryToPair(BluetoothDevice btDevice) {
        if (btDevice != null) {
            // A dual-mode device whose address matches the task now running is rejected. Other
            // devices are queued even if an equal task is already waiting, since the queue is not
            // checked for duplicates.
            if (btDevice.getType() == BluetoothDevice.DEVICE_TYPE_DUAL
                    && manager.getDeviceStateManager().isSameAddress(pairThread.getCurrentDevice(),
                            btDevice)) {
                XLog.w(LOG_TAG, "tryToPair dualMode device twice.task already exist");
                return false;
            }
            // The dialog-free bond request is sent at once, before queueing, so it runs even while
            // earlier tasks are still waiting. The return value says only whether the task was
            // queued.
            createBondWithoutDialog(btDevice);
            return addTask(new PairTask(PairTask.OP_PAIR, btDevice));
        }
        return false;
    }

    public void createBondWithoutDialog(BluetoothDevice btDevice) {
        // Does nothing when the config holds no object under rcsp.customized.comm.way; the result
        // is only logged.
        ICustomizeCommWay customizeCommWay = (ICustomizeCommWay) manager.getConfig()
                .getObject("rcsp.customized.comm.way");
        if (customizeCommWay != null) {
            boolean result =
                    customizeCommWay.createBondWithoutDialog(btDevice.getAddress(), DEFAULT_FLAG);
            XLog.i(LOG_TAG, "createBondWithoutDialog: Address:" + btDevice.getAddress() + " flag:"
                    + DEFAULT_FLAG + " ret:" + result);
        }
    }

    public boolean unpair(BluetoothDevice btDevice) {
        if (btDevice != null) {
            // Only enqueues the task; true means it was queued, not that the bond was removed.
            return addTask(new PairTask(PairTask.OP_UNPAIR, btDevice));
        }
        return false;
    }

    /**
     * Runs on the main handler when no final bond or connection result for the task's device
     * arrived within the delay.
     */
    public class PairTimeoutTask implements Runnable {
        private PairTask task;

        PairTimeoutTask(PairTask task) {
            this.task = task;
        }

        PairTask getTask() {
            return task;
        }

        @Override
        public void run() {
            BluetoothDevice device = task.getDevice();
            if (device != null) {
                // Wakes the thread so it drops the task; notifyWaiter ignores this unless the
                // device is still the thread's current one.
                if (pairThread != null) {
                    pairThread.notifyWaiter(device);
                }
                BluetoothDeviceExt deviceExt;
                BluetoothDeviceInfo deviceInfo = manager.getDeviceInfoManager().findDeviceByDevice(device);
                // Uses the stored device info's ext when the device is known, otherwise wraps the
                // raw device.
                if (deviceInfo == null) {
                    deviceExt = new BluetoothDeviceExt(device);
                } else {
                    deviceExt = deviceInfo.getDeviceExt();
                }
                if (deviceExt != null) {
                    if (task.getOp() == PairTask.OP_PAIR) {
                        // The failure reason depends on the device type: 266 for a BLE-only device
                        // and 522 for any other type. Connection state 5 is sent next.
                        deviceExt.setFailedReason(
                                (device.getType() == BluetoothDevice.DEVICE_TYPE_LE)
                                        ? 266
                                        : 522);
                        manager.getDeviceStateManager().notifyConnection(deviceExt, 5);
                    } else {
                        XLog.w(LOG_TAG, "-PairTaskTimeOut- unPair timeout");
                    }
                }
                // This error is sent for pair and unpair timeouts alike.
                manager.getDeviceStateManager().notifyError(deviceExt, new BaseError(3,
                        12291, device.getAddress()));
            }
        }
    }

    public class PairTask {
        public static final int OP_PAIR = 0;
        public static final int OP_UNPAIR = 1;

        private int op;
        private BluetoothDevice device;

        /**
         * The constructor is private, so only this manager creates tasks.
         */
        private PairTask(int op, BluetoothDevice device) {
            this.op = op;
            this.device = device;
        }

        public int getOp() {
            return op;
        }

        public BluetoothDevice getDevice() {
            return device;
        }

        @Override
        public String toString() {
            return "PairTask{" + "mOp=" + op + ", mDevice=" + device + '}';
        }
    }


    private class PairThread extends Thread {
        private BluetoothDevice currentDevice;
        /**
         * Its monitor guards the wait/notify handshake and the flags below; put, peek and poll are
         * themselves thread-safe on LinkedBlockingQueue.
         */
        private final LinkedBlockingQueue<PairTask> taskQueue = new LinkedBlockingQueue<>();
        private boolean running;
        /**
         * True while the thread is idle on an empty queue.
         */
        private boolean waiting;
        /**
         * True while the thread waits for the system result of a started operation.
         */
        private boolean callbackPending;


        private PairThread() {
            super("PairBtDeviceThread");
        }

        private BluetoothDevice getCurrentDevice() {
            return currentDevice;
        }

        /**
         * A non-null device is ignored unless it equals currentDevice. null, as passed by
         * stopThread, skips this filter. When neither flag is set, the thread is not waiting and
         * the call has no effect.
         */
        private void notifyWaiter(BluetoothDevice device) {
            if (device != null) {
                if (currentDevice == null || !currentDevice.equals(device)) {
                    return;
                }
            }
            synchronized (taskQueue) {
                if (callbackPending) {
                    if (waiting) {
                        taskQueue.notifyAll();
                    } else {
                        taskQueue.notify();
                    }
                } else if (waiting) {
                    taskQueue.notify();
                }
            }
        }

        /**
         * put on this unbounded queue does not block. The thread is woken only when idle on an
         * empty queue; a thread awaiting a callback finishes its task first and finds the new one
         * on its next pass.
         */
        private boolean addPairTask(PairTask task) {
            boolean ret = false;
            if (task != null) {
                try {
                    taskQueue.put(task);
                    ret = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            synchronized (taskQueue) {
                if (ret && waiting && !callbackPending) {
                    waiting = false;
                    XLog.d(LOG_TAG, "=PairBtDeviceThread= -addPairTask- notify");
                    taskQueue.notify();
                }
            }
            return ret;
        }

        /**
         * Passing null to notifyWaiter skips the device filter, so a waiting thread is released
         * and then sees running as false.
         */
        private synchronized void stopThread() {
            XLog.d(LOG_TAG, "---stopThread---");
            running = false;
            currentDevice = null;
            notifyWaiter(null);
        }

        @Override
        public void run() {
            XLog.d(LOG_TAG, "PairBtDeviceThread start..");
            running = true;
            // The monitor is held for the whole loop and released only inside wait. addPairTask's
            // synchronized block and notifyWaiter therefore block until the thread is waiting.
            synchronized (taskQueue) {
                while (running) {
                    // These are reset on each pass, so late events for a finished task are
                    // filtered out by notifyWaiter.
                    callbackPending = false;
                    currentDevice = null;
                    if (taskQueue.isEmpty()) {
                        waiting = true;
                        XLog.d(LOG_TAG, "-PairBtDeviceThread- mPairTaskQueue is empty, wait ...");
                        try {
                            taskQueue.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        XLog.d(LOG_TAG,
                                "-PairBtDeviceThread- mPairTaskQueue is not empty, notify ...");
                    } else {
                        waiting = false;
                        // peek leaves the task at the head while it runs. It is removed only when
                        // the operation fails or the wait ends.
                        PairTask task = taskQueue.peek();
                        if (task != null) {
                            boolean isOpRunning = false;
                            currentDevice = task.getDevice();
                            // The timeout is posted before the operation starts, so the main
                            // handler reports a failure even if the system never answers.
                            scheduleTimeout(task);
                            if (task.getOp() == PairTask.OP_PAIR) {
                                isOpRunning = (pair(currentDevice) == 0);
                            } else {
                                isOpRunning = (unPair(currentDevice) == 0);
                            }

                            XLog.d(LOG_TAG, "-PairBtDeviceThread- do task ret : " + isOpRunning);
                            // The operation could not start: drop the task, cancel its timeout and
                            // report error 4102 at once.
                            if (!isOpRunning) {
                                taskQueue.poll();
                                stopPairTimeout(currentDevice);
                                BluetoothDeviceExt deviceExt;
                                BluetoothDeviceInfo deviceInfo =
                                        manager.getDeviceInfoManager().findDeviceByDevice(currentDevice);
                                if (deviceInfo == null) {
                                    deviceExt = new BluetoothDeviceExt(currentDevice);
                                } else {
                                    deviceExt = deviceInfo.getDeviceExt();
                                }
                                manager.getDeviceStateManager().notifyError(
                                        deviceExt, new BaseError(1,
                                                4102,
                                                (currentDevice == null) ? ""
                                                        : currentDevice.getAddress()));
                            } else {
                                callbackPending = true;
                                XLog.i(LOG_TAG, "-PairBtDeviceThread- wait for system callback");
                                try {
                                    if (task.getOp() == PairTask.OP_PAIR) {
                                        // Example: for a pair task on device A, the thread waits
                                        // up to 30000 ms. If BONDED arrives for A after 4 s, the
                                        // timeout is cancelled and the thread wakes, polls A and
                                        // moves on. The outcome is not checked here; success and
                                        // failure are reported through the listener and
                                        // PairTimeoutTask.
                                        taskQueue.wait(PAIR_TIMEOUT_MS);
                                    } else {
                                        taskQueue.wait(UNPAIR_TIMEOUT_MS);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                XLog.d(LOG_TAG,
                                        "-PairBtDeviceThread- system callback, notify and poll ...");
                                taskQueue.poll();
                            }
                        } else {
                            XLog.d(LOG_TAG, "-PairBtDeviceThread- mPairTask is null,  poll...");
                            taskQueue.poll();
                        }
                    }
                }
            }
            // Pending tasks are discarded without callbacks. Clearing pairThread lets addTask
            // start a new thread.
            taskQueue.clear();
            pairThread = null;
            XLog.d(LOG_TAG, "PairBtDeviceThread exit..");
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Stops the worker thread when this manager is finalized.
        stopThread();
        super.finalize();
    }
}
