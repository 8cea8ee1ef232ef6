/*
 * Fixed set of four priority levels, 1 through 4, held by static instances because the constructor
 * is private.
 */
package com.xiaomi.bluetooth.functions.dialog;

public class DialogPriority {

    public static DialogPriority FIRST = new DialogPriority(1);
    public static DialogPriority SECOND = new DialogPriority(2);
    public static DialogPriority THIRD = new DialogPriority(3);
    public static DialogPriority FOURTH = new DialogPriority(4);

    private int priority;

    private DialogPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Prints XmDialogPriority{mPriority=2} for SECOND, or the changed value if setPriority was
     * called.
     */
    @Override
    public String toString() {
        return "XmDialogPriority{" +
                "mPriority=" + priority +
                '}';
    }

}
