/*
 * Builds executors for Android: one that posts tasks to the main looper, and thread pools sized
 * from the CPU count. Each pool uses an unbounded LinkedBlockingQueue, so ThreadPoolExecutor never
 * grows it past the core size. Core threads are allowed to time out after one idle second.
 */
package executor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class ThreadPools {
    private static final ThreadPools INSTANCE = new ThreadPools();
    private final Executor mainExecutor;
    static final long keepAliveSeconds = 1;

    private ThreadPools() {
        this.mainExecutor = new MainThreadExecutor();
    }

    private static class MainThreadExecutor implements Executor {
        @Override
        public void execute(Runnable command) {
            // Each call makes a Handler on the main looper, so tasks run later on the main thread
            // in the order they were posted.
            new Handler(Looper.getMainLooper()).post(command);
        }
    }

    public static void allowCoreThreadTimeout(ThreadPoolExecutor executor, boolean value) {
        // allowCoreThreadTimeOut is only called on Gingerbread and later; on earlier versions it
        // is skipped and core threads stay alive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            executor.allowCoreThreadTimeOut(value);
        }
    }

    public static ExecutorService newCachedThreadPool() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS, new LinkedBlockingQueue());
        allowCoreThreadTimeout(executor, true);
        return executor;
    }

    public static ExecutorService newCachedThreadPool(ThreadFactory factory) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                1L, TimeUnit.SECONDS, new LinkedBlockingQueue(), factory);
        allowCoreThreadTimeout(executor, true);
        return executor;
    }

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors, CORE_POOL_SIZE is 5 and MAX_POOL_SIZE is 9.
     */
    static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    static final int MAX_POOL_SIZE = 2 * CPU_COUNT + 1;

    public static Executor uiThread() {
        return INSTANCE.mainExecutor;
    }
}
