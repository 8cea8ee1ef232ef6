/*
 * Acts as the first screen and picks one of three outcomes. If the package named below is
 * installed at or above a minimum version code, it opens that app's main activity and closes. If
 * the first-launch flag was already cleared, it opens the main class. Otherwise it stays on the
 * splash layout, whose continue button leads to SplashConnectActivity.
 */
package com.xiaomi.bluetooth.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.AppInstallUtils;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.SharedPrefsUtil;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "SplashActivity";

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_continue) {
            startActivity(new Intent(this, SplashConnectActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.tv_continue).setOnClickListener(this);
        // The prefs singleton is initialized here, before the first-launch flag is read below.
        SharedPrefsUtil.getInstance().init(getApplicationContext());
        if (AppInstallUtils.isAIInstall(this) && AppInstallUtils
                .getAppVersion(this, "com.miui.voiceassist") >= 303003000) {
            LogManager.d(TAG, "ai is install");
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(
                    "com.miui.voiceassist",
                    "com.xiaomi.voiceassistant.MainActivity"
            );
            startActivity(intent);
            finish();
        } else if (!SharedPrefsUtil.getInstance()
                .getBoolean(SplashConnectActivity.FIRST_LAUNCH_KEY, true)) {
            Intent intent = new Intent();
            intent.setClassName(this, CommonUtils.getMainClassName(this));
            startActivity(intent);
            finish();
        }
    }
}
