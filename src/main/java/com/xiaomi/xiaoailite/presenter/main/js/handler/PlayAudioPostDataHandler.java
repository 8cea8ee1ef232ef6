/*
 * Turns a page's playAudio call into URL playback on the shared player and answers the page with
 * an empty string in every case: when playback starts, when the url is missing and when the player
 * later fails.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.text.TextUtils;
import android.webkit.WebView;

import com.xiaomi.xiaoailite.application.media.MediaParam;
import com.xiaomi.xiaoailite.application.player.MagicExoPlayer;
import com.xiaomi.xiaoailite.application.player.PlayerCallback;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import org.json.JSONObject;

/**
 * Plays the audio url a page sends ({@code {"playAudio":{"url":...,"id":...}}}) on the app's
 * player. A missing url plays nothing.
 */
public final class PlayAudioPostDataHandler extends PostDataHandler {
    public static final String HANDLER_KEY = "playAudio";
    private static final String TAG = "PlayAudioPostDataHandler";
    private static final String KEY_URL = "url";
    private static final String KEY_ID = "id";

    @Override
    public String handleAction(WebView webview, JSONObject param) {
        // optString yields an empty string for a missing key, so an absent url and an empty url
        // take the same early return.
        String url = param.optString(KEY_URL);
        if (TextUtils.isEmpty(url)) {
            Logger2.logError(TAG, "playAudio without url");
            return "";
        }
        MediaParam mediaParam = new MediaParam();
        mediaParam.setMediaType(MediaParam.MediaType.TYPE_URL);
        mediaParam.setUrl(url);
        // A missing id sets the audio id to an empty string.
        mediaParam.setAudioId(param.optString(KEY_ID));
        // Only player errors are handled, by logging them; the callback's other events keep
        // PlayerCallback's own behaviour.
        MagicExoPlayer.getInstance().play(mediaParam, new PlayerCallback() {
            @Override
            public void onPlayerError(int listenerType, int errorCode, String errorMsg) {
                Logger2.logError(TAG, "playAudio error " + errorCode + " " + errorMsg);
            }
        });
        return "";
    }
}
