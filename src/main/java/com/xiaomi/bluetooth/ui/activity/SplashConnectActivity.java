/*
 * Offers to connect a device now or to go to the main screen, and any click on it clears the
 * first-launch flag that SplashActivity reads. Which buttons appear depends on
 * CommonUtils.isXiaoLite.
 */
package com.xiaomi.bluetooth.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.SharedPrefsUtil;

public class SplashConnectActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the device-management screen. A result carrying it leads to the main
     * screen, whatever the result code.
     */
    public final static int REQUEST_CODE_CONNECT = 1;
    public static final String FIRST_LAUNCH_KEY = "first_launch";

    private void navigateToMain() {
        Intent intent = new Intent();
        intent.setClassName(this, CommonUtils.getMainClassName(this));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CONNECT) {
            navigateToMain();
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // In the lite layout this is the view wired as iKnowView, so "not now" goes straight to
        // the main screen.
        if (id == R.id.tv_not_connect_now) {
            navigateToMain();
            finish();
        } else if (id == R.id.tv_connect_device) {
            // This page stays open here and finishes later in onActivityResult.
            ActivityUtils.onlyStartDeviceManageForResult(REQUEST_CODE_CONNECT);
        } else if (id == R.id.tv_iknow) {
            ActivityUtils.onlyStartDeviceManage(null);
            finish();
        }
        // Runs after every click handled here, including ids not matched above.
        SharedPrefsUtil.getInstance().putBoolean(FIRST_LAUNCH_KEY, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_connect);
        View iKnowView;
        // The lite variant shows the operation layout with connect and not-now buttons. Otherwise
        // only the iknow button is shown and the alpha label is hidden.
        if (CommonUtils.isXiaoLite()) {
            View layout = findViewById(R.id.operation_rlayout);
            layout.setVisibility(View.VISIBLE);
            layout.findViewById(R.id.tv_connect_device).setOnClickListener(this);
            iKnowView = layout.findViewById(R.id.tv_not_connect_now);
        } else {
            iKnowView = findViewById(R.id.tv_iknow);
            findViewById(R.id.iv_alpha_label).setVisibility(View.GONE);
            iKnowView.setVisibility(View.VISIBLE);
        }
        iKnowView.setOnClickListener(this);
    }
}
