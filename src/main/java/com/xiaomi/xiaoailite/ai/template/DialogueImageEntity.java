/*
 * Image message entity filled from an instruction carrying a DialogueImagePayload; parse copies
 * the avatar URL, the image URL and the emoji flag from the payload.
 */
package com.xiaomi.xiaoailite.ai.template;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.operations.payload.DialogueImagePayload;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;

public class DialogueImageEntity extends BaseEntity {

    private String mImageUrl;
    private String mAvatarUrl;
    /**
     * Copied from the payload's isEmoji; false by default.
     */
    private boolean mIsEmoji;

    public static DialogueImageEntity parse(Instruction<DialogueImagePayload> instruction) {
        // parse never returns null; with a null instruction or payload the returned entity has
        // null URLs and isEmoji false.
        DialogueImageEntity dialogueImageEntity = new DialogueImageEntity();
        if (instruction == null) {
            return dialogueImageEntity;
        }
        DialogueImagePayload payload = instruction.getPayload();
        if (payload == null) {
            return dialogueImageEntity;
        }
        dialogueImageEntity.setAvatarUrl(payload.getAvatar());
        dialogueImageEntity.setImageUrl(payload.getUrl());
        dialogueImageEntity.setIsEmoji(payload.isEmoji());
        return dialogueImageEntity;

    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public boolean isEmoji() {
        return mIsEmoji;
    }

    public void setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setIsEmoji(boolean isEmoji) {
        mIsEmoji = isEmoji;
    }
}
