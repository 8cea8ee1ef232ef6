/*
 * Immutable holder that pairs a tab id with an animation flag. The four constants are the tab ids
 * defined here, but the constructor accepts any string, including null.
 */
package com.xiaomi.xiaoailite.ai.operations.h5;

public final class TabConfig {
    public static final String TAB_RECOMMEND = "xa_recommend";
    public static final String TAB_MUSIC = "xa_music";
    public static final String TAB_SMARTHOME = "xa_smarthome";
    public static final String TAB_TRAINING_PLAN = "xa_training_plan";

    private final String tabId;
    private final boolean animated;

    public TabConfig(String tabId, boolean animated) {
        this.tabId = tabId;
        this.animated = animated;
    }

    public String getTabId() {
        return tabId;
    }

    public boolean isAnimated() {
        return animated;
    }
}
