/*
 * Holds one piece of TTS text with its index and final flag. Through the second constructor, it
 * instead carries only a notUser flag.
 */
package com.xiaomi.xiaoailite.ai.translation.model;

public class TranslationTtsInfo {

    /**
     * 要播放的文字
     */
    private String text;
    /**
     * tts 的id
     */
    private int index;
    /**
     * 是否是最后一个
     */
    private boolean isFinal = false;

    /**
     * Stays false under the three-argument constructor; only the other constructor or setNotUser
     * assigns it.
     */
    private boolean notUser;

    public TranslationTtsInfo(String mText, int mIndex, boolean mIsFinal) {
        this.text = mText;
        this.index = mIndex;
        this.isFinal = mIsFinal;
    }

    /**
     * Leaves text null, index 0 and isFinal false, so readers must check isNotUser before using
     * them.
     */
    public TranslationTtsInfo(boolean notUser) {
        this.notUser = notUser;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public boolean isNotUser() {
        return notUser;
    }

    public void setFinal(boolean aFinal) {
        isFinal = aFinal;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNotUser(boolean notUser) {
        this.notUser = notUser;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * notUser is left out of this string.
     */
    @Override
    public String toString() {
        return "TranslationTtsInfo{" +
                "mText='" + text + '\'' +
                ", mIndex=" + index +
                ", mIsFinal=" + isFinal +
                '}';
    }
}
