package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.webkit.WebView;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.application.statistic.event.SelteToStatReporter;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import org.json.JSONObject;

/**
 * A home-page banner slid into view: its display is reported with the banner id. A missing id
 * reports nothing.
 */
public final class BannerSlidePostDataHandler extends PostDataHandler {
    private static final String KEY_ID = "id";

    @Override
    public String handleAction(WebView webview, JSONObject param) {
        String id = param.optString(KEY_ID);
        if (!StringUtils.isTrimEmpty(id)) {
            SelteToStatReporter.INSTANCE.reportHomepageBannerDisplay(id);
        }
        return "";
    }
}
