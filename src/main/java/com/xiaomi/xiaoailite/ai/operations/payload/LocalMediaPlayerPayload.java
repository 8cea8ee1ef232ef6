/*
 * Carries a raw media id and an audio id for the Simulate/LocalMediaPlayer instruction;
 * generateLocalMediaPlayerInstruction fills both, taking the audio id from
 * InstructionUtils.getRandomAudioId.
 */
package com.xiaomi.xiaoailite.ai.operations.payload;

import com.xiaomi.ai.api.common.InstructionPayload;

public class LocalMediaPlayerPayload implements InstructionPayload {
    private String audioId;
    private int rawMediaId;

    public String getAudioId() {
        return this.audioId;
    }

    public int getRawMediaId() {
        return this.rawMediaId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public void setRawMediaId(int rawMediaId) {
        this.rawMediaId = rawMediaId;
    }
}
