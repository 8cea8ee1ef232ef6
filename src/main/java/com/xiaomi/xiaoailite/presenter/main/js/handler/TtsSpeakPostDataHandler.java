/*
 * Speaks text sent by a web page: the tts field is copied into a TtsOptions marked fromWeb and
 * handed to AIRequestController.speakWithEngine, and null is returned.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.webkit.WebView;

import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.request2.TtsOptions;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import org.json.JSONObject;

public final class TtsSpeakPostDataHandler extends PostDataHandler {
    public static final String HANDLER_KEY = "ttsSpeak";
    private static final String KEY_TTS = "tts";
    public static final Companion Companion = new Companion();
    
    @Override
    public String handleAction(WebView webview, JSONObject param) {
        // A missing tts key yields an empty string, which is still passed on; unlike the query
        // handlers, there is no double-click check.
        String tts = param.optString(KEY_TTS);
        TtsOptions ttsOptions = new TtsOptions();
        ttsOptions.ttsText = tts;
        ttsOptions.fromWeb = true;
        AIRequestController.getInstance().speakWithEngine(ttsOptions);
        return null;
    }
    
    public TtsSpeakPostDataHandler() {
        super();
    }
    
    public static final class Companion {
        
        private Companion() {
            super();
        }
    }
}
