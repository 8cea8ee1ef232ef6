/*
 * Runs each operation's process() on a background pool from ThreadPoolManager. CardOperation
 * instances, subclasses included, go to the single-thread pool, and every other operation goes to
 * the fixed pool.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import com.xiaomi.xiaoailite.utils.ThreadPoolManager;

/**
 * 执行OP的调度类。ui类OP都缺省走单线程池，其他类的走内部的线程池
 *
 */
public class OperationExecutor {
    public static void execute(BaseOperation operation) {
        if (operation instanceof CardOperation) {
            ThreadPoolManager.getInstance().executeOnSingleThreadPool(new OperationTask(operation));
        } else {
            ThreadPoolManager.getInstance().executeOnFixedThreadPool(new OperationTask(operation));
        }
    }

    /**
     * Wraps the operation so that the pool only calls process().
     */
    private static class OperationTask implements Runnable {
        private BaseOperation operation;

        public OperationTask(BaseOperation operation) {
            this.operation = operation;
        }

        @Override
        public void run() {
            operation.process();
        }
    }
}
