package com.xiaomi.xiaoailite.ai.result;

/**
 * Plain data holder. The offline proxy fills only requestId, finalResult and text.
 */
public class AsrResult {

    public String requestId;
    /**
     * 是否为最终结果
     */
    public boolean finalResult;
    public String text;
    /** Simultaneous interpretation: the translation of text, its language, and its segment. */
    public String destLang;
    public String destText;
    public boolean translationLast;
    public int segId;
    public boolean partial;

    public int status;

    public String type;

    public String source;
}
