/*
 * Builds an anonymous CompletableUseCase whose completable records the name of the thread it runs
 * on, executes it, and waits for that record. The executor is a single named thread, passed in
 * through executor::execute, so the recorded name shows where the work ran.
 */
package com.xiaomi.xiaoailite.domain.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.xiaoailite.domain.executor.PostExecutionThread;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Completable;
import io.reactivex.internal.observers.EmptyCompletableObserver;
import io.reactivex.schedulers.Schedulers;

/** A completable use case does its work on the executor's threads, not on the caller's. */
public class CompletableUseCaseTest {

    @Test
    public void theWorkRunsOnTheExecutor() throws Exception {
        // The thread factory names the only worker, and that name is what the work must report.
        ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "use-case-worker"));
        AtomicReference<String> workThread = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        CompletableUseCase<String> useCase = new CompletableUseCase<String>(executor::execute,
                new PostExecutionThread(Schedulers.trampoline()) { }) {
            @Override
            protected Completable buildUseCaseCompletable(String param) {
                return Completable.fromAction(() -> {
                    workThread.set(Thread.currentThread().getName());
                    done.countDown();
                });
            }
        };

        useCase.execute(new EmptyCompletableObserver(), "work");

        // The work runs asynchronously, so the latch waits up to five seconds, and a timeout fails
        // the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("use-case-worker", workThread.get());
        executor.shutdown();
    }
}
