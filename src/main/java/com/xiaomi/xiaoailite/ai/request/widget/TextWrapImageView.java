/*
 * Text view that, on every draw, positions a separate ImageView next to its text by rewriting that
 * view's start margin. The margin is the measured text width plus iconMarginEnd. Once the text is
 * wider than the width left of the end padding, the margin becomes the view width minus
 * iconMarginEnd and minus the image's current width.
 */
package com.xiaomi.xiaoailite.ai.request.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper;

public class TextWrapImageView extends TextViewWrapper {
    private ImageView wrapImageView;

    private int iconMarginEnd;

    public TextWrapImageView(Context context) {
        super(context);
        initIconMargin(context);
    }

    public TextWrapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIconMargin(context);
    }

    public TextWrapImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIconMargin(context);
    }

    private void updateIconMargin() {
        // Nothing happens until setWrapImageView is called, and empty text leaves the margin as it
        // was.
        if (wrapImageView == null) {
            return;
        }
        CharSequence text = getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int textWidth = (int) getPaint().measureText(text.toString());
        int paddingEnd = getPaddingEnd();
        int marginStart;
        if (textWidth > getWidth() - paddingEnd) {
            // wrapImageView.getWidth() is 0 until the image has been laid out.
            marginStart = getWidth() - iconMarginEnd - wrapImageView.getWidth();
        } else {
            marginStart = textWidth + iconMarginEnd;
        }
        // The image must sit in a ConstraintLayout, or this cast throws.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) wrapImageView.getLayoutParams();
        layoutParams.setMarginStart(marginStart);
        wrapImageView.setLayoutParams(layoutParams);
    }

    private void initIconMargin(Context context) {
        iconMarginEnd = context.getResources().getDimensionPixelSize(R.dimen.skill_location_icon_margin_end);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateIconMargin();
    }

    public void setWrapImageView(ImageView wrapImageView) {
        this.wrapImageView = wrapImageView;
    }
}
