/*
 * String tags for fragments: one for Chinese, one for English, and an "all" value.
 */
package com.xiaomi.xiaoailite.ai.translation.constant;

public final class TagConstants {
    public static final String TAG_FRAGMENT_ALL = "all";
    public static final String TAG_FRAGMENT_ZH = "fragment_zh_tag";
    public static final String TAG_FRAGMENT_EN = "fragment_en_tag";
}
