/*
 * Builds the laboratory screen with two feature rows and reports a view event plus one expose
 * event per row. Each row's displayed text is its label in both the click and the expose reports.
 * A tap on the float-ball row opens SettingFloatBallActivity, and a tap on the schedule row asks
 * ShortcutUtils to add the schedule shortcut.
 */
package com.xiaomi.xiaoailite.presenter.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.manager.RedDotManager;
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.AiLaboratoryReportUtils;
import com.xiaomi.xiaoailite.application.utils.ShortcutUtils;
import com.xiaomi.xiaoailite.utils.ActivityUtils;

/**
 * The laboratory screen of the personal center: the trial features (the floating ball and its
 * settings, the class-schedule shortcut on the desktop). Opening it clears the laboratory red dot.
 */
public class SettingLaboratoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_laboratory);
        setupToolbar(findViewById(R.id.toolbar), R.string.personal_info_laboratory);
        RedDotManager.getInstance().setState(RedDotManager.KEY_SETTING_LABORATORY_RED_DOT, false);

        TextView floatBall = findViewById(R.id.tv_laboratory_float_ball);
        floatBall.setOnClickListener(v -> {
            // The report comes before the navigation, so it is sent even if starting the activity
            // throws.
            AiLaboratoryReportUtils.reportAiLaboratoryDetailClickEvent(floatBall.getText().toString());
            ActivityUtils.startActivity(this, SettingFloatBallActivity.class);
        });
        TextView schedule = findViewById(R.id.tv_laboratory_schedule);
        schedule.setOnClickListener(v -> {
            AiLaboratoryReportUtils.reportAiLaboratoryDetailClickEvent(schedule.getText().toString());
            ShortcutUtils.INSTANCE.addScheduleShortcut(this);
        });
        // These run once per creation, so a recreated screen reports them again.
        AiLaboratoryReportUtils.reportAiLaboratoryViewEvent();
        AiLaboratoryReportUtils.reportAiLaboratoryDetailExposeEvent(floatBall.getText().toString());
        AiLaboratoryReportUtils.reportAiLaboratoryDetailExposeEvent(schedule.getText().toString());
    }
}
