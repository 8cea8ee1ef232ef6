/*
 * Audio message entity filled from an instruction carrying a DialogueAudioPayload. parse copies
 * the dialog id from the instruction and the avatar URL, audio URL and audio id from the payload.
 * The duration is not read from the payload and stays 0 until setAudioDuration is called.
 */
package com.xiaomi.xiaoailite.ai.template;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.operations.payload.DialogueAudioPayload;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;

/**
 * 音频消息
 */
public class DialogueAudioEntity extends BaseEntity {

    private String mAudioUrl;
    private String mAvatarUrl;
    private String mDialogId;
    private int mAudioDuration;
    private String mAudioId;

    public static DialogueAudioEntity parse(Instruction<DialogueAudioPayload> instruction) {
        // Created first so that parse never returns null: a null instruction or payload yields an
        // entity whose strings are null and whose duration is 0.
        DialogueAudioEntity dialogueAudioEntity = new DialogueAudioEntity();
        if (instruction == null) {
            return dialogueAudioEntity;
        }
        DialogueAudioPayload payload = instruction.getPayload();
        if (payload == null) {
            return dialogueAudioEntity;
        }
        // An absent dialog id becomes the empty string rather than null, but only when a payload
        // exists; the early returns above leave it null.
        dialogueAudioEntity.setDialogId(UrlUtils.optionalGet(instruction.getDialogId(), ""));
        dialogueAudioEntity.setAvatarUrl(payload.getAvatar());
        dialogueAudioEntity.setAudioUrl(payload.getUrl());
        dialogueAudioEntity.setAudioId(payload.getAudioId());
        return dialogueAudioEntity;
    }

    public int getAudioDuration() {
        return mAudioDuration;
    }

    public String getAudioId() {
        return mAudioId;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public String getDialogId() {
        return mDialogId;
    }

    public void setAudioDuration(int audioDuration) {
        mAudioDuration = audioDuration;
    }

    public void setAudioId(String audioId) {
        mAudioId = audioId;
    }

    public void setAudioUrl(String audioUrl) {
        mAudioUrl = audioUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
    }

    public void setDialogId(String dialogId) {
        mDialogId = dialogId;
    }

    @Override
    public String toString() {
        // Only duration, dialog id and audio id are printed; the audio and avatar URLs are left
        // out.
        return "DialogueAudioEntity{" + "mAudioDuration=" + mAudioDuration + ", mDialogId='" + mDialogId + '\''
            + ", mAudioId='" + mAudioId + '\'' + '}';
    }
}
