/*
 * Text view that runs its normal text drawing and then paints a drawable resource to the right of
 * the text, centered vertically. calculateIconX places the icon right after the measured text plus
 * a margin. Once the text is wider than the width left of the end padding, it pins the icon to the
 * right edge instead.
 */
package com.xiaomi.xiaoailite.ai.request.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper;

/**
 * 在text右侧添加图片，图片位置主要根据text的宽度及宽度是否占满父布局决定
 */
public class TextImageView extends TextViewWrapper {
    private int rightIconId;

    private int iconMarginEnd;

    public TextImageView(Context context) {
        super(context);
        initIconMargin(context);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIconMargin(context);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIconMargin(context);
    }

    /**
     * 获取icon的x坐标
     *
     * @param iconWidth 右侧icon的宽度
     */
    private float calculateIconX(int iconWidth) {
        CharSequence text = getText();
        // Empty text puts the icon at x 0.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        float textWidth = getPaint().measureText(text.toString());
        int paddingEnd = getPaddingEnd();
        // Example with width 300, paddingEnd 20, margin 8 and icon 24: text 150 wide gives x 158,
        // and text 290 wide exceeds 280 and gives x 268.
        if (textWidth > getWidth() - paddingEnd) {
            return getWidth() - iconMarginEnd - iconWidth;
        } else {
            return textWidth + iconMarginEnd;
        }
    }

    private void initIconMargin(Context context) {
        iconMarginEnd = context.getResources().getDimensionPixelSize(R.dimen.skill_location_icon_margin_end);
    }

    private void drawRightIcon(Canvas canvas) {
        // An id of 0 means no icon. Otherwise the drawable is loaded again on each draw.
        if (rightIconId == 0) {
            return;
        }
        // restore undoes the translate, so it does not shift anything drawn later.
        canvas.save();
        Drawable drawable = getResources().getDrawable(rightIconId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        canvas.translate(calculateIconX(drawable.getIntrinsicWidth()), (getHeight() - drawable.getIntrinsicHeight()) / 2.0f);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRightIcon(canvas);
    }

    /**
     * Does not invalidate, so the new icon appears on the next draw.
     */
    public void setRightIconId(int rightIconId) {
        this.rightIconId = rightIconId;
    }
}
