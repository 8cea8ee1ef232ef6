/*
 * Supplies PostExecutionThread objects by delegating to ThreadModule.providePostExecutionThread,
 * failing with NullPointerException if that returns null.
 */
package com.xiaomi.xiaoailite.di.domain;

import com.xiaomi.xiaoailite.domain.executor.PostExecutionThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A factory for ThreadModule.providePostExecutionThread.
 */
public final class PostExecutionThreadFactory implements Factory<PostExecutionThread> {
    /**
     * The factory has no fields that vary, so one instance is shared.
     */
    private static final PostExecutionThreadFactory INSTANCE = new PostExecutionThreadFactory();

    public static PostExecutionThreadFactory create() {
        return INSTANCE;
    }

    /** Proxies {@link ThreadModule#providePostExecutionThread()}. */
    public static PostExecutionThread proxyProvidePostExecutionThread() {
        return Preconditions.checkNotNull(ThreadModule.providePostExecutionThread(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PostExecutionThread get() {
        // Each call creates a fresh PostExecutionThread built on the Android main-thread
        // scheduler.
        return proxyProvidePostExecutionThread();
    }
}
