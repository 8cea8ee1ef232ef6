/*
 * Default provider: each factory call builds a new ExoPlayer-backed Player, and callers are told
 * to drive it on the Android main-thread scheduler.
 */
package com.xiaomi.bluetooth.functions.media.player.bridge;

import com.xiaomi.bluetooth.functions.media.player.impl.ExoPlayerImpl;
import com.xiaomi.bluetooth.functions.media.player.impl.Player;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class DefaultPlayerProvider implements PlayerProvider {
    @Override
    public Player factory() {
        return new ExoPlayerImpl();
    }

    @Override
    public Scheduler getRunScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
