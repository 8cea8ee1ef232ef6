/*
 * Serialises run-info requests across devices so that one GetDeviceRunInfo command is outstanding
 * at a time, for the device at the head of a queue bounded to 10 entries. requestRunInfo enqueues
 * a device and sends at once only when the queue was empty. An answer or error from the head, or a
 * 6-second timeout, polls the head and sends for the next device. Each callback stores its result
 * by EDR address and publishes it on a subject that register filters per device. Queue changes run
 * under the instance lock.
 */
package com.xiaomi.bluetooth.functions.device.runinfo;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetDeviceRunInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetDeviceRunInfoResponse;
import com.xiaomi.bluetooth.beans.bean.RunResponseWrap;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.CommandSendUtils;
import com.xiaomi.bluetooth.util.TimerUtils;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RunInfoManager {
    private static final String TAG = "GetRunInfoBusEvent";

    /**
     * A hot subject, so subscribers see only results published after they subscribe; earlier
     * results are read through getRunInfo.
     */
    private PublishSubject<RunResponseWrap> runInfoSubject = PublishSubject.create();
    /**
     * Holds the latest result per EDR address, whether a response or an error, and is replaced on
     * each callback.
     */
    private final HashMap<String, RunResponseWrap> runInfoCache = new HashMap<>();
    /**
     * The timeout for the in-flight head; startTimeout replaces it on each send and refreshData
     * cancels it.
     */
    private Disposable timer;
    /**
     * The head is the device whose command is in flight. offer returns false on a full queue, so
     * an eleventh distinct device is not queued.
     */
    private final LinkedBlockingQueue<BluetoothDeviceExt> pendingDevices = new LinkedBlockingQueue<>(10);

    /**
     * A single callback is shared by every run-info send, so it identifies the answer by the
     * device it is given.
     */
    private CommandCallback commandCallback = new CommandCallback() {
        @Override
        public void onCommandResponse(BluetoothDeviceExt bluetoothDeviceExt, CommandBase command) {
            // The queue advances only when the answer comes from the in-flight head, whatever command
            // type arrived. A command that is not a GetDeviceRunInfoCmd is still cached, with a null response.
            synchronized (RunInfoManager.this) {
                // Only the head's answer advances the queue. A late answer from a device already
                // polled by a timeout is still cached below.
                if (bluetoothDeviceExt.equals(pendingDevices.peek())) {
                    refreshData();
                }
            }
            GetDeviceRunInfoResponse response = null;
            if (command instanceof GetDeviceRunInfoCmd) {
                response = ((GetDeviceRunInfoCmd) command).getResponse();
            }
            cacheRunInfo(bluetoothDeviceExt, new RunResponseWrap(response, null, bluetoothDeviceExt));
        }

        @Override
        public void onErrCode(BluetoothDeviceExt bluetoothDeviceExt, BaseError error) {
            LogManager.debug(TAG, "onErrCode : " + error.getMessage());
            synchronized (RunInfoManager.this) {
                if (bluetoothDeviceExt.equals(pendingDevices.peek())) {
                    refreshData();
                }
            }
            // An error replaces any cached response for the device, so getRunInfo then returns a
            // wrap whose response is null.
            cacheRunInfo(bluetoothDeviceExt, new RunResponseWrap(null, error, bluetoothDeviceExt));
        }
    };

    /**
     * Cancels the timer first so the old timeout cannot fire for the new head, then drops the head
     * and sends for the next device. For example, with the queue [A, B], when A answers, A is
     * polled, B becomes head, a timer starts and the command goes to B.
     */
    private synchronized void refreshData() {
        TimerUtils.cancelTimer(timer);
        pendingDevices.poll();
        LogManager.debug(TAG, "refreshData : need = " + pendingDevices);
        if (pendingDevices.size() > 0) {
            BluetoothDeviceExt ext = pendingDevices.peek();
            LogManager.debug(TAG, "refreshData : need = " + ext);
            // The timeout captures the current head, so it has to start after the poll above.
            startTimeout();
            CommandSendUtils.sendGetRunInfo(ext, commandCallback);
        }
    }

    private void cacheRunInfo(BluetoothDeviceExt bluetoothDeviceExt, RunResponseWrap data) {
        LogManager.debug(TAG, "addValue: bluetoothDeviceExt = " + bluetoothDeviceExt);
        // Publishes even when no observer is registered; the cache still keeps the value.
        runInfoCache.put(bluetoothDeviceExt.getEdrAddress(), data);
        runInfoSubject.onNext(data);
    }

    private void startTimeout() {
        // Captured when the timer is scheduled. When it fires, it advances only if this same
        // object, compared by reference, is still the head, so a timer for a device that already
        // answered does nothing.
        final BluetoothDeviceExt head = pendingDevices.peek();
        timer = TimerUtils.timer4Maybe(6, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long value) {
                        LogManager.debug(TAG, "timeOut4Send : timeOut");
                        synchronized (RunInfoManager.this) {
                            if (head == pendingDevices.peek()) {
                                refreshData();
                            }
                        }
                    }
                });
    }

    private RunInfoManager() {
    }

    /**
     * The holder class creates the instance lazily on first getInstance, and class loading makes
     * that initialisation thread-safe.
     */
    private static class InstanceHolder {
        private static final RunInfoManager instance = new RunInfoManager();
    }

    public static RunInfoManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Edits the cached response in place and republishes the same wrap, so registered observers
     * see the new ANC status without a round trip to the device. Does nothing unless a successful
     * response is cached.
     */
    public void changeNoiseReduction(BluetoothDeviceExt ext, int noiseReduction) {
        RunResponseWrap runResponseWrap = runInfoCache.get(ext.getEdrAddress());
        if (runResponseWrap == null || runResponseWrap.getDeviceRunInfoResponse() == null) return;
        runResponseWrap.getDeviceRunInfoResponse().setAncStatus(noiseReduction);
        cacheRunInfo(ext, runResponseWrap);
    }

    /**
     * Removes only the cache entry; a queued or in-flight request for the device is left as it is.
     */
    public void clear(BluetoothDeviceExt bluetoothDeviceExt) {
        if (bluetoothDeviceExt.getEdrAddress() == null) return;
        runInfoCache.remove(bluetoothDeviceExt.getEdrAddress());
    }

    public RunResponseWrap getRunInfo(BluetoothDeviceExt ext) {
        if (ext.getEdrAddress() == null) return null;
        return runInfoCache.get(ext.getEdrAddress());
    }

    /**
     * Each call returns a new filtered view of the shared subject, matched by device equals and
     * delivered on the main thread.
     */
    public Observable<RunResponseWrap> register(BluetoothDeviceExt bluetoothDeviceExt) {
        return runInfoSubject.filter(new Predicate<RunResponseWrap>() {
            @Override
            public boolean test(RunResponseWrap runResponseWrap) {
                return runResponseWrap.getBluetoothDeviceExt().equals(bluetoothDeviceExt);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public synchronized void requestRunInfo(BluetoothDeviceExt bluetoothDeviceExt) {
        LogManager.debug(TAG, "requestRunInfo: bluetoothDeviceExt = " + bluetoothDeviceExt);
        // A device already queued, including the in-flight head, is not added again.
        if (pendingDevices.contains(bluetoothDeviceExt)) {
            LogManager.debug(TAG, "requestRunInfo: no need send");
            return;
        }
        // An empty queue means nothing is in flight, so this device becomes head and is sent now;
        // otherwise it waits for refreshData.
        if (pendingDevices.size() == 0) {
            pendingDevices.offer(bluetoothDeviceExt);
            startTimeout();
            CommandSendUtils.sendGetRunInfo(bluetoothDeviceExt, commandCallback);
        } else {
            pendingDevices.offer(bluetoothDeviceExt);
        }
    }
}
