/*
 * Displays a switch panel card. After inflation it looks up the main title and subtitle views.
 * updateUI fills those views and the skill header from the bound TemplateSwitchPanelInfo, and a
 * card tap hands off to the data's LaunchAppInfo.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.operations.bean.LaunchAppInfo;
import com.xiaomi.xiaoailite.ai.template.switchpanel.TemplateSwitchPanelInfo;

public class SwitchPanelCardLayout extends BaseCardLayout<TemplateSwitchPanelInfo> {

    private TextView mainTitleView;
    private TextView subtitleView;

    public SwitchPanelCardLayout(Context context) {
        super(context);
    }

    public SwitchPanelCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchPanelCardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Despite the name, this registers no listener and only caches the two text views. It must run
     * before updateUI, or the setText calls there hit null fields.
     */
    private void setupClickListener() {
        mainTitleView = findViewById(R.id.switch_panel_main_title);
        subtitleView = findViewById(R.id.switch_panel_subtitle);
    }

    @Override
    protected void onCardClick() {
        // A tap before any data is bound does nothing. A card whose data has no launcher info also
        // ignores taps.
        if (data == null) {
            return;
        }
        LaunchAppInfo launcherInfo = data.getLauncherInfo();
        if (launcherInfo != null) {
            launcherInfo.launch(false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children exist, so findViewById can resolve the title ids.
        setupClickListener();
    }

    @Override
    public void updateUI() {
        if (data == null) {
            return;
        }
        mainTitleView.setText(data.getMainTitle());
        subtitleView.setText(data.getSubTitle());
        bindSkillUrlContent(data.getSkillName(), data.getSkillIconUrl());
    }

}
