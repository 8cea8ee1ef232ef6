/*
 * A ConstraintLayout that carries two pieces of recording state for its owner: whether translation
 * is in progress, and which of two buttons was used. Both are plain fields set and read by
 * callers. The layout itself never acts on them.
 */
package com.xiaomi.xiaoailite.ai.translation.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class TranslationRecordingLayout extends ConstraintLayout {

    private boolean translating = false;

    /**
     * Holds one of the ButtonLocation values and defaults to LEFT. Any int is accepted.
     */
    private int buttonLocation = ButtonLocation.LEFT;

    public TranslationRecordingLayout(Context context) {
        super(context);
    }

    public TranslationRecordingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslationRecordingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isClickLeftButton() {
        // True only for LEFT. RIGHT and any other stored value both count as not left.
        return buttonLocation == ButtonLocation.LEFT;
    }

    public boolean isTranslating() {
        return translating;
    }

    public void setButtonLocation(int location) {
        buttonLocation = location;
    }

    public void setIsTranslating(boolean translating) {
        this.translating = translating;
    }

    public static class ButtonLocation {
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }

}
