package com.xiaomi.xiaoailite.application.statistic;

/**
 * Key of an app error reported through StatTracker.traceAppUnlikelyHappen.
 */
public abstract class AppErrorKey {
    public abstract String getKey();
}
