/*
 * Integer fragment ids; FRAGMENT_ANY is -1, while the other three use 0, 1 and 2.
 */
package com.xiaomi.xiaoailite.ai.translation.constant;

public final class FragmentConstants {
    public static final int FRAGMENT_ANY = -1;
    public static final int FRAGMENT_NONE = 1;
    public static final int FRAGMENT_ZH = 2;
    public static final int FRAGMENT_EN = 0;
}
