/*
 * Shows a settings screen with one switch for continuous dialogue (full duplex) mode and keeps it
 * in step with ModeManager in both directions. A user tap goes through onFullDuplexSwitchChanged,
 * which may block turning the mode on behind a privacy dialog, and then through
 * changeFullDuplexMode, which stores the mode and reports the switch state. Changes to the
 * "full_duplex_state" MMKV key come back through onMmkvChanged and move the switch to match. The
 * listener is registered in onCreate after the views exist and is removed in onDestroy.
 */
package com.xiaomi.xiaoailite.ai.fullduplex;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tencent.mmkv.MMKV;
import com.xiaomi.bluetoothwidget.R;
import com.xiaomi.xiaoailite.ai.engine.ModeManager;
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.PersonalCenterReportUtils;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.presenter.activity.BaseActivity;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.utils.mmkv.MmkvChangeListener;

public class FullDuplexActivity extends BaseActivity {
    private static final String TAG = "FullDuplexActivity";

    private Switch fullDuplexSwitch;
    /**
     * Kept in one field so the same listener object is passed to both register and unregister; a
     * new lambda at each call would not match the registered one.
     */
    private MmkvChangeListener mmkvListener = (mmkv, key) -> onMmkvChanged(mmkv, key);

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(com.xiaomi.xiaoailite.R.drawable.widget_toolbar_back_icon);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));

        TextView toolbarTitle = toolbar.findViewById(com.xiaomi.xiaoailite.data.R.id.toolbar_title);
        toolbarTitle.setText(com.xiaomi.xiaoailite.R.string.personal_info_full_duplex_title);
        toolbarTitle.setTextColor(Color.BLACK);

        final boolean on = ModeManager.getInstance().isFullDuplexMode();
        fullDuplexSwitch = findViewById(com.xiaomi.xiaoailite.R.id.full_duplex_switch);
        // The switch is set from the stored mode before its change listener is attached, so this
        // first setChecked never reaches onFullDuplexSwitchChanged.
        fullDuplexSwitch.setChecked(on);
        fullDuplexSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onFullDuplexSwitchChanged(buttonView, isChecked));

        TextView textView1 = findViewById(com.xiaomi.xiaoailite.R.id.full_duplex_des_line3);
        textView1.setText(CommonUtils.fromHtml(getString(com.xiaomi.xiaoailite.R.string.full_duplex_line3)));
        TextView textView2 = findViewById(com.xiaomi.xiaoailite.R.id.full_duplex_des_line4);
        textView2.setText(CommonUtils.fromHtml(getString(com.xiaomi.xiaoailite.R.string.full_duplex_line4)));

        initViewsFinish();
    }

    /**
     * End of the view set-up: the switch and texts are already bound, nothing else is laid out.
     */
    private void initViewsFinish() {
    }

    private void onNavigationClick(View v) {
        this.finish();
    }

    private void onFullDuplexSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Only real presses get past this check. Programmatic setChecked calls, such as the revert
        // below or the sync in onMmkvChanged, return here and never write the mode back.
        if (!buttonView.isPressed()) {
            return;
        }
        // Because && short-circuits, showPrivacyDialog runs only when the switch goes on; turning
        // it off goes straight to changeFullDuplexMode.
        if (isChecked && GuidePrivacyUtils.showPrivacyDialog(this)) {
            // 开启连续对话时，如果需要显示隐私协议说明且还未阅读的情况下进入此处
            // 首先需要将连续对话开关关闭
            fullDuplexSwitch.setChecked(false);
            return;
        }
        changeFullDuplexMode(isChecked);
    }

    private void onMmkvChanged(MMKV mmkv, String key) {
        if ("full_duplex_state".equals(key)) {
            if (fullDuplexSwitch == null) {
                return;
            }

            // Only mode value 1 counts as on, so a stored 0 turns a checked switch off.
            boolean isOn = ModeManager.getInstance().getConversationMode() == 1;
            if (Boolean.compare(isOn, fullDuplexSwitch.isChecked()) == 0) {
                return;
            }
            Logger2.d(TAG, "OnMmkvChangeListener: on = " + isOn);
            fullDuplexSwitch.setChecked(isOn);
        }
    }

    private void changeFullDuplexMode(boolean open) {
        // Returns early when the requested mode already matches, so the same mode is not stored or
        // reported twice.
        if (Boolean.compare(open, ModeManager.getInstance().isFullDuplexMode()) == 0) {
            return;
        }

        Logger2.d(TAG, "changeFullDuplexMode: open = " + open);
        // 1: 连续对话, 0: 单次对话
        if (open) {
            // The activity passes true as the first argument, while the server-config path in
            // FullDuplexUtils passes false.
            ModeManager.storeConversationMode(true, 1);
        } else {
            ModeManager.storeConversationMode(true, 0);
        }
        PersonalCenterReportUtils.reportUserCenterSettingSwitchStateEvent("\u8fde\u7eed\u5bf9\u8bdd\u6a21\u5f0f", open);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.xiaomi.xiaoailite.R.layout.activity_full_duplex);
        initViews();

        MmkvSharedPrefs.getDefaultInstance(getApplicationContext()).registerOnMmkvChangeListener(mmkvListener);
    }

    @Override
    protected void onDestroy() {
        MmkvSharedPrefs.getDefaultInstance(getApplicationContext()).unregisterOnMmkvChangeListener(mmkvListener);
        super.onDestroy();
    }
}
