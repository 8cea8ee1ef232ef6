/*
 * Supplies new Player instances and the scheduler on which callers should run them.
 */
package com.xiaomi.bluetooth.functions.media.player.bridge;

import com.xiaomi.bluetooth.functions.media.player.impl.Player;

import io.reactivex.Scheduler;

public interface PlayerProvider {
    Player factory();

    Scheduler getRunScheduler();
}
