/*
 * Adds a time limit to the base player: startPlay and rePlay arm a one-shot timer for playTime
 * milliseconds that calls stopPlay. Pausing cancels the timer and subtracts the elapsed time from
 * playTime, and stopping cancels it and sets playTime to 0, so a later startPlay without
 * setPlayTime runs with 0. When the media completes it is restarted instead of released, and the
 * timer decides when playback ends.
 */
package com.xiaomi.bluetooth.functions.media;

import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.TimerUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class TimedMediaPlayer extends BaseMediaPlayer {

    private static final String TAG = "TimeMediaPlay";
    private int playTime;
    private long startTimeMillis;

    private CompositeDisposable timerDisposables;

    public TimedMediaPlayer() {
        super();
        timerDisposables = new CompositeDisposable();
    }

    private void startTimer() {
        // Clearing first leaves at most one timer running, so repeated starts do not stack
        // stopPlay calls.
        timerDisposables.clear();
        timerDisposables.add(
                TimerUtils.timer(playTime, TimeUnit.MILLISECONDS, new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        stopPlay();
                    }
                })
        );
        startTimeMillis = System.currentTimeMillis();
        LogManager.d(TAG, "startTime : mPlayTime = " + playTime);
    }

    private void pauseTimer() {
        timerDisposables.clear();
        if (getPlayState() == MediaPlayerControl.STATE_PLAYING) {
            // Example: 60000 ms remaining and a pause 15000 ms after the timer started leaves
            // 45000; a pause while already paused subtracts nothing.
            playTime = (int) (playTime - (System.currentTimeMillis() - startTimeMillis));
        }
        LogManager.d(TAG, "pauseTime : mPlayTime = " + playTime);
    }

    private void stopTimer() {
        timerDisposables.clear();
        playTime = 0;
        LogManager.d(TAG, "stopTime");
    }

    @Override
    public int getResidueTime() {
        if (getPlayState() == MediaPlayerControl.STATE_PLAYING) {
            // Can drop below zero if the stop arrives late; WhiteNoisePlayer clamps it to 0.
            return (int) (playTime - (System.currentTimeMillis() - startTimeMillis));
        } else {
            return playTime;
        }
    }

    @Override
    public void onPlayCompletion() {
        // Calls the base rePlay directly, so a completion restarts the media without rearming the
        // timer that is already counting down.
        super.rePlay();
    }

    @Override
    public void pausePlay() {
        // pauseTimer must run while the state is still PLAYING, before super.pausePlay sets
        // PAUSED, or the elapsed time would not be subtracted.
        pauseTimer();
        super.pausePlay();
    }

    @Override
    public void rePlay() {
        if (getPlayState() == MediaPlayerControl.STATE_PLAYING) {
            // Already playing: count the elapsed time off before any restart of the timer.
            playTime = getResidueTime();
            startTimeMillis = System.currentTimeMillis();
        }
        super.rePlay();
        // When canRePlay refuses the resume, the timer stays cancelled.
        if (canRePlay())
            startTimer();
    }

    @Override
    public void setPlayTime(int time) {
        this.playTime = time;
    }

    @Override
    public void setUrlData(String url) {
        super.setUrlData(url);
    }

    @Override
    public void startPlay() {
        super.startPlay();
        // Runs as soon as super.startPlay returns, while player setup is still pending on the
        // provider scheduler, so the countdown includes setup time.
        startTimer();
    }

    @Override
    public void stopPlay() {
        super.stopPlay();
        // Runs after the base stop has already set the state to STOPPED, so later reads of the
        // remaining time return 0.
        stopTimer();
    }
}
