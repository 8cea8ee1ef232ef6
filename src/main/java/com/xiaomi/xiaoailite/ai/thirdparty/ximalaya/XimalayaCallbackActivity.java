/*
 * Forwards at once to the main tab screen and finishes itself, so it never stays on screen after
 * onCreate.
 */
package com.xiaomi.xiaoailite.ai.thirdparty.ximalaya;

import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.xiaoailite.presenter.activity.BaseActivity;
import com.xiaomi.xiaoailite.presenter.main.MainTabActivity;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * Activity to receive Ximalaya app's callback result
 */
public final class XimalayaCallbackActivity extends BaseActivity {

    private static final String TAG = "XimalayaCallbackActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger2.logDebug(TAG, "onCreate");

        // The main tab activity is started before finish, so the user lands on the main screen.
        startActivity(new Intent(this, MainTabActivity.class));
        finish();
    }
}
