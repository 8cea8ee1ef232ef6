/*
 * Forwards audio start and stop notifications to connected K76 or K76s devices as a device
 * command. notifyStartAudio and notifyStopAudio push one of two shared AudioState constants into a
 * single PublishSubject. register subscribes once per device, keyed by classic address, and turns
 * each emitted state into a NotifyA2fStatusParam command sent asynchronously to that device. The
 * subject does not replay, so a device only receives states emitted after its register call.
 * unRegister hands that device's Disposable to TimerUtils.cancelTimer.
 */
package com.xiaomi.bluetooth.functions.events;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.NotifyA2fStatusParam;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.CommandSendUtils;
import com.xiaomi.bluetooth.util.DeviceModel;
import com.xiaomi.bluetooth.util.TimerUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;

/**
 * 音频状态事件给芯片
 *
 */
public class AudioTrackStateBus {
    private static final String TAG = "XmAudioTrackStateChangeBusEvent";
    /**
     * Disposables of the per-device subscriptions, keyed by classic Bluetooth address; a later
     * register for the same address overwrites the entry.
     */
    private HashMap<String, Disposable> subscriptions;
    private PublishSubject<AudioState> stateSubject;
    /**
     * Shared instances, because the filter in register compares by identity; getState supplies the
     * value written as the session status, 3 for started and 0 for stopped.
     */
    private static final AudioState STARTED_STATE = new AudioState(3);

    private static final AudioState STOPPED_STATE = new AudioState(0);

    private AudioTrackStateBus() {
        subscriptions = new HashMap<>();
        stateSubject = PublishSubject.create();
    }

    public static AudioTrackStateBus getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void notifyStartAudio() {
        LogManager.debug(TAG, "notifyStartAudio");
        stateSubject.onNext(STARTED_STATE);
    }

    public void notifyStopAudio() {
        LogManager.debug(TAG, "notifyStopAudio");
        stateSubject.onNext(STOPPED_STATE);
    }

    /**
     * Only devices that DeviceModel reports as K76 or K76s are subscribed; any other device is
     * ignored without error.
     */
    public void register(final XmBluetoothDeviceInfo deviceInfo) {
        if (DeviceModel.isK76(deviceInfo.getVid(), deviceInfo.getPid())
                || DeviceModel.isK76s(deviceInfo.getVid(), deviceInfo.getPid())) {
            // Registration is skipped when TimerUtils.isTimering reports true for the Disposable
            // already stored under this address, which keeps a second subscription for the same
            // device from being added.
            if (TimerUtils.isTimering(subscriptions.get(deviceInfo.getClassicAddress()))) {
                return;
            }
            Disposable disposable =
                    stateSubject
                            .filter(
                                    new Predicate<AudioState>() {
                                        @Override
                                        public boolean test(AudioState audioState) {
                                            // Identity check against the two constants, so only
                                            // states from notifyStartAudio and notifyStopAudio
                                            // pass.
                                            return audioState == STARTED_STATE
                                                    || audioState == STOPPED_STATE;
                                        }
                                    })
                            .doOnNext(new Consumer<AudioState>() {
                                @Override
                                public void accept(AudioState audioState) {
                                    NotifyA2fStatusParam notifyA2fStatusParam = new NotifyA2fStatusParam();
                                    // Copies 3 or 0 from the emitted constant into the command
                                    // parameter.
                                    notifyA2fStatusParam.setSessionStatus(audioState.getState());
                                    CommandBase command =
                                            CommandSendUtils.createCMDCommand(deviceInfo.getBluetoothDeviceExt(), 16, false, notifyA2fStatusParam);
                                    // The command is sent without waiting and both callbacks only
                                    // log, so a failed send is not retried; the next state change
                                    // sends a fresh command.
                                    CommandSendUtils.sendCMDAsync(
                                            deviceInfo.getBluetoothDeviceExt(),
                                            command,
                                            2000,
                                            new CommandCallback() {
                                                @Override
                                                public void onCommandResponse(BluetoothDeviceExt bluetoothDevice, CommandBase command) {
                                                    LogManager.debug(TAG, "send notify success");
                                                }

                                                @Override
                                                public void onErrCode(BluetoothDeviceExt bluetoothDevice, BaseError error) {
                                                    LogManager.debug(TAG, "send notify fail");
                                                }
                                            });
                                }
                            })
                            .subscribe();
            subscriptions.put(deviceInfo.getClassicAddress(), disposable);
        }
    }

    public void unRegister(XmBluetoothDeviceInfo item) {
        // Nothing is done for a null item or for one without a BluetoothDeviceExt.
        if (item == null || item.getBluetoothDeviceExt() == null) {
            return;
        }
        String address = item.getClassicAddress();
        Disposable disposable = subscriptions.get(address);
        // The map entry is left in place; the next register for this address checks it with
        // TimerUtils.isTimering.
        TimerUtils.cancelTimer(disposable);
    }

    /**
     * The holder class delays creating the singleton until getInstance first runs, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final AudioTrackStateBus INSTANCE = new AudioTrackStateBus();
    }

    private static class AudioState {
        private int state;

        public AudioState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }
}
