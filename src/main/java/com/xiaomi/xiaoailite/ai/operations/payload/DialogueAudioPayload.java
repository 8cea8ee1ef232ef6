/*
 * Holds the data for one full-screen dialogue audio item: an avatar string, an audio URL and an
 * audio id. The constructor sets all three, and plain setters can change them later.
 * InstructionFactory.generateDialogueAudioInstruction wraps it in a
 * FullScreenTemplate/DialogueAudio instruction.
 */
package com.xiaomi.xiaoailite.ai.operations.payload;

import com.xiaomi.ai.api.common.InstructionPayload;

public class DialogueAudioPayload implements InstructionPayload {
    /**
     * Joins with a dot the namespace and name that the factory puts in this payload's header.
     */
    public static final String DIALOGUE_AUDIO_TYPE = "FullScreenTemplate.DialogueAudio";
    private String avatar;
    private String url;
    private String audioId;

    public DialogueAudioPayload(String avatar, String url, String audioId) {
        this.avatar = avatar;
        this.url = url;
        this.audioId = audioId;
    }

    public String getAudioId() {
        return this.audioId;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getUrl() {
        return this.url;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
