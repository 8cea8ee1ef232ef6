/*
 * Holds work deferred until the screen is unlocked, either a list of operations, an Intent or a
 * Runnable, together with its creation time and how long it stays usable. The constructor that is
 * called sets the action type, and the duration type picks the validity window. isInValidDuration
 * is the only expiry check, and nothing here runs the stored work.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.content.Intent;

import com.xiaomi.ai.api.common.Instruction;

import java.util.List;

public class PendingAction {
    private static final String TAG = "PendingAction";
    /**
     * These windows are public and non-final. A change affects only actions created afterwards,
     * because initDuration copies the value at construction.
     */
    public static int DEFAULT_VALID_MS = 10000;// 10s 默认失效时间
    public static int SCREEN_LOCK_VALID_MS = 10000;// 10s 黑屏类型失效时间
    public static int SCREEN_LOCK_30S_VALID_MS = 30000; // 30 s 黑屏类型失效时间

    public static enum DurationType {
        Screen_Lock, // 黑屏类型，有效时间为10s
        Screen_Lock_30s, // 针对黑屏类型，有效时间为30s
    }

    public static enum PendingActionType {
        RedoResponse, // 暂时搁置的 response
        sendIntent, // 暂时搁置的 intent
        PendingRunnable // runnable
    }

    private List<BaseOperation> baseOperations; // 暂时搁置的 response
    private Intent intent; // 暂时搁置的intent
    private Runnable pendingRunnable;// runnable
    private Instruction[] instructions; // response的instructions
    private PendingActionType pendingActionType;
    private long createTime;
    private long validDurationMs = DEFAULT_VALID_MS; // 失效时间
    private boolean hasMultipleRounds = false; // 表明是否有多轮

    public PendingAction(List<BaseOperation> baseOperations,DurationType durationType) {
        initDuration(durationType);
        this.baseOperations = baseOperations;
        this.pendingActionType = PendingActionType.RedoResponse;
    }

    public PendingAction(Intent intent,DurationType durationType) {
        initDuration(durationType);
        this.intent = intent;
        this.pendingActionType = PendingActionType.sendIntent;
    }

    public PendingAction(Runnable runnable,DurationType durationType) {
        initDuration(durationType);
        this.pendingRunnable = runnable;
        this.pendingActionType = PendingActionType.PendingRunnable;
    }

    /**
     * Records the creation time and copies the window for the duration type. For example, a
     * Screen_Lock_30s action created at time T is valid strictly between T and T + 30000 ms.
     */
    private void initDuration(DurationType durationType){
        this.createTime = System.currentTimeMillis();
        int currDurationMs;
        switch (durationType){
            case Screen_Lock:
                currDurationMs = SCREEN_LOCK_VALID_MS;
                break;
            case Screen_Lock_30s:
                currDurationMs = SCREEN_LOCK_30S_VALID_MS;
                break;
            default:
                currDurationMs = DEFAULT_VALID_MS;
                break;
        }
        this.validDurationMs = currDurationMs;
    }

    public List<BaseOperation> getBaseOperations() {
        return baseOperations;
    }

    public boolean getHasMultipleRounds() {
        return hasMultipleRounds;
    }

    public Instruction[] getInstructions() {
        return instructions;
    }

    public Intent getIntent() {
        return intent;
    }

    public PendingActionType getPendingActionType() {
        return this.pendingActionType;
    }

    public Runnable getPendingRunnable() {
        return pendingRunnable;
    }

    public boolean isInValidDuration() {
        long cTime = System.currentTimeMillis();
        // Both bounds are strict. A check in the same millisecond as creation, or at exactly
        // createTime plus the window, returns false, and so does one made after the clock moves
        // back before createTime.
        return cTime > this.createTime && cTime < this.createTime + this.validDurationMs;
    }

    public void setHasMultipleRounds(boolean hasMultipleRounds) {
        this.hasMultipleRounds = hasMultipleRounds;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Changing the type does not move the stored work, which stays in the field its constructor
     * filled.
     */
    public void setPendingActionType(PendingActionType pendingActionType) {
        this.pendingActionType = pendingActionType;
    }

}
