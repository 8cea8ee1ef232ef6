/*
 * Keeps two views of the work: a first-in-first-out list of operations not yet started, and a map
 * by id of registered operations, started or not. The manager's handler thread drives it through
 * peek, poll, enqueue and the finish checks. The listener turns completion, cancellation and
 * per-operation state reports from notifyOperationDone into callbacks to the manager. The lock
 * serializes only cancelAll and clearAll; the other methods take no lock.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Holds the pending operations and the operations of the current session.
 */
public class OperationsQueue {
    private static final String TAG = "OperationsQueue";
    private final Object lock = new Object();
    /**
     * Entries are not removed when polled. Finished operations stay until notifyAllOpDone or a
     * cancel clears the map.
     */
    private ConcurrentHashMap<String, BaseOperation> operationsMap = new ConcurrentHashMap<>();
    /**
     * Reset to zero on every cancel, clear and full completion, and changed or read only through
     * the synchronized methods.
     */
    private int counter = 0;
    private LinkedList<BaseOperation> pendingOperations = new LinkedList<>();
    protected Listener listener = null;

    interface Listener {
        /**
         * Called when all card operations are finished.
         */
        void onAllCardOpDone(OperationsQueue currentQueue);

        /**
         * Callback when all operations canceled.
         */
        void onAllOpCanceled(OperationsQueue currentQueue);

        /**
         * Callback when all operations finished.
         */
        void onAllOpDone(OperationsQueue currentQueue);

        /**
         * Called when an operation reaches a new state.
         *
         * @param op    BaseOperation instance
         * @param state Operation state
         */
        void onOpDone(BaseOperation op, BaseOperation.State state);
    }

    public OperationsQueue() {

    }

    /**
     * Internal operation to clear all operations.
     */
    private void cancelAndClearOperations() {
        counter = 0;
        Collection<BaseOperation> clones = operationsMap.values();
        if (null == clones) {
            return;
        }
        for (BaseOperation op : clones) {
            // Only operations that have not reported done are canceled; the others are simply
            // dropped with the map.
            if (op != null && !op.hasNotifyDone()) {
                Logger2.d(TAG, "removeOpsInner not hasNotifyDone: " + op.getType());
                op.cancel();
            }
        }
        pendingOperations.clear();
        clearOperationMap();
    }

    private void clearOperationMap() {
        operationsMap.clear();
    }

    ConcurrentHashMap<String, BaseOperation> getOperationMap() {
        return operationsMap;
    }

    void enqueue(BaseOperation baseOperation) {
        pendingOperations.add(baseOperation);
    }

    void notifyOperationDone(BaseOperation baseOperation, BaseOperation.State state) {
        if (null != listener) {
            listener.onOpDone(baseOperation, state);
        }
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    void enqueueAll(List<BaseOperation> ops) {
        pendingOperations.addAll(ops);
    }

    BaseOperation peekOperation() {
        return this.pendingOperations.peek();
    }

    BaseOperation pollOperation() {
        return this.pendingOperations.poll();
    }

    boolean isPendingEmpty() {
        return this.pendingOperations.isEmpty();
    }

    /**
     * Returns true for an empty map, so it holds right after notifyAllOpDone clears it.
     */
    boolean isAllFinished() {
        boolean allFinished = true;
        Collection<BaseOperation> clones = operationsMap.values();
        if (null == clones) {
            return true;
        }
        for (BaseOperation op : clones) {
            if (op != null && !op.isFinished()) {
                Logger2.d(TAG, "not finished: " + op.getType());
                allFinished = false;
                break;
            }
        }

        return allFinished;
    }

    /**
     * Returns true when no CardOperation or ContextSuggestionOperation in the map is unfinished,
     * including when the map holds none. The first unfinished one makes it return false at once.
     */
    boolean hasUnfinishedCardOps() {
        Collection<BaseOperation> clones = operationsMap.values();
        if (null == clones) {
            return true;
        }
        for (BaseOperation op : clones) {
            if (null == op) {
                continue;
            }
            if ((op instanceof CardOperation) && !op.isFinished()) {
                return false;
            }
            if ((op instanceof ContextSuggestionOperation) && !op.isFinished()) {
                return false;
            }
        }
        return true;
    }

    void notifyAllOpDone() {
        // Clears the map before notifying, so later isAllFinished checks see an empty map and
        // return true.
        clearOperationMap();
        counter = 0;
        if (null != listener) {
            listener.onAllOpDone(this);
        }
    }

    void notifyAllCardOpDone() {
        if (null != listener) {
            listener.onAllCardOpDone(this);
        }
    }

    /**
     * A snapshot, so clearing the queue afterwards leaves the copy intact.
     */
    List<BaseOperation> copyPendingOperations() {
        List<BaseOperation> list = new LinkedList<>();
        list.addAll(pendingOperations);
        return list;
    }

    /**
     * Cancel all current operations.
     */
    void cancelAll() {
        synchronized (lock) {
            // The listener is told first, while the operations are still in place, and only then
            // are they canceled and cleared.
            if (null != listener) {
                listener.onAllOpCanceled(this);
            }
            cancelAndClearOperations();
        }
    }

    void clearAll() {
        synchronized (lock) {
            cancelAndClearOperations();
        }
    }

    synchronized void incrementCounter() {
        counter++;
    }

    synchronized int getCounter() {
        return counter;
    }

    @Override
    public String toString() {
        String temp = "mBaseOperations size: " + pendingOperations.size();
        return temp;
    }
}
