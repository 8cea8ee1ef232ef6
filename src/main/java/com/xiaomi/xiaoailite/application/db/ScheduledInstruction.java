/*
 * Mutable holder for instructions tied to a dialog id and a trigger time, under a nullable Long
 * id; all four fields go in through the constructor or setters unchecked.
 */
package com.xiaomi.xiaoailite.application.db;

/**
 * A class storage a scheduled instruction record
 */
public class ScheduledInstruction {
    private Long recordId;

    private String dialogId;

    /**
     * Kept as plain text; nothing here parses it or enforces a time format.
     */
    private String triggerTime;

    /**
     * Also raw text, returned exactly as stored.
     */
    private String instructions;


    /**
     * Leaves all four fields null.
     */
    public ScheduledInstruction() {

    }

    public ScheduledInstruction(Long recordId, String dialogId, String triggerTime, String instructions) {
        this.recordId = recordId;
        this.dialogId = dialogId;
        this.triggerTime = triggerTime;
        this.instructions = instructions;
    }

    public String getDialogId() {
        return dialogId;
    }

    public Long getId() {
        return recordId;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getTriggerTime() {
        return triggerTime;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public void setId(Long recordId) {
        this.recordId = recordId;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setTriggerTime(String triggerTime) {
        this.triggerTime = triggerTime;
    }
}
