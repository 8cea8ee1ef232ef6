/*
 * Holds one word or punctuation mark of a poem for display: its text, optional pinyin, punctuation
 * and paragraph-end flags, plus layout and annotation fields. parse fills only the word, pinyin,
 * punctuation and paragraph-end fields from a FullScreenTemplate.PoemWord. Span size and all
 * annotation fields keep their defaults (0, false or null) until a caller sets them through the
 * setters.
 */
package com.xiaomi.xiaoailite.ai.template.poem;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.ai.api.FullScreenTemplate;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;

public class PoemWord  {
    private String mPinyin;
    private String mWord;
    /**poemWords的每个出来的span宽度*/
    private int mSpanSize;
    private boolean mIsPunctuation = false;
    /**是否为段落结束*/
    private boolean mIsParagraphEnd = false;
    private boolean mHasAnnotate = false;
    private int mAnnotateSize = 0;
    private int mAnnotatePosition = 0;
    private boolean mIsAnnotateStart = false;
    private boolean mIsAnnotateEnd = false;
    private String mAnnotateText;

    public int getAnnotatePosition() {
        return mAnnotatePosition;
    }

    public int getAnnotateSize() {
        return mAnnotateSize;
    }

    public String getAnnotateText() {
        return mAnnotateText;
    }

    public String getPinyin() {
        return mPinyin;
    }

    public int getSpanSize() {
        return mSpanSize;
    }

    public String getWord() {
        return mWord;
    }

    public boolean hasAnnotate() {
        return mHasAnnotate;
    }

    public boolean isAnnotateEnd() {
        return mIsAnnotateEnd;
    }

    public boolean isAnnotateStart() {
        return mIsAnnotateStart;
    }

    public boolean isParagraphEnd() {
        return mIsParagraphEnd;
    }

    public boolean isPunctuation() {
        return mIsPunctuation;
    }

    public void setAnnotatePosition(int mAnnotatePosition) {
        this.mAnnotatePosition = mAnnotatePosition;
    }

    public void setAnnotateSize(int mAnnotateSize) {
        this.mAnnotateSize = mAnnotateSize;
    }

    public void setAnnotateText(String mAnnotateText) {
        this.mAnnotateText = mAnnotateText;
    }

    public void setHasAnnotate(boolean mHasAnnotate) {
        this.mHasAnnotate = mHasAnnotate;
    }

    public void setIsAnnotateEnd(boolean mIsAnnotateEnd) {
        this.mIsAnnotateEnd = mIsAnnotateEnd;
    }

    public void setIsAnnotateStart(boolean mIsAnnotateStart) {
        this.mIsAnnotateStart = mIsAnnotateStart;
    }

    public void setParagraphEnd(boolean paragraphEnd) {
        this.mIsParagraphEnd = paragraphEnd;
    }

    public void setPinyin(String mPinyin) {
        this.mPinyin = mPinyin;
    }

    public void setPunctuation(boolean punctuation) {
        this.mIsPunctuation = punctuation;
    }

    public void setSpanSize(int spanSize) {
        this.mSpanSize = spanSize;
    }

    public void setWord(String mWord) {
        this.mWord = mWord;
    }

    /**
     * paragraphEnd comes from the caller rather than from data. When data is null the method
     * returns before paragraphEnd is applied, so every field of the result stays at its default,
     * including paragraphEnd as false.
     */
    public static PoemWord parse(FullScreenTemplate.PoemWord data, boolean paragraphEnd) {
        PoemWord poemWord = new PoemWord();
        if(data == null){
            return poemWord;
        }
        // Pinyin is stored only when non-empty, so an empty pinyin leaves mPinyin null rather than
        // an empty string, and callers can test for null alone.
        String pinyin = UrlUtils.optionalGet(data.getPinyin());
        if (!StringUtils.isEmpty(pinyin)) {
            poemWord.setPinyin(pinyin);
        }
        // The word is copied as given, with no empty check, unlike pinyin.
        poemWord.setWord(data.getWord());
        // An absent punctuation flag leaves mIsPunctuation at false. The null check also avoids
        // unboxing a null Boolean into the primitive setter, which would throw
        // NullPointerException.
        Boolean isPunction = UrlUtils.optionalGet(data.isPunctuation());
        if (isPunction != null) {
            poemWord.setPunctuation(isPunction);
        }
        poemWord.setParagraphEnd(paragraphEnd);

        return poemWord;
    }
}
