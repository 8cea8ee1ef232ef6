/*
 * Handles a tap on a push notification that arrives through the Umeng click activity. The intent's
 * "body" extra is parsed as JSON into a UMessage and passed to PushMessageHandler. If any step
 * throws, the app's launcher intent is started instead. The activity finishes in both cases.
 */
package com.xiaomi.xiaoailite.push.umeng;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;
import com.blankj.utilcode.util.LogUtils;

import org.json.JSONObject;

/**
 * 处理友盟通知点击：解析消息后交给自己的处理逻辑，失败时直接启动应用
 */
public class SystemPushActivity extends UmengNotifyClickActivity {
    private static final String TAG = "SystemPushActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        try {
            LogUtils.d(TAG, "onMessage");
            // A malformed body makes the JSONObject constructor throw, which falls through to the
            // catch and launches the app.
            String body = intent.getStringExtra("body");
            UMessage uMessage = new UMessage(new JSONObject(body));
            uMessage.clickOrDismiss = true;//自行打开App和关闭消息的逻辑，在下面的Handler中自己处理
            PushMessageHandler.handleUMessage(getApplicationContext(), uMessage);
        } catch (Throwable throwable) {
            //兜底，捕捉到异常,直接启动应用
            launchApp();
            // Throwable is caught, so errors as well as exceptions reach this fallback.
            LogUtils.e(TAG, "onMessage fail: " + throwable.toString());
        }
        // Finish runs after both success and fallback, so this activity never stays on screen.
        finish();
    }

    private void launchApp() {
        LogUtils.d(TAG, "launchApp");
        try {
            // Any failure to start the launcher intent is only logged.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(intent);
        } catch (Exception ex) {
            LogUtils.e(TAG, "launchApp fail: e " + ex.toString());
        }
    }
}
