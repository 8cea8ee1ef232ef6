/*
 * Receives a URI from the QQ Music app, acts on its cmd query parameter, and closes itself at once
 * without showing anything. A verify command is passed on inside the process as a local broadcast
 * carrying the ret value. An open command is only logged.
 */
package com.xiaomi.xiaoailite.ai.thirdparty.music;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.xiaoailite.presenter.activity.BaseActivity;
import com.xiaomi.xiaoailite.utils.UriUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * 接收从QQ音乐app传递过来的数据，并且关闭当前activity.
 */
public final class QQMusicCallbackActivity extends BaseActivity {

    private static final String KEY_RET = "ret";
    private static final String KEY_CMD = "cmd";


    private static final String VALUE_OPEN = "open";
    private static final String VALUE_VERIFY = "verify";

    private static final String TAG = "QQMusicCallbackActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.d(TAG, "onCreate");
        processIntent(getIntent());
        // finish runs right after processing, so the activity lives only long enough to read its
        // launch intent.
        finish();
    }


    private void processIntent(Intent intent) {
        Logger2.d(TAG, "getSchemeInfos intent = " + intent);
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        Logger2.d(TAG, "getSchemeInfos uri = " + uri);
        if (uri != null) {
            String cmd = UriUtils.getQueryParameter(uri, KEY_CMD);
            if (VALUE_OPEN.equals(cmd)) {
                String ret = UriUtils.getQueryParameter(uri, KEY_RET);
                Logger2.d(TAG, "getSchemeInfos open ret:" + ret);
            } else if (VALUE_VERIFY.equals(cmd)) {
                String ret = UriUtils.getQueryParameter(uri, KEY_RET);
                Logger2.d(TAG, "getSchemeInfos verify ret:" + ret);
                // Receivers registered with LocalBroadcastManager for this action get the ret
                // result under the same key. Any other cmd value, or a URI without one, sends
                // nothing.
                Intent intentCallback = new Intent("action_verify_callback");
                intentCallback.putExtra(KEY_RET, ret);
                LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intentCallback);
            }
        }
    }

}
