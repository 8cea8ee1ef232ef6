/*
 * Holds the like and dislike feedback texts that come attached to a card template. parse copies
 * the prompt, the like and dislike texts, their responses and the dislike reasons out of a
 * Template.Attachment. The dialog id and the attach-to-card flag are not part of that data and are
 * set afterwards through their setters. parse returns null when there is no attachment or the
 * attachment has no feedback.
 */
package com.xiaomi.xiaoailite.ai.template;

import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;

import java.util.List;

/**
 * 卡片附件的反馈信息。
 */
public class AttachmentFeedbackInfo {
    private String mPrompt; // 提示
    private String mLike;
    private String mLikeResponse;
    private String mDislike;
    private String mDislikeResponse;
    private List<String> mDislikeReasons;
    private String mDialogId; // dialog id

    /**
     * Defaults to false; parse never changes it, so it stays false unless setAttachToCard is
     * called.
     */
    private boolean mAttachToCard = false; // 是否附加到卡片上

    public static AttachmentFeedbackInfo parse(Template.Attachment attachment) {
        if (attachment == null) {
            return null;
        }
        // The feedback is unwrapped through UrlUtils.optionalGet and then checked for null, so an
        // attachment without feedback yields null rather than an empty object.
        Template.FeedbackAttachment feedbackAttachment = UrlUtils.optionalGet(attachment.getFeedback());
        if (feedbackAttachment != null) {
            AttachmentFeedbackInfo feedbackInfo = new AttachmentFeedbackInfo();
            // Prompt, like and dislike response are stored as their getters return them, while
            // likeResponse, dislike and dislikeReasons go through UrlUtils.optionalGet first.
            feedbackInfo.setPrompt(feedbackAttachment.getPrompt());
            feedbackInfo.setLike(feedbackAttachment.getLike());
            feedbackInfo.setLikeResponse(UrlUtils.optionalGet(feedbackAttachment.getLikeResponse()));
            feedbackInfo.setDislike(UrlUtils.optionalGet(feedbackAttachment.getDislike()));
            feedbackInfo.setDislikeResponse(feedbackAttachment.getDislikeResponse());
            feedbackInfo.setDislikeReasons(UrlUtils.optionalGet(feedbackAttachment.getDislikeReasons()));
            return feedbackInfo;
        }
        return null;
    }

    public String getDialogId() {
        return mDialogId;
    }

    public String getDislike() {
        return mDislike;
    }

    public List<String> getDislikeReasons() {
        return mDislikeReasons;
    }

    public String getDislikeResponse() {
        return mDislikeResponse;
    }

    public String getLike() {
        return mLike;
    }

    public String getLikeResponse() {
        return mLikeResponse;
    }

    public String getPrompt() {
        return mPrompt;
    }

    public boolean isAttachToCard() {
        return mAttachToCard;
    }

    /**
     * The parameter is a boxed Boolean that is unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public void setAttachToCard(Boolean attachToCard) {
        mAttachToCard = attachToCard;
    }

    public void setDialogId(String dialogId) {
        mDialogId = dialogId;
    }

    public void setDislike(String dislike) {
        mDislike = dislike;
    }

    public void setDislikeReasons(List<String> dislikeReasons) {
        mDislikeReasons = dislikeReasons;
    }

    public void setDislikeResponse(String dislikeResponse) {
        mDislikeResponse = dislikeResponse;
    }

    public void setLike(String like) {
        mLike = like;
    }

    public void setLikeResponse(String likeResponse) {
        mLikeResponse = likeResponse;
    }

    public void setPrompt(String prompt) {
        mPrompt = prompt;
    }
}
