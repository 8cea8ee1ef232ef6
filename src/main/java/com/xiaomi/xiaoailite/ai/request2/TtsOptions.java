package com.xiaomi.xiaoailite.ai.request2;

import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.xiaoailite.ai.operations.device.TtsOperation;

/**
 * What to speak and how: the text, an optional emotion, and the operation that asked for it.
 */
public class TtsOptions {
    public String ttsText;
    public SpeechSynthesizer.TTSEmotion emotion;
    /** The operation that speaks; set when the speech is part of an answer. */
    public TtsOperation operation;
    /** True when the cached audio of an interrupted answer is played again. */
    public boolean interrupted;
    /** True when the speech must play even if the current request disabled TTS. */
    public boolean finished;
    public boolean fromWeb;
}
