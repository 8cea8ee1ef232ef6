/*
 * Process-wide singleton holding a background pool, a single-thread scheduler and an executor that
 * runs tasks inline up to a nesting limit. The background pool is chosen at construction by
 * runtime name: ThreadPools' bounded pool on Android, the JDK cached pool elsewhere. The
 * depth-limited executor hands tasks to that same background pool once nesting on a thread gets
 * too deep, so deep chains of callbacks do not keep growing one thread's stack.
 */
package executor;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

final class TaskExecutors {

    private static final TaskExecutors INSTANCE = new TaskExecutors();
    private final ExecutorService cachedExecutor;
    private final ScheduledExecutorService scheduledExecutor;
    private final Executor depthLimitedExecutor;

    private TaskExecutors() {
        this.cachedExecutor = !isAndroidRuntime() ?
                Executors.newCachedThreadPool()
                :
                ThreadPools.newCachedThreadPool();
        this.scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        this.depthLimitedExecutor = new DepthLimitedExecutor();
    }

    static ScheduledExecutorService getScheduledExecutor() {
        return INSTANCE.scheduledExecutor;
    }

    static Executor getDepthLimitedExecutor() {
        return INSTANCE.depthLimitedExecutor;
    }

    private static class DepthLimitedExecutor implements Executor {
        private static final int MAX_DEPTH = 15;
        /**
         * Per-thread count of execute calls currently nested on that thread.
         */
        private ThreadLocal<Integer> depth = new ThreadLocal<Integer>();

        private int increaseDepth() {
            Integer value = depth.get();
            if (value == null) {
                value = 0;
            }
            value += 1;
            depth.set(value);
            return value;
        }

        private int decreaseDepth() {
            Integer value = depth.get();
            if (value == null) {
                value = 0;
            }
            value -= 1;
            if (value == 0) {
                // Removing the entry at zero keeps threads from holding a ThreadLocal value once
                // they are idle.
                depth.remove();
            } else {
                depth.set(value);
            }
            return value;
        }

        // Runs inline on the calling thread until the nesting depth exceeds the limit,
        // then hands the task to the background executor.
        @Override
        public void execute(Runnable command) {
            // Depth counts the call in progress, so the 16th nested call sees 16, exceeds 15 and
            // goes to the background pool; finally restores the count even if command throws.
            int currentDepth = increaseDepth();
            try {
                if (currentDepth <= MAX_DEPTH) {
                    command.run();
                } else {
                    // The pool thread has its own ThreadLocal, so the task starts a fresh depth
                    // count there.
                    TaskExecutors.background().execute(command);
                }
            } finally {
                decreaseDepth();
            }
        }
    }

    public static ExecutorService background() {
        return INSTANCE.cachedExecutor;
    }

    private static boolean isAndroidRuntime() {
        String runtime = System.getProperty("java.runtime.name");
        if (runtime == null) {
            return false;
        }
        // Locale.US keeps lowercasing independent of the default locale; any name containing
        // "android" in any case counts, and a missing property counts as not Android.
        return runtime.toLowerCase(Locale.US).contains("android");
    }
}
