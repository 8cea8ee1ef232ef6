/*
 * Shows the user agreement and privacy policy screen. onCreate inflates the layout and hands off
 * to initViews, which makes the toolbar back button finish the activity and binds each of the two
 * text entries to open its page in a browser through LiteH5Utils. The click subscriptions are kept
 * in the disposables collection inherited from BaseActivity.
 */
package com.xiaomi.xiaoailite.presenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jakewharton.rxbinding3.view.RxView;
import com.xiaomi.bluetoothwidget.R;
import com.xiaomi.xiaoailite.application.utils.LiteH5Utils;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * 用户协议及隐私政策Activity
 */
public class UserPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.xiaomi.xiaoailite.R.layout.layout_user_policy);
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(com.xiaomi.xiaoailite.R.drawable.widget_toolbar_back_icon);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        TextView textView = toolbar.findViewById(com.xiaomi.xiaoailite.data.R.id.toolbar_title);
        textView.setText(com.xiaomi.xiaoailite.R.string.personal_info_policy);
        // The ff alpha byte makes this opaque black; without it the colour would be fully
        // transparent.
        textView.setTextColor(0xff000000);

        View clickableView = findViewById(com.xiaomi.xiaoailite.R.id.tv_user_agreement);
        // throttleFirst passes the first click and drops any more for one second, so a quick
        // double tap opens the browser only once.
        disposables.add(RxView.clicks(clickableView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::openUserAgreement));

        clickableView = findViewById(com.xiaomi.xiaoailite.R.id.tv_privacy_policy);
        disposables.add(RxView.clicks(clickableView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::openPrivacyPolicy));

        showPrivacyTips();
    }

    private void onNavigationClick(View clickView) {
        finish();
    }

    /**
     * The Unit argument is the click event from RxView and is ignored.
     */
    private void openUserAgreement(Unit data) {
        LiteH5Utils.INSTANCE.startH5ByBrowser(this, "https://www.vendor.example/sns#/app_lite/protocol");
    }

    private void openPrivacyPolicy(Unit data) {
        LiteH5Utils.INSTANCE.startH5ByBrowser(this, "https://privacy.vendor.example/app_lite/zh_CN/");
    }
}
