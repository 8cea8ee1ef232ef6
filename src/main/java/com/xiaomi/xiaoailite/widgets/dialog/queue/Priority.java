/*
 * Ranks queue entries by order value, lowest first: IMMEDIATE is 0 and LOW is 4.
 */
package com.xiaomi.xiaoailite.widgets.dialog.queue;

public enum Priority {
    /**
     * 立即展现的弹窗
     */
    IMMEDIATE(0),
    /**
     * 最重要的一般弹窗
     */
    IMPORTANT(1),
    /**
     * 较高优先级的弹窗
     */
    HIGH(2),
    /**
     * 一般的弹窗
     */
    NORMAL(3),
    /**
     * 低优先级弹窗
     */
    LOW(4);

    /**
     * QueuedDialog.compareTo compares this value, not the enum ordinal.
     */
    private final int order;

    Priority(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }
}
