/*
 * Shows a card with a fixed logo and a fixed app-name title. Both views are looked up after
 * inflation, and updateUI fills them from resources without reading the card's data.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.util.AttributeSet;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.template.QuickAppEntity;
import com.xiaomi.xiaoailite.widgets.wrapper.ImageViewWrapper;
import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper;

public class QuickAppCardLayout extends BaseCardLayout<QuickAppEntity> {
    private ImageViewWrapper logoView;
    private TextViewWrapper titleView;
    public QuickAppCardLayout(Context context) {
        super(context);
    }

    public QuickAppCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickAppCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setupClickListener() {
        logoView = findViewById(R.id.iv_logo);
        // The title ID comes from a different package's R class than the logo's.
        titleView = findViewById(com.xiaomi.bluetoothwidget.R.id.tv_title);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupClickListener();
    }

    @Override
    public void updateUI() {
        // Nothing here reads data, so every instance shows the same logo and title.
        logoView.setImageResource(R.drawable.icon_leting_news);
        titleView.setText(R.string.app_name_leting_news);
    }
}
