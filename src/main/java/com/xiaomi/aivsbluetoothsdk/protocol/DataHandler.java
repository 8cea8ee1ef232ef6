/*
 * Queues outgoing commands and incoming bytes for one Bluetooth connection and runs the
 * send/response protocol on a dedicated thread. Callers post through postDataWithResponse or
 * postDataWithoutResponse. The WorkThread's handler forwards each item to DataHandlerThread, which
 * queues it and wakes its loop. That loop files send items into a with-response or a
 * without-response list and writes unsent items through the device's auth writer. It also parses
 * received bytes into packets, matches responses to pending commands by opcode and sequence
 * number, and resends or times them out. A TimerThread wakes the loop every 500 ms while replies
 * are outstanding, and results reach callbacks on the main looper.
 */
package com.xiaomi.aivsbluetoothsdk.protocol;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.impl.BluetoothEngineImpl;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BasePacket;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class DataHandler {
    private static String TAG = "DataHandler";
    /**
     * Created and started in the constructor and set to null by stopDataThread; after that,
     * TimerThread and WorkThread stop forwarding to it.
     */
    private DataHandlerThread dataThread;
    /**
     * Null after stopWorkThread, which makes both post methods silently drop their input.
     */
    private WorkThread workThread;

    /**
     * Heartbeat thread: every sleepTime milliseconds it wakes the data thread, so the
     * pending-response list is checked for timeouts even when no new traffic arrives.
     */
    private class TimerThread extends Thread {
        private boolean running;
        private long sleepTime;

        TimerThread(long time) {
            super("TimerThread");
            this.sleepTime = time;
        }

        /**
         * Only clears the flag; the loop notices after its current sleep, so one more wakeUp may
         * still fire.
         */
        synchronized void stopTimer() {
            this.running = false;
        }

        @Override
        public void run() {
            while (this.running) {
                // An interrupt only cuts the sleep short; the loop keeps running until stopTimer
                // clears running.
                try {
                    Thread.sleep(this.sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // wakeUp only notifies while the data thread is idle, so a tick that lands during
                // busy work has no effect.
                if (DataHandler.this.dataThread != null) {
                    DataHandler.this.dataThread.wakeUp();
                }
            }
            XLog.d(DataHandler.TAG, "TimerThread is end....name : " + getName());
        }

        /**
         * running must be true before the thread begins, otherwise run would see false and exit at
         * once.
         */
        @Override
        public synchronized void start() {
            this.running = true;
            super.start();
            XLog.d(DataHandler.TAG, "TimerThread is start....name : " + getName());
        }
    }

    /**
     * Starts both threads immediately, so the handler accepts posts as soon as construction
     * returns.
     */
    public DataHandler(BluetoothEngineImpl device, BluetoothDeviceInfo connection) {
        startDataThread(device, connection);
    }

    /**
     * The null check makes a second call a no-op while a data thread exists; the work thread is
     * started only together with a new data thread.
     */
    private void startDataThread(BluetoothEngineImpl device, BluetoothDeviceInfo connection) {
        if (this.dataThread == null) {
            this.dataThread = new DataHandlerThread(device, connection);
            this.dataThread.start();
            startWorkThread();
        }
    }

    /**
     * Stops the work thread first, so that workThread becomes null and no further posts are
     * accepted; only then is the data thread signalled to leave its loop.
     */
    private void stopDataThread() {
        stopWorkThread();
        if (this.dataThread != null) {
            this.dataThread.stopThread();
            this.dataThread = null;
        }
    }

    private void startWorkThread() {
        if (this.workThread == null) {
            this.workThread = new WorkThread("Work_Thread");
        }
        this.workThread.start();
    }

    private void stopWorkThread() {
        if (this.workThread != null) {
            // quitSafely lets messages that are already due be handled before the looper ends;
            // later ones are dropped.
            this.workThread.quitSafely();
            this.workThread = null;
        }
    }

    /**
     * Public teardown entry point; as the data thread exits, it clears its lists and stops its
     * timer.
     */
    public void stopDataHandler() {
        XLog.w(TAG, "-stopDataHandler release-");
        stopDataThread();
    }

    /**
     * Hands the item to the work thread. Whether a response is awaited is decided later from the
     * packet's hasResponse flag, not from which post method was used.
     */
    public void postDataWithResponse(DataInfo dataInfo) {
        if (this.workThread != null) {
            this.workThread.postMessageWithResponse(dataInfo);
        }
    }

    /**
     * Follows the same path as postDataWithResponse; a null item is filtered out in handleMessage.
     */
    public void postDataWithoutResponse(DataInfo dataInfo) {
        if (this.workThread != null) {
            this.workThread.postMessageWithoutResponse(dataInfo);
        }
    }

    /**
     * Looper thread that moves posted items off the caller's thread; its handler runs
     * handleMessage, which passes each item to the data thread's queue.
     */
    public class WorkThread extends HandlerThread implements Handler.Callback {
        private static final int MSG_WITHOUT_RESPONSE = 2;
        private static final int MSG_WITH_RESPONSE = 1;
        private Handler handler;


        public WorkThread(String name) {
            // 10 is Android's background thread priority.
            super(name, 10);

        }


        /**
         * Creates the handler lazily in case onLooperPrepared has not run yet; getLooper blocks
         * until the looper exists.
         */
        public Handler getHandler() {
            if (this.handler == null) {
                this.handler = new Handler(getLooper(), this);
            }
            return this.handler;
        }

        /**
         * Both post methods repeat the lazy handler creation, so a post made right after start
         * still gets a handler bound to this thread's looper.
         */
        public void postMessageWithResponse(DataInfo dataInfo) {
            if (this.handler == null) {
                this.handler = new Handler(getLooper(), this);
            }
            Message msg = this.handler.obtainMessage();
            msg.what = MSG_WITH_RESPONSE;
            msg.obj = dataInfo;
            this.handler.sendMessage(msg);
        }

        public void postMessageWithoutResponse(DataInfo dataInfo) {
            if (this.handler == null) {
                this.handler = new Handler(getLooper(), this);
            }
            Message msg = this.handler.obtainMessage();
            msg.what = MSG_WITHOUT_RESPONSE;
            msg.obj = dataInfo;
            this.handler.sendMessage(msg);
        }


        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null) {
                // Both message kinds end in the same enqueueData call, which ignores a null item.
                switch (msg.what) {
                    case MSG_WITH_RESPONSE:
                        DataInfo dataInfoSend = (DataInfo) msg.obj;
                        if (DataHandler.this.dataThread != null) {
                            DataHandler.this.dataThread.submitDataWithResponse(dataInfoSend);
                            break;
                        }
                        break;
                    case MSG_WITHOUT_RESPONSE:
                        DataInfo dataInfo = (DataInfo) msg.obj;
                        if (!(DataHandler.this.dataThread == null || dataInfo == null)) {
                            DataHandler.this.dataThread.submitDataWithoutResponse(dataInfo);
                            break;
                        }
                }
            }
            // Returning false lets Handler also run its own handleMessage, which does nothing by
            // default.
            return false;
        }


        /**
         * Creates the handler once the looper is ready; a post method may already have created
         * one.
         */
        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            this.handler = new Handler(getLooper(), this);
        }
    }

    /**
     * Single consumer thread that owns the send lists, the received-packet list and the timer. All
     * protocol work runs here while this thread holds the queue's monitor.
     */
    private class DataHandlerThread extends Thread {
        /**
         * Reused for every received chunk and passed to findPacketData together with the new
         * bytes; it lives as long as this thread.
         */
        private ByteBuffer buffer = ByteBuffer.allocate(4096);
        private BluetoothDeviceInfo connection;
        private BluetoothEngineImpl device;
        /**
         * Callbacks and error reports are posted here so that they run on the main thread rather
         * than on this worker.
         */
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Send items that expect no reply, capped at 60; an item leaves the list once it is
         * written or once sending fails.
         */
        private ArrayList<DataInfo> noResponseList = new ArrayList();
        /**
         * Filled from the work thread and drained only by run; its monitor is also the lock that
         * run holds and waits on.
         */
        private LinkedBlockingQueue<DataInfo> queue = new LinkedBlockingQueue();
        /**
         * Packets parsed from received bytes, waiting to be dispatched as device commands or
         * matched as responses.
         */
        private ArrayList<BasePacket> receivedPackets;
        private boolean running;
        private TimerThread timer;
        /**
         * Send items awaiting a reply, capped at 30. After writing, an item stays here flagged as
         * sent until a matching response, a final timeout or a send failure removes it.
         */
        private ArrayList<DataInfo> waitResponseList = new ArrayList();
        /**
         * Read by wakeUp on other threads without the lock; it is true while run has found the
         * queue empty.
         */
        private volatile boolean waiting;

        public DataHandlerThread(BluetoothEngineImpl device, BluetoothDeviceInfo connection) {
            super("DataHandlerThread");
            this.device = device;
            this.connection = connection;
        }

        /**
         * Does nothing while a timer is still running, so repeated calls from handleNextData keep
         * a single 500 ms heartbeat.
         */
        private void startTimer(int time) {
            if (this.timer == null || !this.timer.running) {
                this.timer = new TimerThread((long) time);
                this.timer.start();
            }
        }

        private void stopTimer() {
            if (this.timer != null) {
                XLog.w(DataHandler.TAG, "-stopTimer- >>> ");
                this.timer.stopTimer();
                this.timer = null;
            }
        }

        /**
         * One protocol step: first process received packets and timeouts, then send at most one
         * unsent item. When there is nothing to send, the timer is kept alive only while replies
         * are outstanding.
         */
        private void handleNextData() {
            checkReceivedList();
            DataInfo dataInfo = pollNextData();
            XLog.d(DataHandler.TAG, "-handlerData- dataInfo : " + (dataInfo == null ? "null" : dataInfo.toString()));
            if (dataInfo == null) {
                if (this.waitResponseList.size() > 0) {
                    startTimer(500);
                    return;
                } else {
                    stopTimer();
                    return;
                }
            }
            sendData(dataInfo);
        }

        private void sendData(DataInfo dataInfo) {
            byte[] data = PacketDataReader.packBasePacket(dataInfo.getBasePacket());
            // Writes only when packing succeeded and the connection is either sending an auth
            // command or at auth stage 3; otherwise the item fails at once.
            if (data != null && (this.connection.isAuthCmd() || this.connection.getAuthStage() == 3)) {
                int ret = 0;
                // Oversized packets are only logged and are still sent.
                if (data.length > 512) {
                    XLog.w(DataHandler.TAG, "send data over communication mtu [512] limit.");
                }
                // up to three attempts, one second apart
                for (int i = 0; i < 3; i++) {
                    if (this.connection != null) {
                        ret = this.device.getAuth().writeAuthData(this.connection, data);
                    }
                    if (ret == 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                XLog.d(DataHandler.TAG, "send ret : " + ret);
                // A failed write reports an error and drops the item. A successful one either
                // starts the response clock (with-response) or removes the item (no-response).
                if (ret != 0) {
                    notifySendFailed(dataInfo);
                } else if (dataInfo.getBasePacket().getHasResponse() == 1) {
                    dataInfo.setSend(true);
                    dataInfo.setSendTime(Calendar.getInstance().getTimeInMillis());
                } else if (this.noResponseList != null) {
                    this.noResponseList.remove(dataInfo);
                }
            } else {
                notifySendFailed(dataInfo);
            }
        }

        /**
         * Takes the monitor only when run is waiting. Because run holds that monitor while it
         * works, a caller blocks here until run reaches wait().
         */
        private void wakeUp() {
            if (this.waiting) {
                synchronized (this.queue) {
                    this.queue.notify();
                }
            }
        }

        /**
         * Removes the item from whichever list its hasResponse flag selects. It then posts error
         * 12290, tagged with the packet opcode, to the item's callback and to the device state
         * manager. A null packet means no removal and no report.
         */
        private void notifySendFailed(DataInfo dataInfo) {
            final BasePacket packet = dataInfo.getBasePacket();
            if (packet != null) {
                if (packet.getHasResponse() == 1) {
                    if (this.waitResponseList != null) {
                        this.waitResponseList.remove(dataInfo);
                    }
                } else if (this.noResponseList != null) {
                    this.noResponseList.remove(dataInfo);
                }
                final CommandCallback callback = dataInfo.getCallback();
                if (this.mainHandler != null) {
                    this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            BaseError error = new BaseError(3, 12290, "send data failed.");
                            error.setOpCode(packet.getOpCode());
                            if (callback != null) {
                                callback.onErrCode(DataHandlerThread.this.connection.getDeviceExt(), error);
                            }
                            DataHandlerThread.this.device.getDeviceStateManager().notifyError(DataHandlerThread.this.connection.getDeviceExt(), error);
                        }
                    });
                }
            }
        }

        /**
         * Routes received packets. Ones that fail to repack are discarded, and type 1 packets are
         * dispatched as device-originated commands and removed. The rest go to checkResponseList
         * as candidate responses. With an empty list it still calls checkResponseList(null), so
         * timeouts are checked.
         */
        private void checkReceivedList() {
            ArrayList<BasePacket> waitResponsesExt = new ArrayList();
            if (this.receivedPackets == null || this.receivedPackets.size() <= 0) {
                XLog.d(DataHandler.TAG, "checkResponseList: receive data list empty:" + this.receivedPackets);
                checkResponseList(null);
                return;
            }
            ArrayList<BasePacket> deleteList = new ArrayList();
            ArrayList<BasePacket> deleteListUnLogin = new ArrayList();
            // Iterates over a copy; the live list is edited only after the loop, with removeAll.
            Iterator it = new ArrayList(this.receivedPackets).iterator();
            while (it.hasNext()) {
                BasePacket packet = (BasePacket) it.next();
                if (PacketDataReader.packBasePacket(packet) != null) {
                    if (packet.getType() == 1) {
                        this.device.getCommandDispatcher().processCommand(this.connection, PacketDataReader.parseCommand(null, packet), packet);
                        deleteListUnLogin.add(packet);
                    } else {
                        waitResponsesExt.add(packet);
                    }
                } else {
                    deleteList.add(packet);
                }
            }
            if (!deleteListUnLogin.isEmpty()) {
                this.receivedPackets.removeAll(deleteListUnLogin);
            }
            if (deleteList.size() > 0) {
                this.receivedPackets.removeAll(deleteList);
            }
            checkResponseList(waitResponsesExt);
        }


        /**
         * Returns false for a null item or an interrupted put; only a successful put wakes the
         * loop.
         */
        private boolean enqueueData(DataInfo dataInfo) {
            boolean ret = false;
            if (dataInfo != null) {
                try {
                    this.queue.put(dataInfo);
                    ret = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                XLog.d(DataHandler.TAG, "-addData-  ret : " + ret);
            }
            if (ret) {
                wakeUp();
            }
            return ret;
        }

        /**
         * Picks the first unsent item, taking without-response items first: waitResponseList is
         * looked at only when noResponseList is empty or null. Items reset to unsent by a timeout
         * are found here and resent.
         */
        private DataInfo pollNextData() {
            DataInfo dataInfo;
            if (this.noResponseList != null && this.noResponseList.size() > 0) {
                int i = 0;
                while (i < this.noResponseList.size()) {
                    dataInfo = this.noResponseList.get(i);
                    if (!dataInfo.isSend()) {
                        return dataInfo;
                    }
                    i++;
                }
            } else if (this.waitResponseList == null || this.waitResponseList.size() <= 0) {
                return null;
            } else {
                for (int i = 0; i < this.waitResponseList.size(); i++) {
                    dataInfo = this.waitResponseList.get(i);
                    if (!dataInfo.isSend()) {
                        return dataInfo;
                    }
                }
            }
            return null;
        }

        /**
         * Files one dequeued item. Received bytes become packets in receivedPackets, and send
         * items go to the list chosen by the packet's hasResponse flag. Send items without a base
         * packet are ignored.
         */
        private synchronized void handleQueuedData(DataInfo info) {
            if (info != null) {
                if (info.getType() == DataInfo.TYPE_RECEIVE) {
                    ArrayList<BasePacket> packets = PacketDataReader.findPacketData(this.buffer, info.getRecvData());
                    // A null result is logged and nothing is added.
                    if (packets != null) {
                        Iterator<BasePacket> iterator= packets.iterator();
                        String packageName = this.device.getPackageName();
                        while (iterator.hasNext()) {
                            final BasePacket basePacket = iterator.next();
                            // Packets not addressed to this app's package name are dropped before
                            // storage.
                            if (!basePacket.isValidTarget(packageName)) {
                                XLog.d(DataHandler.TAG, "handlerQueue: invalid target:" + basePacket);
                                iterator.remove();
                            }
                        }
                        // An empty list is replaced by the new list object rather than appended
                        // to.
                        if (this.receivedPackets == null || this.receivedPackets.size() == 0) {
                            this.receivedPackets = packets;
                        } else {
                            this.receivedPackets.addAll(packets);
                        }
                        for (BasePacket packet : packets) {
                            XLog.d(DataHandler.TAG, "-handlerQueue- opCode : " + Integer.toHexString(packet.getOpCode()));
                        }
                        wakeUp();
                    } else {
                        XLog.e(DataHandler.TAG, "-handlerQueue- findPacketData not found. ");
                    }
                } else if (info.getBasePacket() != null) {
                    if (info.getBasePacket().getHasResponse() == 1) {
                        if (this.waitResponseList == null) {
                            return;
                        }
                        // At 30 pending with-response items, the new one is dropped and a busy
                        // error goes to the device state manager; the item's own callback is not
                        // called.
                        if (this.waitResponseList.size() < 30) {
                            this.waitResponseList.add(info);
                            return;
                        }
                        XLog.w(DataHandler.TAG, "-handlerQueue- haveResponseDataList is busy. drop data.");
                        this.device.getDeviceStateManager().notifyError(this.connection.getDeviceExt(), new BaseError(3, 12290, "System is busy"));
                    } else if (this.noResponseList != null && this.noResponseList.size() < 60) {
                        this.noResponseList.add(info);
                    } else {
                        XLog.w(DataHandler.TAG, "-handlerQueue- noResponseDataList is busy. drop data.");
                        this.device.getDeviceStateManager().notifyError(this.connection.getDeviceExt(), new BaseError(3, 12290, "System is busy"));
                    }
                }
            }
        }

        /**
         * Only items already written count as pending; unsent items, including ones reset for a
         * resend, are skipped.
         */
        private ArrayList<DataInfo> getPendingResponses() {
            ArrayList<DataInfo> ret = new ArrayList();
            if (this.waitResponseList != null && this.waitResponseList.size() > 0) {
                Iterator it = this.waitResponseList.iterator();
                while (it.hasNext()) {
                    DataInfo info = (DataInfo) it.next();
                    if (info.isSend()) {
                        ret.add(info);
                    }
                }
            }
            return ret;
        }

        /**
         * Matches candidate responses to pending items by opcode and sequence number, then applies
         * timeouts. A match is parsed, dispatched and reported to the item's callback. A timed-out
         * item is resent up to three times. Example: timeoutMs 200 is raised to 500; an item sent
         * at 1000 and checked at 1600 has 600 > 500, so reSendCount goes from 0 to 1 and the item
         * is marked unsent. After the original send plus three resends, the next timeout calls
         * notifyTimeout.
         */
        private void checkResponseList(ArrayList<BasePacket> receivedPackets) {
            if (this.waitResponseList != null && this.waitResponseList.size() > 0) {
                ArrayList<DataInfo> pendingList = getPendingResponses();
                XLog.i(DataHandler.TAG, "-checkHaveResponseList- waitList size : " + (pendingList == null ? 0 : pendingList.size()));
                if (pendingList != null && pendingList.size() > 0) {
                    ArrayList<BasePacket> deleteList = new ArrayList();
                    ArrayList<DataInfo> deleteWaitList = new ArrayList();
                    // One timestamp is taken for the whole pass, so every item is measured against
                    // the same moment.
                    long curTime = Calendar.getInstance().getTimeInMillis();
                    if (receivedPackets != null && receivedPackets.size() > 0) {
                        Iterator it = receivedPackets.iterator();
                        while (it.hasNext()) {
                            BasePacket response = (BasePacket) it.next();
                            XLog.d(DataHandler.TAG, "-responseList- opCode : " + response.getOpCode() + ", sn : " + response.getOpCodeSn());
                            Iterator pendingIt = pendingList.iterator();
                            while (pendingIt.hasNext()) {
                                DataInfo info = (DataInfo) pendingIt.next();
                                BasePacket packet = info.getBasePacket();
                                if (packet == null) {
                                    XLog.e(DataHandler.TAG, "-waitResponseList- packet have no basePacket.");
                                } else {
                                    XLog.i(DataHandler.TAG, "-waitResponseList- packet opCode : " + packet.getOpCode() + ", packet sn : " + packet.getOpCodeSn());
                                    if (packet.getOpCode() == response.getOpCode() && packet.getOpCodeSn() == response.getOpCodeSn()) {
                                        XLog.d(DataHandler.TAG, "-checkHaveResponseList- fond response on list.callback");
                                        final CommandBase command = PacketDataReader.parseCommand(packet.getCommandBase(), response);

                                        this.device.getCommandDispatcher().processCommand(this.connection, command, response);
                                        final CommandCallback callback = info.getCallback();
                                        if (this.mainHandler != null) {
                                            // Callback outcome: a null command gives error 12293,
                                            // a nonzero status gives 12293 carrying that status,
                                            // and otherwise onCommandResponse is called.
                                            this.mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (callback != null) {
                                                        if (command == null) {
                                                            callback.onErrCode(DataHandlerThread.this.connection.getDeviceExt(), new BaseError(3, 12293, "parse data failed."));
                                                        } else if (command.getStatus() != 0) {
                                                            BaseError error = new BaseError(3, 12293, "parse data failed.");
                                                            error.setStatus(command.getStatus());
                                                            callback.onErrCode(DataHandlerThread.this.connection.getDeviceExt(), error);
                                                        } else {
                                                            callback.onCommandResponse(DataHandlerThread.this.connection.getDeviceExt(), command);
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                        deleteList.add(response);
                                        deleteWaitList.add(info);
                                        // Each response satisfies at most one pending item.
                                        break;
                                    }
                                }
                                // Timeouts below 500 ms are raised to 500, matching the timer
                                // tick.
                                if (info.getTimeoutMs() < 500) {
                                    info.setTimeoutMs(500);
                                }
                                // timed out: resend up to three times, then report the timeout
                                if (info.isSend() && curTime - info.getSendTime() > ((long) info.getTimeoutMs())) {
                                    int count = info.getReSendCount();
                                    XLog.w(DataHandler.TAG, "wait for response timeout !!! reSend count : " + count + ", info:" + info);
                                    if (count >= 3) {
                                        XLog.e(DataHandler.TAG, "retry count over time, callbackTimeOutError.");
                                        notifyTimeout(info);
                                        deleteList.add(response);
                                        deleteWaitList.add(info);
                                    } else {
                                        count++;
                                        info.setReSendCount(count);
                                        info.setSend(false);
                                    }
                                }
                            }
                            // Refreshing pendingList after removals keeps a matched item from
                            // being matched again by a later response.
                            if (deleteWaitList.size() > 0) {
                                this.waitResponseList.removeAll(deleteWaitList);
                                deleteWaitList.clear();
                                pendingList = getPendingResponses();
                            }
                        }
                        if (deleteList.size() > 0 && this.receivedPackets != null) {
                            receivedPackets.removeAll(deleteList);
                            this.receivedPackets.removeAll(deleteList);
                        }
                        // The candidates left at this point matched nothing; they are removed from
                        // the live list, so an unmatched response is not kept for a later pass.
                        if (receivedPackets.size() > 0 && this.receivedPackets != null) {
                            XLog.w(DataHandler.TAG, "-checkHaveResponseList- remove unused response(opCode or opCodeSN not match).");
                            this.receivedPackets.removeAll(receivedPackets);
                        }
                    }
                    // Second timeout pass, which also covers passes with no received packets;
                    // items reset above now have isSend false and are skipped.
                    if (pendingList != null && pendingList.size() > 0) {
                        Iterator pendingIt = pendingList.iterator();
                        while (pendingIt.hasNext()) {
                            DataInfo info = (DataInfo) pendingIt.next();
                            if (info.getTimeoutMs() < 500) {
                                info.setTimeoutMs(500);
                            }
                            if (info.isSend() && curTime - info.getSendTime() > ((long) info.getTimeoutMs())) {
                                int count = info.getReSendCount();
                                XLog.w(DataHandler.TAG, "LoopCheck waitResponseList:wait for response timeout !!! reSend count : " + count);
                                if (count >= 3) {
                                    XLog.e(DataHandler.TAG, "LoopCheck waitResponseList:wait for response retry count over time, callbackTimeOutError.");
                                    notifyTimeout(info);
                                    deleteWaitList.add(info);
                                } else {
                                    count++;
                                    info.setReSendCount(count);
                                    info.setSend(false);
                                }
                            }
                        }
                        if (deleteWaitList.size() > 0) {
                            this.waitResponseList.removeAll(deleteWaitList);
                        }
                    }
                }
            }
        }

        /**
         * Posts error 12295 on the main thread to the item's callback and to the device state
         * manager; opcode 16 additionally reports a connect failure for the device. The caller
         * removes the item from waitResponseList.
         */
        private void notifyTimeout(DataInfo dataInfo) {
            final CommandCallback callback = dataInfo.getCallback();
            if (this.mainHandler != null) {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BaseError error = new BaseError(3, 12295, "waiting for response timeout.");
                        if (callback != null) {
                            callback.onErrCode(DataHandlerThread.this.connection.getDeviceExt(), error);
                        }
                        DataHandlerThread.this.device.getDeviceStateManager().notifyError(DataHandlerThread.this.connection.getDeviceExt(), error);
                    }
                });
            }
            BasePacket basePacket = dataInfo.getBasePacket();
            if (basePacket != null && basePacket.getOpCode() == 16) {
                XLog.e(DataHandler.TAG, "callbackTimeOutError: send notify a2f timeout, disconnect device.");
                this.device.reportConnectFailure(this.connection.getDeviceExt());
            }
        }

        /**
         * Holding the queue monitor means this waits until run is in wait(); the notify then lets
         * run re-check running and leave its loop.
         */
        public void stopThread() {
            XLog.w(DataHandler.TAG, "-stopThread-");
            synchronized (this.queue) {
                this.running = false;
                this.queue.notify();
            }
        }

        /**
         * Both submit methods share enqueueData; the list an item lands in depends only on its
         * packet.
         */
        public void submitDataWithResponse(DataInfo dataInfo) {
            enqueueData(dataInfo);
        }

        public void submitDataWithoutResponse(DataInfo dataInfo) {
            enqueueData(dataInfo);
        }

        /**
         * Holds the queue monitor for its whole life and releases it only inside wait(). Each turn
         * either handles one queued item and then runs a protocol step, or, with an empty queue,
         * runs a step and then sleeps until wakeUp, the timer or stopThread notifies.
         */
        @Override
        public void run() {
            XLog.d(DataHandler.TAG, "DataHandlerThread " + currentThread() + ", run");
            synchronized (this.queue) {
                DataInfo info;
                while (this.running) {
                    if (this.queue.isEmpty()) {
                        // Set before the step so that items queued in the meantime can wake this
                        // thread.
                        this.waiting = true;
                        handleNextData();
                        try {
                            // An item queued before waiting was set found no waiter to wake.
                            if (this.queue.isEmpty()) {
                                this.queue.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Cleared while draining, because the loop comes round again without
                        // needing a notify.
                        this.waiting = false;
                        info = this.queue.poll();
                        handleQueuedData(info);
                        handleNextData();
                    }
                }
            }
            XLog.w(DataHandler.TAG, "-DataHandlerThread- exit...");
            // After exit both send lists are null, so items filed later are not stored.
            if (this.noResponseList != null) {
                this.noResponseList.clear();
                this.noResponseList = null;
            }
            if (this.waitResponseList != null) {
                this.waitResponseList.clear();
                this.waitResponseList = null;
            }
            if (this.queue != null) {
                this.queue.clear();
            }
            this.running = false;
            stopTimer();
        }


        /**
         * running is set before the thread starts so that run enters its loop.
         */
        @Override
        public synchronized void start() {
            XLog.d(DataHandler.TAG, "DataHandlerThread start");
            this.running = true;
            super.start();
        }
    }
}
