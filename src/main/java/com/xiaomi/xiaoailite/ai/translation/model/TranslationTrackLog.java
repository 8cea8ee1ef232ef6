package com.xiaomi.xiaoailite.ai.translation.model;

import com.xiaomi.ai.api.TrackLogV3;

/**
 * 翻译埋点上报的信息
 */
public final class TranslationTrackLog {

    /**
     * 翻译的原文
     */
    public String srcText = "";

    /**
     * 翻译结果
     */
    public String destText = "";

    /**
     * 输入方式
     */
    public TrackLogV3.LiteExtendJsonInputMethod inputMethod = TrackLogV3.LiteExtendJsonInputMethod.VOICEBTN;

    /**
     * 开始的时间戳
     */
    public long startTime = 0;

    /**
     * 结束的时间戳
     */
    public long endTime = 0;

    /**
     * 收音方式
     */
    public TrackLogV3.LiteExtendJsonStopMicMethod stopMicMethod = TrackLogV3.LiteExtendJsonStopMicMethod.VAD;

    /**
     * 音频id
     */
    public String audioId = "";
}
