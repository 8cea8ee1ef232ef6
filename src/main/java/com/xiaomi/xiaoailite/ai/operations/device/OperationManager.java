/*
 * Runs the operations of assistant sessions in order on one background handler thread. Callers
 * post messages for a new session, an added operation, an unlock request or a state update, and
 * the handler fills the OperationsQueue. Each MSG_PROCESS_QUEUE pass starts at most one pending
 * operation whose dependency has finished, then schedules another pass. State changes reported
 * through the queue listener come back as messages, so state updates and queue walks share one
 * thread. Every method that posts returns without posting while handler is null, so init() must
 * run first. When an unlock is needed, the pending operations are parked in a PendingAction and
 * replayed if the user unlocks within its window.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.operations.payload.InstructionFactory;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class OperationManager {
    private static final String TAG = "OperationManager";
    /**
     * Guards creation and teardown of the thread, handler and queue, and each post, so a message
     * is never sent while unInit is clearing them.
     */
    private final Object lock = new Object();
    private HandlerThread handlerThread;
    /**
     * All queue walking and filling runs on this handler's looper thread.
     */
    private MessageHandler handler;
    private OperationsQueue operationsQueue;
    /**
     * At most one parked action is kept, and a newer one replaces the older. It is written on the
     * handler thread and read by the user-present receiver without locking.
     */
    private PendingAction pendingAction;
    /**
     * Tracker of the most recent session that supplied one; a request without a callback leaves it
     * unchanged.
     */
    private SessionTracker currentCallback;
    /**
     * Session whose operations are running. It is cleared when all operations finish or are
     * canceled, and unlock handling reads it.
     */
    private SessionTransaction currentSession;
    private BroadcastReceiver userPresentReceiver = null;

    private OperationManager() {
    }

    /**
     * Schedules processing of the operations queue on the handler thread, replacing any request
     * that is still pending.
     */
    private void requestQueueProcessing() {
        synchronized (lock) {
            if (null == handler) {
                return;
            }
            // Removing earlier requests collapses several triggers into one pass, so a burst of
            // state updates causes a single walk of the queue.
            handler.removeMessages(MessageHandler.MSG_PROCESS_QUEUE);
            Message msg = Message.obtain();
            msg.what = MessageHandler.MSG_PROCESS_QUEUE;
            handler.sendMessage(msg);
        }
    }

    /**
     * Moves an operation's new state onto the handler thread, where MSG_UPDATE_OP_STATE applies it
     * and then walks the queue again.
     */
    private void postOperationState(BaseOperation op, BaseOperation.State state) {
        synchronized (lock) {
            if (null == handler) {
                return;
            }
            Message msg = Message.obtain();
            msg.obj = new Pair<>(op, state);
            msg.what = MessageHandler.MSG_UPDATE_OP_STATE;
            handler.sendMessage(msg);
        }
    }

    /**
     * Hands a session's operations, or a replay of parked ones, to the handler thread for
     * MSG_PROCESS_SESSION.
     */
    private void postSessionRequest(SessionRequest request) {
        synchronized (lock) {
            if (null == handler) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = MessageHandler.MSG_PROCESS_SESSION;
            msg.obj = request;
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs the next pending operation once the operation it depends on has finished. An operation
     * whose dependence check fails is dropped and marked as failed. When nothing is pending, the
     * listener is told whether the card operations and all operations are done.
     *
     * @param operationsQueue the queue to process
     */
    private void handleCurrentOperation(OperationsQueue operationsQueue) {
        Logger2.d(TAG, "handleCurrentOperation operationsQueue = " + operationsQueue);
        if (null == operationsQueue) {
            return;
        }
        if (operationsQueue.isPendingEmpty()) {
            // hasUnfinishedCardOps returns true when no card or context-suggestion operation in
            // the map is unfinished, so this fires once they have all finished. The tracker's
            // cardOpDone flag absorbs repeats on later empty passes.
            if (operationsQueue.hasUnfinishedCardOps()) {
                operationsQueue.notifyAllCardOpDone();
            }
            // isAllFinished is also true for the empty map that notifyAllOpDone leaves behind, so
            // later passes call it again. The tracker's done flag makes those repeats do nothing.
            if (operationsQueue.isAllFinished()) {
                operationsQueue.notifyAllOpDone();
            }
        } else {
            BaseOperation operation = operationsQueue.peekOperation();
            if (null == operation) {
                return;
            }

            // An operation with a dependency waits at the head until that dependency finishes. In
            // that case the pass returns without rescheduling, and the next state update posted
            // through onOpDone triggers the next pass.
            BaseOperation dop = operation.getDependOperation();
            if (null != dop) {
                if (dop.isFinished()) {
                    boolean success = (dop.getState() == BaseOperation.State.STATE_SUCCESS);
                    Instruction baseop = operation.getInstruction();
                    Instruction dep = dop.getInstruction();
                    // checkDependence receives the dependency's instruction id and its outcome as
                    // the string "true" or "false". When it refuses, the head is removed and
                    // marked failed, and it is never executed.
                    if (null != baseop && null != dep && !baseop.checkDependence(dep.getId(), String.valueOf(success))) {
                        BaseOperation op = operationsQueue.pollOperation();
                        if (null != op) {
                            op.setState(BaseOperation.State.STATE_FAIL);
                        }
                        Logger2.d(TAG, "after remove baseOperation: " + operation);
                        // Reschedules so the operations behind the dropped one are still
                        // considered.
                        requestQueueProcessing();
                        return;
                    }
                } else {
                    return;
                }
            }

            // Polled before execution so the next pass sees the following operation. Because
            // another pass is requested at once, operations without dependencies start back to
            // back, none waiting for the previous one to finish.
            operationsQueue.pollOperation();
            OperationExecutor.execute(operation);
            requestQueueProcessing();
        }
    }

    private void setPendingAction(PendingAction pendingAction) {
        this.pendingAction = pendingAction;
    }

    private PendingAction getPendingAction() {
        return this.pendingAction;
    }

    /**
     * Lazy holder idiom: the instance is built on first request, and class initialization makes
     * that thread-safe.
     */
    public static OperationManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void addOperation(BaseOperation baseOperation) {
        // Reads handler once into a local, so a concurrent unInit cannot null it between the check
        // and the send. The handler only appends the operation. It does not reset its state, add
        // it to the id map or schedule a pass, so it starts on a pass triggered by something else.
        MessageHandler currentHandler = handler;
        if (currentHandler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = MessageHandler.MSG_ADD_OPERATION;
        msg.obj = baseOperation;
        currentHandler.sendMessage(msg);
    }

    public void cancelOperationQueue() {
        synchronized (lock) {
            if (null == operationsQueue) {
                return;
            }
            // Drops every queued message first, including pending state updates and session
            // requests, so nothing already posted acts on the cleared queue.
            handler.removeCallbacksAndMessages(null);
            operationsQueue.cancelAll();
        }
    }

    public OperationsQueue getOperationsQueue() {
        return operationsQueue;
    }

    /**
     * Asks the handler thread to swap the pending operations for an unlock prompt; see
     * MSG_HANDLE_UNLOCK.
     */
    public void handleUnlock() {
        synchronized (lock) {
            if (null == handler) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = MessageHandler.MSG_HANDLE_UNLOCK;
            handler.sendMessage(msg);
        }
    }

    public void init() {
        // Creates the worker thread, handler and queue under the lock. It then registers for
        // ACTION_USER_PRESENT so parked operations can be replayed after unlocking.
        synchronized (lock) {
            handlerThread = new HandlerThread("SelteToLite_HandleInstruction");
            handlerThread.start();
            handler = new MessageHandler(handlerThread.getLooper());
            operationsQueue = new OperationsQueue();
            operationsQueue.setListener(new OperationsQueueListener());
        }
        userPresentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    PendingAction pendingAction = getPendingAction();
                    Logger2.d(TAG, "ACTION_USER_PRESENT: pending action = " + pendingAction);
                    // A valid action is replayed and cleared. An expired one stays stored and
                    // fails this check on each later unlock until it is replaced.
                    if (pendingAction != null && pendingAction.isInValidDuration()) {
                        List<BaseOperation> baseOperations = pendingAction.getBaseOperations();
                        if (ObjectUtils.isNotEmpty(baseOperations)) {
                            // No session or callback is given, so the replay runs under the
                            // current session and tracker, which MSG_PROCESS_SESSION keeps when
                            // these fields are null.
                            SessionRequest request = new SessionRequest(null, null, baseOperations);
                            postSessionRequest(request);
                        }
                        setPendingAction(null);
                    }
                }
            }
        };
        IntentFilter filterIntentFilter = new IntentFilter();
        filterIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        VAApplication.getContext().registerReceiver(userPresentReceiver, filterIntentFilter);
    }

    /**
     * Cancels the operations still in the queue and schedules the operations of the given session.
     *
     * @param session the session
     */
    public void processSession(SessionTransaction session, SessionTracker callback) {
        List<BaseOperation> operations = session.getQueue().getOperations();
        if (null != operations) {
            Logger2.i(TAG, "operations size is" + operations.size());
        }
        synchronized (lock) {
            // Canceling and posting happen in one locked block, so the old queue is emptied and
            // its messages removed before the new request is queued. cancelAll also marks the
            // previous tracker done.
            if (null != operationsQueue && null != handler) {
                handler.removeCallbacksAndMessages(null); // clean remaining operations
                operationsQueue.cancelAll();
            }
            postSessionRequest(new SessionRequest(session, callback, operations));
        }
    }

    /**
     * Quitting the thread discards unprocessed messages. Detaching the listener stops queue
     * callbacks from reaching this manager. Unregisters the receiver that init registered.
     */
    public void unInit() {
        synchronized (lock) {
            if (null != handlerThread) {
                handlerThread.quit();
            }
            if (null != operationsQueue) {
                operationsQueue.setListener(null);
            }
            handlerThread = null;
            handler = null;
            operationsQueue = null;
        }
        if (userPresentReceiver != null) {
            VAApplication.getContext().unregisterReceiver(userPresentReceiver);
        }
    }

    /**
     * onPreOpProcess fires when operations are queued for a session or an unlock prompt.
     * onPostOpProcess fires once the tracked session's operations have all finished, not on
     * cancel.
     */
    public interface ProcessListener {
        void onPreOpProcess();

        void onPostOpProcess();
    }

    private static class SingletonHolder {
        private static final OperationManager INSTANCE = new OperationManager();
    }

    /**
     * Carries a session, its tracker and its operations to the handler thread. A null session or
     * callback leaves the current ones in place.
     */
    private static class SessionRequest {
        public SessionTransaction session;
        public SessionTracker callback;
        public List<BaseOperation> operations;

        public SessionRequest(SessionTransaction session, SessionTracker callback, List<BaseOperation> operations) {
            this.session = session;
            this.callback = callback;
            this.operations = operations;
        }
    }

    /**
     * Tracks a session and the completion of its card operations.
     */
    public static class SessionTracker implements ProcessListener {
        private final SessionTransaction holdSession;
        private boolean done = false;
        private boolean cardOpDone = false;

        public SessionTracker(SessionTransaction holdSession) {
            this.holdSession = holdSession;
        }

        public SessionTransaction getHoldSession() {
            return holdSession;
        }

        public boolean isCardOpDone() {
            return cardOpDone;
        }

        public boolean isDone() {
            return done;
        }

        /**
         * Both hooks are empty here, so only overriding classes react to them.
         */
        @Override
        public void onPostOpProcess() {

        }

        @Override
        public void onPreOpProcess() {

        }

        public void setCardOpDone() {
            this.cardOpDone = true;
        }

        /**
         * Also sets cardOpDone, so a finished or canceled session never reports card work
         * outstanding.
         */
        public void setDone() {
            this.done = true;
            this.cardOpDone = true;
        }
    }

    /**
     * Passes queue events on to the current tracker and session. Each callback runs on the thread
     * that called the queue method, which for cancelAll may be the caller of processSession.
     */
    private class OperationsQueueListener implements OperationsQueue.Listener {
        /**
         * From message thread.
         */
        @Override
        public void onAllCardOpDone(OperationsQueue currentQueue) {
            if (null != currentQueue) {
                Logger2.d(TAG, "operationsQueue onAllCardOpDone: " + currentQueue);
            }
            if (null != currentCallback && !currentCallback.isCardOpDone()) {
                currentCallback.setCardOpDone();
            }
        }

        @Override
        public void onAllOpCanceled(OperationsQueue currentQueue) {
            // Marks the tracker done without calling onPostOpProcess, so a cancel shows only
            // through isDone.
            if (null != currentCallback) {
                Logger2.d(TAG, "onAllOpCanceled");
                currentSession = null;
                currentCallback.setDone();
            }
        }

        /**
         * From message thread.
         */
        @Override
        public void onAllOpDone(OperationsQueue currentQueue) {
            if (null != currentQueue) {
                Logger2.d(TAG, "operationsQueue onAllOpDone: " + currentQueue);
            }
            // The done flag limits this to once per tracker, although empty-queue passes call
            // notifyAllOpDone repeatedly.
            if (null != currentCallback && !currentCallback.isDone()) {
                Logger2.d(TAG, "onAllOpDone");
                currentSession = null;
                currentCallback.setDone();
                currentCallback.onPostOpProcess();
            }
        }

        /**
         * Posts the new state of the operation to the handler thread.
         *
         * @param operation BaseOperation instance
         * @param state     Operation state
         */
        @Override
        public void onOpDone(BaseOperation operation, BaseOperation.State state) {
            Logger2.v(TAG, "onOpDone: baseOperation: " + operation + " state: " + state);
            postOperationState(operation, state);
        }
    }

    /**
     * Handles messages one at a time in arrival order on the manager thread, so the queue changes
     * made here never overlap one another.
     */
    private class MessageHandler extends Handler {
        public static final int MSG_PROCESS_QUEUE = 1;
        /**
         * Codes 2 and 6 have no case and fall to the default branch.
         */
        public static final int MSG_RESERVED_2 = 2;
        public static final int MSG_PROCESS_SESSION = 3;
        public static final int MSG_HANDLE_UNLOCK = 4;
        public static final int MSG_UPDATE_OP_STATE = 5;
        public static final int MSG_RESERVED_6 = 6;
        public static final int MSG_ADD_OPERATION = 7; // add an operation

        public MessageHandler(Looper looper) {
            super(looper);
        }

        /**
         * Queues a toast card and a spoken prompt with the same text, then parks the given
         * operations in a PendingAction using the Screen_Lock window. Returns the speech
         * operation, which the caller does not use.
         */
        private TtsOperation enqueueUnlockPrompt(SessionTransaction holdSession, List<BaseOperation> baseOperations, String text) {
            String requestId = (null != holdSession) ? holdSession.getRequestId() : null;
            String instructionId = InstructionFactory.produceInstructionId(requestId);
            Instruction<Template.Toast> ttsInstruction = InstructionFactory.generateToastInstruction(requestId, text, "", null);
            ToastCard card = new ToastCard(text);
            CardOperation cardOperation = new CardOperation(holdSession, ttsInstruction, card);
            Instruction<SpeechSynthesizer.Speak> speakInstruction = InstructionFactory.generateSpeakInstruction(text, instructionId + "2", requestId);
            TtsOperation ttsOperation = new TtsOperation(holdSession, speakInstruction);
            List<BaseOperation> ops = new ArrayList<>();
            ops.add(cardOperation);
            ops.add(ttsOperation);
            // The queue is null after unInit. The operations are still parked in that case.
            if (null != OperationManager.this.operationsQueue) {
                OperationManager.this.operationsQueue.enqueueAll(ops);
            }
            PendingAction action = new PendingAction(baseOperations, PendingAction.DurationType.Screen_Lock);
            setPendingAction(action);
            return ttsOperation;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROCESS_SESSION: {
                    if (null == OperationManager.this.operationsQueue) {
                        return;
                    }
                    SessionRequest request = (SessionRequest) msg.obj;
                    if (null == request) {
                        return;
                    }
                    // A replay request carries no session or callback, so the running session and
                    // tracker stay current.
                    if (null != request.session) {
                        currentSession = request.session;
                    }
                    if (null != request.callback) {
                        currentCallback = request.callback;
                    }

                    List<BaseOperation> operations = request.operations;
                    if (null == operations) {
                        return;
                    }

                    for (BaseOperation op : operations) {
                        if (null == op) {
                            continue;
                        }
                        // Reset to idle with no done notice, so operations replayed from a
                        // PendingAction run again from the start. Operations are registered by id
                        // for the finish checks, and an operation without an id is queued but
                        // never counted by them.
                        op.setState(BaseOperation.State.STATE_IDLE);
                        op.setHasNotifyDone(false);
                        String id = op.getId();
                        if (null != id) {
                            OperationManager.this.operationsQueue.getOperationMap().put(id, op);
                        }
                    }
                    OperationManager.this.operationsQueue.enqueueAll(operations);
                    if (null != currentCallback) {
                        currentCallback.onPreOpProcess();
                    }
                    requestQueueProcessing();
                }
                break;

                case MSG_PROCESS_QUEUE:
                    handleCurrentOperation(OperationManager.this.operationsQueue);
                    break;

                case MSG_HANDLE_UNLOCK: {
                    if (null == OperationManager.this.operationsQueue) {
                        return;
                    }
                    SessionTransaction holdSession = OperationManager.this.currentSession;
                    // Without a live session there is nothing to prompt for, and the queue is left
                    // untouched.
                    if (null == holdSession || holdSession.isCancelled()) {
                        Logger2.w(TAG, "MSG_HANDLE_UNLOCK: session is null.");
                        return;
                    }
                    // Copies the pending list before clearAll empties it. clearAll cancels every
                    // registered operation not yet reported done, pending ones included, and the
                    // replay path later resets them to idle.
                    List<BaseOperation> baseOperations = OperationManager.this.operationsQueue.copyPendingOperations();
                    OperationManager.this.operationsQueue.clearAll();
                    String text = VAApplication.getContext().getString(R.string.tts_need_unlock);
                    enqueueUnlockPrompt(holdSession, baseOperations, text);
                    if (null != currentCallback) {
                        currentCallback.onPreOpProcess();
                    }
                    requestQueueProcessing();
                }
                break;

                // Applying the state on this thread and then walking the queue lets an operation
                // that waits on this one proceed.
                case MSG_UPDATE_OP_STATE: {
                    Pair<BaseOperation, BaseOperation.State> pair = (Pair<BaseOperation, BaseOperation.State>) msg.obj;
                    if (null != pair) {
                        BaseOperation op = pair.first;
                        BaseOperation.State state = pair.second;
                        op.setState(state);
                    }
                    requestQueueProcessing();
                    break;
                }
                case MSG_ADD_OPERATION:
                    BaseOperation operation = (BaseOperation) msg.obj;
                    if (null != OperationManager.this.operationsQueue) {
                        OperationManager.this.operationsQueue.enqueue(operation);
                    }
                    break;

                default:

                    break;
            }
        }
    }
}
