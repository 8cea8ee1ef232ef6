/*
 * Produces DownloadUseCase objects. The constructor stores Providers for a ThreadExecutor and a
 * PostExecutionThread. Each get() resolves both and forwards them through the static proxy to
 * DownloadModule.provideDownloadUseCase. The proxy turns a null result into a
 * NullPointerException.
 */
package com.xiaomi.xiaoailite.di.domain;

import com.xiaomi.xiaoailite.domain.executor.PostExecutionThread;
import com.xiaomi.xiaoailite.domain.executor.ThreadExecutor;
import com.xiaomi.xiaoailite.domain.download.DownloadUseCase;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DownloadUseCaseFactory implements Factory<DownloadUseCase> {

    /**
     * These are held as Providers, so every get() resolves them again rather than reusing values
     * captured at construction.
     */
    private final Provider<ThreadExecutor> threadExecutorProvider;
    private final Provider<PostExecutionThread> postExecutionThreadProvider;

    public DownloadUseCaseFactory(
            Provider<ThreadExecutor> threadExecutorProvider,
            Provider<PostExecutionThread> postExecutionThreadProvider
    ) {
        this.threadExecutorProvider = threadExecutorProvider;
        this.postExecutionThreadProvider = postExecutionThreadProvider;
    }

    public static DownloadUseCaseFactory create(
            Provider<ThreadExecutor> threadExecutorProvider,
            Provider<PostExecutionThread> postExecutionThreadProvider
    ) {
        // Returns a new factory per call, since each one carries its own Providers.
        return new DownloadUseCaseFactory(threadExecutorProvider, postExecutionThreadProvider);
    }

    /** Proxies {@link DownloadModule#provideDownloadUseCase(ThreadExecutor, PostExecutionThread)}. */
    public static DownloadUseCase proxyProvideDownloadUserCase(
            ThreadExecutor threadExecutor,
            PostExecutionThread postExecutionThread
    ) {
        return Preconditions.checkNotNull(
                DownloadModule.provideDownloadUseCase(
                        threadExecutor,
                        postExecutionThread
                ),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    @Override
    public DownloadUseCase get() {
        // The executor comes first and the post-execution thread second, matching the proxy and
        // module parameter order; a new DownloadUseCase results each time.
        return proxyProvideDownloadUserCase(threadExecutorProvider.get(), postExecutionThreadProvider.get());
    }
}
