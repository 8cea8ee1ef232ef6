/*
 * Provides DownloadUseCase, built from the thread executor and post-execution thread; unlike
 * DomainModule's bindings it carries no qualifier, so it is bound under its plain type.
 */
package com.xiaomi.xiaoailite.di.domain;

import com.xiaomi.xiaoailite.domain.executor.PostExecutionThread;
import com.xiaomi.xiaoailite.domain.executor.ThreadExecutor;
import com.xiaomi.xiaoailite.domain.download.DownloadUseCase;

import dagger.Module;
import dagger.Provides;

@Module
public class DownloadModule {

    @Provides
    static DownloadUseCase provideDownloadUseCase(
        ThreadExecutor threadExecutor,
        PostExecutionThread postExecutionThread
    ) {
        return new DownloadUseCase(threadExecutor, postExecutionThread);
    }
}
