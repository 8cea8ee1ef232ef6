/*
 * A RelativeLayout that inflates a toolbar layout into itself and exposes its androidx Toolbar
 * plus a separate title TextView. Every constructor funnels into the three-argument one, which
 * runs initView to inflate the layout, cache both child views and set a default back title and
 * navigation icon. The setters then write to those cached views, so initView must have run before
 * any of them.
 */
package com.xiaomi.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.xiaomi.bluetooth.R;

public class SimpleToolbar extends RelativeLayout {
    private Toolbar toolbar;
    private TextView mainTitleView;

    public SimpleToolbar(Context context) {
        this(context, null);

    }

    public SimpleToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public SimpleToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {
        // Inflating with this as the root adds the layout's children to this view, so findViewById
        // on the next lines can find them.
        LayoutInflater.from(context).inflate(R.layout.toolbar, this);
        toolbar = findViewById(R.id.toolbar);
        mainTitleView = findViewById(R.id.toolbar_title);

        // These defaults apply to every instance; setLeftTitleDrawable can later replace the icon.
        toolbar.setTitle(R.string.back);
        toolbar.setNavigationIcon(R.mipmap.btn_back);

    }

    public Toolbar getToolBar() {
        return toolbar;
    }

    public void setLeftTitleText(String text) {
    }

    public void setLeftTitleClickListener(OnClickListener listener) {
        toolbar.setNavigationOnClickListener(listener);
    }


    public void setLeftTitleDrawable(int resId) {
        toolbar.setNavigationIcon(resId);
    }

    public void setLeftTitleColor(int colorId) {
    }


    /**
     * The title view is made visible on each call, so a title shows even if the view was hidden
     * before.
     */
    public void setMainTitle(String title) {
        mainTitleView.setVisibility(View.VISIBLE);
        mainTitleView.setText(title);
    }

    /**
     * TextView.setTextColor takes a resolved ARGB color int, so callers must pass a color value
     * here.
     */
    public void setMainTitleColor(int colorId) {
        mainTitleView.setTextColor(colorId);
    }

}
