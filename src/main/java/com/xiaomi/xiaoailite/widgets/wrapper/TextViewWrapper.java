/*
 * Wraps a text view so accessibility calls cannot throw and so selection is adjusted on every
 * touch. Before each touch is passed on, an absent or collapsed selection is moved to the end of
 * the text. A selected range is cleared by resetting the text when a finger goes down. Exceptions
 * from building or filling accessibility info are logged at debug level and dropped.
 */
package com.xiaomi.xiaoailite.widgets.wrapper;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.appcompat.widget.AppCompatTextView;

import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 **@Description: textview wrapper class
 **/
public class TextViewWrapper extends AppCompatTextView {

    private static final String tag = "TextViewWrapper";

    public TextViewWrapper(Context context) {
        super(context);
    }

    public TextViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo() {
        AccessibilityNodeInfo info = null;
        try {
            // If the platform call throws, callers get null instead of a node.
            info = super.createAccessibilityNodeInfo();
        } catch (Exception e) {
            Logger2.logDebug(tag, e.getMessage());
        }
        return info;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int startSelect = getSelectionStart();
        int endSelect = getSelectionEnd();
        // Example: a selection of 3..3, or -1, puts the cursor after the last character, while
        // 2..5 together with ACTION_DOWN is cleared; in every case the event still goes on to
        // super.
        if (startSelect < 0 || endSelect < 0 || startSelect == endSelect) {
            CharSequence text = getText();
            if (text instanceof Spannable) {
                Selection.setSelection((Spannable) text, text.length());
            }
        } else {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                CharSequence tempText = getText();
                // 重新设置文本以清除当前选中
                setText(null);
                setText(tempText);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        try {
            // On an exception, info is left with whatever the platform had filled in before it
            // threw.
            super.onInitializeAccessibilityNodeInfo(info);
        } catch (Exception e) {
            Logger2.logDebug(tag, e.getMessage());
        }
    }

}
