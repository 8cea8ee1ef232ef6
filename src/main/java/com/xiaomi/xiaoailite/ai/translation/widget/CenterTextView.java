/*
 * Shortens the text of a text view so it fits a fixed width derived from the screen. The width is
 * computed once per constructor. From then on, every setText call ellipsizes the incoming text to
 * that width before passing it on.
 */
package com.xiaomi.xiaoailite.ai.translation.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper;

public class CenterTextView extends TextViewWrapper {

    /**
     * Width budget in pixels, computed from int arithmetic. Example: screen 1081, button space
     * 200, drawable 60 gives (881 / 2 = 440) - 60 = 380.
     */
    private float maxTextWidth;

    /**
     * Stays false while the TextView super constructor runs, because that constructor can call
     * setText before maxTextWidth has been computed.
     */
    private boolean maxTextWidthReady;

    public CenterTextView(Context context) {
        super(context);
        initTextWidth(context);
    }

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextWidth(context);
    }

    public CenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTextWidth(context);
    }


    private void initTextWidth(Context context) {
        Resources resources = context.getResources();
        int asrWidth = resources.getDimensionPixelSize(R.dimen.translation_asr_btn_space);
        maxTextWidth = (ScreenUtils.getScreenWidth() - asrWidth) / 2 -
                resources.getDimensionPixelSize(R.dimen.translation_drawable_size);
        maxTextWidthReady = true;
        // Re-applies the current text so that text set during super construction also gets
        // ellipsized.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (maxTextWidthReady) {
            // Uses the view's own paint and ellipsize mode, so text that already fits is returned
            // as it is.
            text = TextUtils.ellipsize(text, getPaint(), maxTextWidth, getEllipsize());
        }
        super.setText(text, type);
    }
}
