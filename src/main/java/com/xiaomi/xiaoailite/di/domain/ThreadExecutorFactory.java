/*
 * Supplies ThreadExecutor objects via ThreadModule.provideThreadExecutor, turning a null result
 * into a NullPointerException.
 */
package com.xiaomi.xiaoailite.di.domain;

import com.xiaomi.xiaoailite.domain.executor.ThreadExecutor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A factory for ThreadModule.provideThreadExecutor.
 */
public final class ThreadExecutorFactory implements Factory<ThreadExecutor> {
    /**
     * The factory is stateless, hence create() returns this single shared instance.
     */
    private static final ThreadExecutorFactory INSTANCE = new ThreadExecutorFactory();

    public static ThreadExecutorFactory create() {
        return INSTANCE;
    }

    /** Proxies {@link ThreadModule#provideThreadExecutor()}. */
    public static ThreadExecutor proxyProvideThreadExecutor() {
        return Preconditions.checkNotNull(ThreadModule.provideThreadExecutor(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ThreadExecutor get() {
        // Each call returns a new lambda, and every one routes work to the pool that
        // ThreadPoolManager returns for IO.
        return proxyProvideThreadExecutor();
    }
}
