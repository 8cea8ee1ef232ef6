/*
 * Holds one translated exchange for display: source and target languages and texts, a URL for the
 * translated audio, whether to show the dictionary lookup button, which side of the screen the
 * item sits on, and dialog and audio ids. Two static factories fill it, one from an
 * ExtraTranslationChat and one from a TranslationDialog instruction. Both place the item on the
 * right when its source language equals LanguageUtils.getDestAsrContextLanguage(), and on the left
 * otherwise. A null input gives an entity with null strings, no button and left alignment.
 */
package com.xiaomi.xiaoailite.ai.template;

import android.text.TextUtils;

import com.xiaomi.ai.api.FullScreenTemplate;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.ai.translation.extra.ExtraTranslationChat;
import com.xiaomi.xiaoailite.ai.translation.utils.LanguageUtils;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;

public class TranslationDialogEntity extends BaseEntity {
    private String mAudioId;
    private String mDestLanguage;
    private String mDestText;
    private String mDestTextAudioUrl;
    private String mDialogId;
    private String mSrcLanguage;
    private String mSrcText;
    private boolean mShowDicBtn = false; // 是否展示查词按钮
    private int mDisplayLocation = DisplayLocation.LOCATION_LEFT; //默认左对齐

    /**
     * Copies the chat's fields as they are, languages included, so the source language must
     * already be in the form getDestAsrContextLanguage() returns for the side check to match.
     */
    public static TranslationDialogEntity parse(ExtraTranslationChat data) {
        TranslationDialogEntity temp = new TranslationDialogEntity();
        if (data == null) {
            return temp;
        }

        temp.setSrcLanguage(data.mSrcLanguage);
        temp.setDestLanguage(data.mDestLanguage);

        temp.setSrcText(data.mSrcText);
        temp.setDestText(data.mDestText);
        temp.setDestTextAudioUrl(data.mDestTextAudioUrl);

        temp.setShowDicBtn(data.mShowDicBtn);

        // TextUtils.equals counts two nulls as equal, so a chat with no source language lands on
        // the right when the current target language is also null.
        temp.setDisplayLocation(TextUtils.equals(LanguageUtils.getDestAsrContextLanguage(),
                data.mSrcLanguage) ? DisplayLocation.LOCATION_RIGHT : DisplayLocation.LOCATION_LEFT);

        temp.setDialogId(data.mDialogId);
        temp.setAudioId(data.mAudioId);
        return temp;
    }

    /**
     * Unlike parse, this takes languages in short form and converts them with
     * transformAsrContextFromShortForm before they are stored or compared.
     */
    public static TranslationDialogEntity parseInstruction(Instruction<FullScreenTemplate.TranslationDialog> instruction) {
        TranslationDialogEntity temp = new TranslationDialogEntity();
        if (instruction == null) {
            return temp;
        }

        FullScreenTemplate.TranslationDialog dialog = instruction.getPayload();
        String viewSrcLanguage = LanguageUtils.transformAsrContextFromShortForm(dialog.getSrcLanguage());
        String viewDestLanguage = LanguageUtils.transformAsrContextFromShortForm(dialog.getDestLanguage());
        temp.setSrcLanguage(viewSrcLanguage);
        temp.setDestLanguage(viewDestLanguage);

        temp.setSrcText(dialog.getSrcText());
        temp.setDestText(dialog.getDestText());
        temp.setDestTextAudioUrl(dialog.getDestTextAudioUrl());

        // An absent flag falls back to false, matching the field default.
        Boolean b = UrlUtils.optionalGet(dialog.isShowDicBtn());
        if (b == null) {
            temp.setShowDicBtn(false);
        } else {
            temp.setShowDicBtn(b);
        }

        // Compares the converted source language, so the side rule matches the one in parse.
        if (TextUtils.equals(LanguageUtils.getDestAsrContextLanguage(),
                viewSrcLanguage)) {
            temp.setDisplayLocation(DisplayLocation.LOCATION_RIGHT);
        } else {
            temp.setDisplayLocation(DisplayLocation.LOCATION_LEFT);
        }

        // A missing dialog id becomes the empty string rather than null.
        temp.setDialogId(UrlUtils.optionalGet(instruction.getDialogId(), ""));
        // No audio id is read from the instruction; each call draws a new random one, so parsing
        // the same instruction twice gives different ids.
        temp.setAudioId(InstructionUtils.getRandomAudioId());
        return temp;
    }

    public String getAudioId() {
        return mAudioId;
    }

    public String getDestLanguage() {
        return this.mDestLanguage;
    }

    public String getDestText() {
        return this.mDestText;
    }

    public String getDestTextAudioUrl() {
        return this.mDestTextAudioUrl;
    }

    public String getDialogId() {
        return this.mDialogId;
    }

    public int getDisplayLocation() {
        return this.mDisplayLocation;
    }

    public String getSrcLanguage() {
        return this.mSrcLanguage;
    }

    public String getSrcText() {
        return this.mSrcText;
    }

    public boolean isShowDicBtn() {
        return this.mShowDicBtn;
    }

    public void setAudioId(String audioId) {
        this.mAudioId = audioId;
    }

    public void setDestLanguage(String destLanguage) {
        this.mDestLanguage = destLanguage;
    }

    public void setDestText(String destText) {
        this.mDestText = destText;
    }

    public void setDestTextAudioUrl(String destTextAudioUrl) {
        this.mDestTextAudioUrl = destTextAudioUrl;
    }

    public void setDialogId(String dialogId) {
        this.mDialogId = dialogId;
    }

    public void setDisplayLocation(int displayLocation) {
        this.mDisplayLocation = displayLocation;
    }

    public void setShowDicBtn(boolean showDicBtn) {
        this.mShowDicBtn = showDicBtn;
    }

    public void setSrcLanguage(String srcLanguage) {
        this.mSrcLanguage = srcLanguage;
    }

    public void setSrcText(String srcText) {
        this.mSrcText = srcText;
    }

    @Override
    public String toString() {
        // Leaves out the dialog id and the audio id.
        return "TranslationDialogEntity{mSrcLanguage='" + this.mSrcLanguage + '\'' + ", mDestLanguage='" + this.mDestLanguage + '\'' + ", mSrcText='" + this.mSrcText + '\'' + ", mDestText='" + this.mDestText + '\'' + ", mDestTextAudioUrl='" + this.mDestTextAudioUrl + '\'' + ", mShowDicBtn=" + this.mShowDicBtn + ", mDisplayLocation=" + this.mDisplayLocation + '}';
    }

    /**
     * Values stored in mDisplayLocation: 0 for left, 1 for right.
     */
    public static class DisplayLocation {
        public static final int LOCATION_LEFT = 0;
        public static final int LOCATION_RIGHT = 1;
    }
}
