/*
 * String keys for stored preferences, such as language choices and guide-shown flags, plus the
 * zh-CN and en-US language codes.
 */
package com.xiaomi.xiaoailite.ai.translation.constant;

public final class PreferenceKeys {
    public static final String LANGUAGE = "language";
    public static final String SRC_LANGUAGE = "src_language";
    public static final String DEST_LANGUAGE = "dest_language";
    public static final String ASR_GUIDE_SHOWED = "asr_guide_showed";
    public static final String PULL_DOWN_GUIDE_SHOWED = "pull_down_guide_showed";
    /**
     * These codes match the literals SimlRecordManager uses to infer a record's source language.
     */
    public static final String ZH_CN = "zh-CN";
    public static final String EN_US = "en-US";
}
