/*
 * Base lifecycle for one instruction in a session. The constructor registers the operation in the
 * session queue's map under the instruction id and looks up the operation it depends on. process()
 * checks the dependency predicate and then runs runProcess. runProcess moves the state from IDLE
 * to PREPARING to PREPARED, unless doPrepare returns true, and then calls onProcess in PROCESSING.
 * A SUCCESS or FAIL result is sent to the shared OperationsQueue at once; any other result leaves
 * the operation open for the subclass to report later. prepare, process and notifyProcessDone
 * share one lock.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.text.TextUtils;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.api.common.InstructionDependence;
import com.xiaomi.ai.api.common.InstructionHeader;
import com.xiaomi.common.Optional;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.payload.InstructionFactory;
import com.xiaomi.xiaoailite.ai.operations.queue.BaseQueue;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public abstract class BaseOperation {
    private static final String TAG = "BaseOperation";
    /**
     * Set from the instruction header during registration or by setDependenceOperation; process()
     * checks it before running.
     */
    protected BaseOperation dependOperation;
    protected Instruction instruction;
    private String instructionIdPrefix;
    /**
     * Counter appended to instructionIdPrefix; it starts at 1 and grows with each getInstructionId
     * call.
     */
    private int instructionIndex = 1;
    private final Object lock = new Object();
    /**
     * Set by notifyProcessDone even when the queue is not notified; subclasses read it so they
     * report only once.
     */
    protected volatile boolean notifyDone = false;
    protected String dialogId;
    protected OperationsQueue operationsQueue;
    protected volatile State state = State.STATE_IDLE;
    protected SessionTransaction session;

    public enum State {
        STATE_IDLE,
        STATE_PREPARING,
        STATE_PREPARED,
        STATE_PROCESSING,
        STATE_CANCEL,
        STATE_SUCCESS,
        STATE_FAIL
    }

    public BaseOperation(SessionTransaction sessionTransaction, Instruction instruction) {
        this.session = sessionTransaction;
        this.instruction = instruction;
        this.operationsQueue = OperationManager.getInstance().getOperationsQueue();
        // Falls back to an empty dialog id when the instruction has none; the id prefix is derived
        // from that value.
        this.dialogId = UrlUtils.optionalGet(instruction.getDialogId(), "");
        this.instructionIdPrefix = InstructionFactory.produceInstructionId(this.dialogId);
        // Runs inside the base constructor, before a subclass constructor body has assigned its
        // own fields.
        registerOperation();
    }

    // Registers this operation in the session queue and resolves the operation it depends on.
    private void registerOperation() {
        BaseQueue queue;
        String instructionId;
        if ((queue = this.session.getQueue()) != null && this.instruction != null) {
            if ((instructionId = this.instruction.getId()) != null) {
                // put replaces any operation already registered under the same instruction id.
                queue.getOpConcurrentHashMap().put(instructionId, this);
            }
            InstructionHeader header = (InstructionHeader) this.instruction.getHeader();
            if (header != null) {
                Optional<InstructionDependence> dependence = header.getDependence();
                if (dependence != null && dependence.isPresent() && dependence.get() != null) {
                    InstructionDependence instructionDependence = dependence.get();
                    String id = instructionDependence.getId();
                    if (!TextUtils.isEmpty(id)) {
                        // Resolved only if the operation depended on was registered earlier;
                        // otherwise dependOperation stays null and process() skips the check.
                        this.dependOperation = (BaseOperation) queue.getOpConcurrentHashMap().get(id);
                    }
                }
            }
        }
    }

    private void runProcess() {
        if (this.state == State.STATE_IDLE) {
            // prepare takes the same lock that process() already holds; Java monitors are
            // reentrant, so this does not block.
            prepare();
        }
        // If doPrepare returned true, the state stays PREPARING, so onProcess is skipped and only
        // the debug log below runs.
        if (this.state == State.STATE_PREPARED) {
            this.state = State.STATE_PROCESSING;
            // Starting at FAIL means an exception thrown by onProcess is reported as a failure.
            State result = State.STATE_FAIL;
            try {
                result = onProcess();
            } catch (Exception e) {
                Logger2.logWarn(TAG, e.getLocalizedMessage(), e);
            }
            // STATE_PROCESSING or any other result returns without reporting; the subclass must
            // later call notifyProcessDone.
            if (result == State.STATE_SUCCESS || result == State.STATE_FAIL) {
                notifyProcessDone(result);
                return;
            }
            return;
        }
        Logger2.logDebug("BaseOperation", this + " not idle on process: " + this.state + " Thread: " + Thread.currentThread().getName());
    }

    protected State onProcess() {
        return State.STATE_SUCCESS;
    }

    /**
     * Returning true leaves the state at PREPARING instead of moving it to PREPARED.
     */
    protected boolean doPrepare() {
        return false;
    }

    protected void onCleanup() {
    }

    public final void cancel() {
        Logger2.logDebug("BaseOperation", "cancel operation = " + this);
        // Changes the state without the lock or any queue call; a later notifyProcessDone then
        // skips the queue.
        this.state = State.STATE_CANCEL;
    }

    public BaseOperation getDependOperation() {
        return this.dependOperation;
    }

    public String getId() {
        if (this.instruction != null) {
            return this.instruction.getId();
        }
        return null;
    }

    public Instruction getInstruction() {
        return this.instruction;
    }

    public String getInstructionId() {
        // With prefix "p", successive calls return "p1", "p2", "p3".
        String instructionId = this.instructionIdPrefix + this.instructionIndex;
        this.instructionIndex++;
        return instructionId;
    }

    public State getState() {
        return this.state;
    }

    public String getType() {
        return this.instruction.getFullName();
    }

    public boolean hasNotifyDone() {
        return this.notifyDone;
    }

    public boolean isFinished() {
        return this.state == State.STATE_CANCEL || this.state == State.STATE_SUCCESS || this.state == State.STATE_FAIL;
    }

    public final void notifyProcessDone(State newState) {
        Logger2.logDebug("BaseOperation", "notifyProcessDone: state = " + newState + ", mState = " + this.state + ", op = " + this);
        this.notifyDone = true;
        synchronized (this.lock) {
            // Does not change the state itself. The queue is told only if the state is not already
            // SUCCESS, FAIL or CANCEL.
            if (!(this.state == State.STATE_SUCCESS || this.state == State.STATE_FAIL || this.state == State.STATE_CANCEL)) {
                Logger2.logDebug("BaseOperation", "notifyProcessDone notifyOpDone");
                this.operationsQueue.notifyOperationDone(this, newState);
            }
        }
    }

    public final void prepare() {
        synchronized (this.lock) {
            // Only an IDLE operation can be prepared; a second call just logs an error.
            if (this.state != State.STATE_IDLE) {
                Logger2.logError("BaseOperation", this + " current state = " + this.state);
                return;
            }
            this.state = State.STATE_PREPARING;
            if (!doPrepare()) {
                this.state = State.STATE_PREPARED;
            }
        }
    }

    public final void process() {
        synchronized (this.lock) {
            boolean dependenceSucceeded = false;
            Logger2.logDebug("BaseOperation", "process: state = " + this.state);
            if (this.dependOperation != null) {
                if (this.dependOperation.getState() == State.STATE_SUCCESS) {
                    dependenceSucceeded = true;
                }
                // The predicate gets the dependency's id and "true" only if it ended in SUCCESS.
                // For example, a FAILED dependency passes "false". If the predicate rejects that,
                // this operation fails without running.
                if (!this.instruction.checkDependence(this.dependOperation.getInstruction().getId(), String.valueOf(dependenceSucceeded))) {
                    notifyProcessDone(State.STATE_FAIL);
                    return;
                }
            }
            runProcess();
        }
    }

    public void setDependenceOperation(BaseOperation baseOperation, String predicate) {
        // A null operation is ignored. Otherwise a new dependence is written into this instruction
        // and the operation is kept for process().
        if (baseOperation != null) {
            InstructionDependence instructionDependence = new InstructionDependence();
            instructionDependence.setPredicate(predicate);
            instructionDependence.setId(baseOperation.getId());
            getInstruction().setDependence(instructionDependence);
            this.dependOperation = baseOperation;
        }
    }

    public void setHasNotifyDone(boolean notifyDone) {
        this.notifyDone = notifyDone;
    }

    public void setState(State newState) {
        this.state = newState;
    }
}
