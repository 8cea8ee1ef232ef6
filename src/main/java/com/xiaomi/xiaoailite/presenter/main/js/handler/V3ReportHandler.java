/*
 * Forwards a web page analytics event: when both id and data are non-empty, the data string is
 * passed to OneTrackReporter.reportBannerEvent.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.text.TextUtils;
import android.webkit.WebView;

import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.OneTrackReporter;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import org.json.JSONObject;

public final class V3ReportHandler extends PostDataHandler {
    public static final String HANDLER_KEY = "v3Report";
    private static final String KEY_ID = "id";
    private static final String KEY_DATA = "data";
    public static final Companion Companion = new Companion();
    
    @Override
    public String handleAction(WebView webView, JSONObject jsonObject) {
        String id = jsonObject.optString(KEY_ID);
        String data = jsonObject.optString(KEY_DATA);
        // Only report when both the id and the payload are present
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(data)) {
            OneTrackReporter.Companion reporter = OneTrackReporter.Companion;
            // The id only gates the report; just the data string is sent.
            reporter.reportBannerEvent(data);
        }
        // An empty string, not null, is returned whether or not anything was reported.
        return "";
    }
    
    public V3ReportHandler() {
        super();
    }
    
    public static final class Companion {
        
        private Companion() {
            super();
        }
    }
}
