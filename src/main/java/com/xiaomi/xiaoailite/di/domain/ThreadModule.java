/*
 * Provides the two threading dependencies: a PostExecutionThread constructed with the Android
 * main-thread scheduler, and a ThreadExecutor that runs submitted work on the IO thread pool.
 */
package com.xiaomi.xiaoailite.di.domain;

import com.xiaomi.xiaoailite.domain.executor.PostExecutionThread;
import com.xiaomi.xiaoailite.domain.executor.ThreadExecutor;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;

import dagger.Module;
import dagger.Provides;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@Module
public class ThreadModule {

    @Provides
    static PostExecutionThread providePostExecutionThread() {
        return new PostExecutionThread(AndroidSchedulers.mainThread()) {
            @Override
            public Scheduler getScheduler() {
                return super.getScheduler();
            }
        };
    }

    @Provides
    static ThreadExecutor provideThreadExecutor() {
        // ThreadExecutor is implemented as a lambda, so it must have a single abstract method
        // taking a Runnable.
        return runnable -> executeOnIoPool(runnable);
    }

    private static void executeOnIoPool(Runnable runnable) {
        // Schedulers.from wraps the pool in a new Scheduler on every call, and the Disposable
        // returned by scheduleDirect is not kept.
        Schedulers.from(ThreadPoolManager.getInstance().getPool(ThreadPoolManager.PoolType.IO)).scheduleDirect(runnable);
    }
}
