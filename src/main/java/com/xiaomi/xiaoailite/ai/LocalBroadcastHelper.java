/*
 * Sends the app-local broadcasts that ConversationManager's receiver turns into a stop of the
 * current request. It also provides a helper that shows an optional short toast and speaks text
 * through the engine. The two action strings are shared with that receiver's intent filter, so the
 * sender and the filter must use the same values.
 */
package com.xiaomi.xiaoailite.ai;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.request2.TtsOptions;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class LocalBroadcastHelper {
    private static String TAG = "LocalBroadcastHelper";

    public static final String ACTION_CLICK_PHONE_NUMBER = "xiaoailite.intent.action.CLICK_PHONE_NUMBER";
    public static final String ACTION_VIDEO_STATE_CHANGE = "xiaoailite.intent.action.VIDEO_STATE_CHANGE";

    public static void notifyPhoneNumberClicked() {
        Logger2.d(TAG, "notifyPhoneNumberClicked");
        Intent intent = new Intent(ACTION_CLICK_PHONE_NUMBER);
        LocalBroadcastManager.getInstance(VAApplication.getContext()).sendBroadcast(intent);
    }

    public static void notifyVideoStateChange() {
        Logger2.d(TAG, "notifyVideoStateChange");
        Intent intent = new Intent(ACTION_VIDEO_STATE_CHANGE);
        LocalBroadcastManager.getInstance(VAApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * The toast appears only when displayContent is non-null. The content is spoken either way,
     * through TtsOptions with only ttsText set.
     */
    public static void sendTtsSpeakBroadcast(CharSequence displayContent, String content) {
        if (displayContent != null) {
            ToastUtils2.showShort(displayContent.toString());
        }
        TtsOptions options = new TtsOptions();
        options.ttsText = content;
        AIRequestController.getInstance().speakWithEngine(options);
    }
}
