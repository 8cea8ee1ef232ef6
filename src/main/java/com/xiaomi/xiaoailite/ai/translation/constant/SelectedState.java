/*
 * Selection levels as ints, where SELECTED_ALL uses -1 instead of following SOME.
 */
package com.xiaomi.xiaoailite.ai.translation.constant;

public final class SelectedState {
    public static final int SELECTED_NONE = 0;
    public static final int SELECTED_SOME = 1;
    public static final int SELECTED_ALL = -1;
}
