/*
 * Positions a guide device tab and its arrow relative to a separate baseline tab.
 * setBaselineLayout attaches a layout-change listener to the baseline. Each time the listener
 * fires, the baseline's new top is passed to updateTabMargin, which shows the tab and the arrow
 * and places the tab below that top by the toolbar height. removeBaselineLayout detaches the
 * listener and drops the reference.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xiaomi.bluetooth.ui.widget.DeviceItemTab;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.widgets.ArrowTextView;

/**
 * 个性化说话引导布局
 */

public class PersonalSpeakGuideLayout extends ConstraintLayout {
    private DeviceItemTab baselineTab;
    public PersonalSpeakGuideLayout(Context context) {
        super(context);
    }

    public PersonalSpeakGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalSpeakGuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateTabMargin(int topMargin) {
        DeviceItemTab tab = findViewById(R.id.personal_speak_guide_device);
        ArrowTextView arrowTextView = findViewById(R.id.personal_speak_guide_arrow);
        if (null == tab || null == arrowTextView) {
            // Nothing is shown or moved when either child view is missing.
            return;
        }
        tab.setVisibility(View.VISIBLE);
        arrowTextView.setVisibility(View.VISIBLE);
        final Resources resources = VAApplication.getContext().getResources();
        // 设置Tab的topMargin为baseLine布局的顶部+"工具栏高度"
        int defaultTopMargin = resources.getDimensionPixelSize(R.dimen.tool_bar_height);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)tab.getLayoutParams();
        // For example, a baseline top of 200px and a toolbar height of 56px give a topMargin of
        // 256px.
        params.topMargin = topMargin + defaultTopMargin;
        tab.setLayoutParams(params);
    }

    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            updateTabMargin(top);
        }
    };

    public void removeBaselineLayout() {
        final DeviceItemTab tab = baselineTab;
        // The field is copied to a local and cleared first, so a second call finds null and does
        // nothing.
        baselineTab = null;
        if (tab != null) {
            tab.removeOnLayoutChangeListener(layoutChangeListener);
        }

    }
    public void setBaselineLayout(DeviceItemTab baseline) {
        baselineTab = baseline;
        if (baselineTab != null) {
            baselineTab.addOnLayoutChangeListener(layoutChangeListener);
        }
    }
}
