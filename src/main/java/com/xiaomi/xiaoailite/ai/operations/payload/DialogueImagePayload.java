/*
 * Holds the data for one full-screen dialogue image item: an avatar string, an image URL and an
 * emoji flag. InstructionFactory.generateDialogueImageInstruction wraps it in a
 * FullScreenTemplate/DialogueImage instruction.
 */
package com.xiaomi.xiaoailite.ai.operations.payload;

import com.xiaomi.ai.api.common.InstructionPayload;

public class DialogueImagePayload implements InstructionPayload {
    /**
     * Joins with a dot the namespace and name that the factory puts in this payload's header.
     */
    public static final String DIALOGUE_IMAGE_TYPE = "FullScreenTemplate.DialogueImage";
    private String avatar;
    private boolean isEmoji;
    private String url;

    public DialogueImagePayload(String avatar, String url, boolean isEmoji) {
        this.avatar = avatar;
        this.url = url;
        this.isEmoji = isEmoji;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isEmoji() {
        return this.isEmoji;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIsEmoji(boolean isEmoji) {
        this.isEmoji = isEmoji;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
