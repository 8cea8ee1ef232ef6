/*
 * Singleton timed player for white noise driven by remote commands. setWhiteNoise maps an operate
 * code to pause, resume, stop or start and sets whether resuming is allowed. A start sets url,
 * duration and index, then watches the connection bus so that a disconnect of that device stops
 * playback. After each start, pause, resume and stop it publishes a snapshot of index, state,
 * total and remaining time to getObservable subscribers.
 */
package com.xiaomi.bluetooth.functions.media;

import com.xiaomi.bluetooth.beans.bean.WebAlarmBean;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class WhiteNoisePlayer extends TimedMediaPlayer {

    private static final String TAG = "WhiteNoiseMedia";
    /**
     * Returned by canRePlay: false after a pause or stop command, so regaining focus cannot
     * resume; true after a resume or start command.
     */
    private boolean rePlayEnabled;
    /**
     * Stays -1 until the first start command.
     */
    private int playIndex = -1;
    private int totalTime;

    private CompositeDisposable disposables;
    private PublishSubject<WebAlarmBean.WhiteNoise> playInfoSubject;

    private WhiteNoisePlayer() {
        super();
        disposables = new CompositeDisposable();
        playInfoSubject = PublishSubject.create();
    }

    private void subscribeDisconnect(final XmBluetoothDeviceInfo device) {
        // Dropping the previous watcher means only the most recently started device can stop
        // playback.
        disposables.clear();
        disposables.add(
                ConnectionBus.getInstance().register()
                        .filter(
                                new Predicate<XmBluetoothDeviceInfo>() {
                                    @Override
                                    public boolean test(XmBluetoothDeviceInfo uiDevice) throws Exception {
                                        return uiDevice.equals(device);
                                    }
                                }
                        )
                        .filter(
                                new Predicate<XmBluetoothDeviceInfo>() {
                                    @Override
                                    public boolean test(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) throws Exception {
                                        // Only disconnect states of the matching device lead to
                                        // stopPlay.
                                        return DeviceStateUtils.isDisconnect(xmBluetoothDeviceInfo.getConnectionState());
                                    }
                                }
                        )
                        .subscribe(new Consumer<XmBluetoothDeviceInfo>() {
                            @Override
                            public void accept(XmBluetoothDeviceInfo info) {
                                stopPlay();
                            }
                        })
        );
    }

    private void startWhiteNoise(String url, int playTime, int index) {
        setUrlData(url);
        setPlayTime(playTime);
        startPlay();
        playIndex = index;
        totalTime = playTime;
    }

    private int getNonNegativeResidueTime() {
        int time = getResidueTime();
        // A late timer can leave a negative value, which is reported as 0.
        if (time < 0) {
            time = 0;
        }
        LogManager.d(TAG, "getResidueTime : time = " + time);
        return time;
    }


    public static WhiteNoisePlayer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public boolean canRePlay() {
        return rePlayEnabled;
    }

    public Observable<WebAlarmBean.WhiteNoise> getObservable() {
        return playInfoSubject;
    }

    public WebAlarmBean.WhiteNoise getPlayInfo() {
        WebAlarmBean.WhiteNoise whiteNoise = new WebAlarmBean.WhiteNoise();
        whiteNoise.setIndex(playIndex);
        whiteNoise.setState(getPlayState());
        whiteNoise.setTimeTotal(totalTime);
        whiteNoise.setTimeLeft(getNonNegativeResidueTime());
        return whiteNoise;
    }


    @Override
    public void onStartPlay() {
        // Replaces the base no-op and publishes the first snapshot once playback has started.
        playInfoSubject.onNext(getPlayInfo());
    }

    @Override
    public void pausePlay() {
        super.pausePlay();
        playInfoSubject.onNext(getPlayInfo());
    }

    @Override
    public void rePlay() {
        super.rePlay();
        // Published even when the resume was refused, so subscribers still receive the unchanged
        // state.
        playInfoSubject.onNext(getPlayInfo());
    }

    public void setWhiteNoise(WebAlarmBean.WhiteNoise whiteNoise, XmBluetoothDeviceInfo device) {
        // Codes: 0 pause, 1 resume, 2 stop, 3 start; any other value is ignored.
        switch (whiteNoise.getOperate()) {
            case 0:
                // rePlayEnabled is set before each call because canRePlay is read inside rePlay
                // and by later focus changes.
                rePlayEnabled = false;
                pausePlay();
                break;
            case 1:
                rePlayEnabled = true;
                rePlay();
                break;
            case 2:
                rePlayEnabled = false;
                stopPlay();
                break;
            case 3:
                rePlayEnabled = true;
                startWhiteNoise(whiteNoise.getUrl(), whiteNoise.getTimeTotal(), whiteNoise.getIndex());
                // The disconnect watch is set up after startPlay, replacing any watch for an
                // earlier device.
                subscribeDisconnect(device);
                break;
            default:
                break;
        }
    }

    @Override
    public void startPlay() {
        super.startPlay();
    }

    @Override
    public void stopPlay() {
        super.stopPlay();
        // Published after the timed stop has zeroed playTime, so the snapshot shows STOPPED with 0
        // time left.
        playInfoSubject.onNext(getPlayInfo());
        // Every stop, whether by command, timer, focus loss or disconnect, ends the disconnect
        // watch.
        disposables.clear();
    }


    private static class InstanceHolder {
        private static final WhiteNoisePlayer INSTANCE = new WhiteNoisePlayer();
    }
}
