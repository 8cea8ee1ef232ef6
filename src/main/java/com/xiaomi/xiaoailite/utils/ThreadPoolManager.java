/*
 * Hands out executors per PoolType from a singleton, creating each one on first request and again
 * whenever the cached one has been shut down. Tasks rejected by the CACHE and IO pools are
 * rerouted to the BACKUP single-thread pool of the same manager. The shutdown methods act on the
 * cached executors in the map. executeOnSingleThreadPool keeps its own executor outside the map,
 * so they never touch it.
 */
package com.xiaomi.xiaoailite.utils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds one lazily created executor per PoolType and is reached through getInstance(). getPool
 * holds the manager's lock while it reads and fills the pools map.
 */
public class ThreadPoolManager {

    /**
     * CACHE and IO both fall to the default branch of getPool, so each gets its own identically
     * configured elastic pool.
     */
    public enum PoolType {
        /**
         * 带缓存的线程池
         */
        CACHE,
        /**
         * 指定线程数的线程池
         */
        FIX,
        /**
         * 实现IO密集型任务
         */
        IO,
        /**
         * 单线程池
         */
        SINGLE,
        /**
         * 备用线程池
         */
        BACKUP
    }

    private final static String fixedPoolName = "fixed";
    private final static String ioPoolName = "io";
    private final static String singlePoolName = "single";
    private final static String backupPoolName = "back_up";

    /**
     * Example: with 8 processors coreThreadBase is 10, so the FIX pool has 10 threads and the
     * CACHE and IO pools grow to at most 10*2+2 = 22.
     */
    private final static int cpuCount = Runtime.getRuntime().availableProcessors();
    private final static int coreThreadBase = cpuCount + 2;

    /**
     * Entries are added lazily by getPool and overwritten when the stored executor has shut down;
     * nothing here removes them.
     */
    private HashMap<PoolType, ExecutorService> pools = new HashMap<>();

    /**
     * This executor is separate from the SINGLE entry in pools. Tasks sent here and tasks sent to
     * getPool(SINGLE) run on different threads and have no order relative to each other.
     */
    private ExecutorService singleThreadPool;

    /**
     * Installed only on the default-branch pools. With a SynchronousQueue a task is rejected as
     * soon as every thread up to the maximum is busy, or when the pool is shut down. It is then
     * handed to BACKUP instead of throwing.
     */
    private final RejectedExecutionHandler rejectHandler = (r, executor) -> runOnBackupPool(r, executor);

    /**
     * Goes through getInstance, so it uses the singleton's BACKUP pool. That pool is a
     * single-thread executor with an unbounded queue, so overflow tasks run one at a time in
     * arrival order.
     */
    private static void runOnBackupPool(Runnable r, ThreadPoolExecutor executor) {
        getInstance().getPool(PoolType.BACKUP).execute(r);
    }

    public static ThreadPoolManager getInstance() {
        return ThreadPoolManager.InstanceHolder.instance;
    }

    public void executeOnFixedThreadPool(Runnable runnable) {
        Runtime.getRuntime().availableProcessors();
        getInstance().getPool(PoolType.FIX).execute(runnable);
    }

    public void executeOnIOPool(Runnable runnable) {
        getInstance().getPool(PoolType.IO).execute(runnable);
    }

    /**
     * Synchronized so that concurrent first calls create only one executor. Its threads come from
     * the default factory, not NamedThreadFactory.
     */
    public synchronized void executeOnSingleThreadPool(Runnable runnable) {
        if (singleThreadPool == null) {
            singleThreadPool = Executors.newSingleThreadExecutor();
        }
        singleThreadPool.execute(runnable);
    }

    /**
     * 获取指定类型的线程池
     *
     * @param type
     * @return 线程池
     */
    public synchronized ExecutorService getPool(PoolType type) {
        ExecutorService executorService = this.pools.get(type);
        // A pool that is shut down or terminated is not reused. A fresh one is built and
        // overwrites it in the map, so a getPool call after a shutdown still gets a working
        // executor.
        if (executorService != null && !executorService.isTerminated() && !executorService.isShutdown()) {
            return executorService;
        } else {
            switch (type) {
                case FIX:
                    executorService = Executors.newFixedThreadPool(
                            cpuCount + 2, new NamedThreadFactory(fixedPoolName));
                    break;
                case SINGLE:
                    executorService = Executors.newSingleThreadExecutor(
                            new NamedThreadFactory(singlePoolName));
                    break;
                case BACKUP:
                    executorService = Executors.newSingleThreadExecutor(
                            new NamedThreadFactory(backupPoolName));
                    break;
                // Starts with one core thread and adds threads on demand up to coreThreadBase*2+2.
                // With allowCoreThreadTimeOut every thread, the core one included, exits after 60
                // idle seconds, so an idle pool holds no threads.
                default:
                    executorService =
                            new ThreadPoolExecutor(
                                    1, coreThreadBase * 2 + 2, 60, TimeUnit.SECONDS,
                                    new SynchronousQueue<>(),
                                    new NamedThreadFactory(ioPoolName));
                    ((ThreadPoolExecutor) executorService).allowCoreThreadTimeOut(true);
                    ((ThreadPoolExecutor) executorService).setRejectedExecutionHandler(rejectHandler);
            }
            this.pools.put(type, executorService);
            return executorService;
        }
    }

    /**
     * Does nothing if this type was never created or is already shut down. The next getPool call
     * for the type builds a replacement.
     */
    public void shutdown(PoolType type, boolean isShutdownNow) {
        ExecutorService executorService = this.pools.get(type);
        if (executorService != null && !executorService.isTerminated() && !executorService.isShutdown()) {
            if (isShutdownNow) {
                executorService.shutdownNow();
            } else {
                executorService.shutdown();
            }
        }
    }

    /**
     * With isShutdownNow, running tasks are interrupted and queued ones are dropped. Otherwise
     * queued tasks still run, but new ones are rejected.
     */
    public void shutdownAll(boolean isShutdownNow) {
        for (ExecutorService executorService : this.pools.values()) {
            if (executorService != null && !executorService.isTerminated() && !executorService.isShutdown()) {
                if (isShutdownNow) {
                    executorService.shutdownNow();
                } else {
                    executorService.shutdown();
                }
            }
        }
    }

    /**
     * Thread names are the prefix, the pool name, "-pool-" n and "-thread-" m. n counts factories
     * across all pools and m counts threads within this factory. For example, if FIX is created
     * first, its second thread ends in fixed-pool-1-thread-2, and a replacement pool gets a new n.
     */
    private static class NamedThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final StringBuilder namePrefix;

        NamedThreadFactory(String poolName) {
            //获取线程组，如果 securityManager系统安全管理器 不为null
            //则获取SecurityManager的线程组
            SecurityManager securityManager = System.getSecurityManager();
            this.group = (securityManager != null)
                    ? securityManager.getThreadGroup()
                    : Thread.currentThread().getThreadGroup();
            this.namePrefix = new StringBuilder("Xiaoailite-")
                    .append(poolName)
                    .append("-pool-")
                    .append(poolNumber.getAndIncrement())
                    .append("-thread-");
        }

        /**
         * A new Thread inherits daemon status and priority from the thread that creates it. Both
         * are reset here so pool threads do not depend on which caller happened to trigger their
         * creation.
         */
        @Override
        public Thread newThread(Runnable r) {
            //创建Thread线程
            Thread thread = new Thread(group, r, namePrefix.toString() + threadNumber.getAndIncrement(), 0L);
            // 设置非守护线程
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            // 设置优先级为最大优先权
            if (thread.getPriority() != Thread.MAX_PRIORITY) {
                thread.setPriority(Thread.MAX_PRIORITY);
            }
            return thread;
        }
    }

    /**
     * The instance is created on the first getInstance call, and JVM class-initialization locking
     * makes it visible to every thread.
     */
    static class InstanceHolder {
        static ThreadPoolManager instance = new ThreadPoolManager();
    }

}
