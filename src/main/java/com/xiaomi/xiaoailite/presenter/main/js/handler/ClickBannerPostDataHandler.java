/*
 * Handles a web page's request to open a homepage banner. It reads the link from the JSON
 * parameters, opens it in the homepage web activity using the WebView's context, and reports the
 * banner click with the supplied id. Every path returns an empty string, so the page gets no data
 * back.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.webkit.WebView;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.application.statistic.event.SelteToStatReporter;
import com.xiaomi.xiaoailite.application.utils.LiteH5Utils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

@kotlin.Deprecated(message = "请使用openWebPage接口")
public final class ClickBannerPostDataHandler extends PostDataHandler {

    public static final String TAG = "ClickBannerHandler";

    public static final Companion companion = new Companion(null);

    public ClickBannerPostDataHandler() {
    }

    @Override
    public String handleAction(WebView webView, JSONObject param) {
        Intrinsics.checkNotNullParameter(webView, "webview");
        Intrinsics.checkNotNullParameter(param, "param");
        // optString yields "" when the key is absent, so a missing link reaches the emptiness
        // check below instead of producing null.
        String bannerLink = param.optString("bannerLink");
        // Whitespace-only links such as "  " also count as empty. For them nothing is opened and
        // no click is reported.
        if (StringUtils.isTrimEmpty(bannerLink)) {
            Logger2.logError(TAG, "Pass an empty url or webview to client");
            return "";
        }
        Logger2.logDebug(TAG, "[handleAction]");
        LiteH5Utils.INSTANCE.startHomePageWebActivity(webView.getContext(), bannerLink);
        SelteToStatReporter reporter = SelteToStatReporter.INSTANCE;
        // A missing id is reported as "".
        String id = param.optString("id");
        Intrinsics.checkNotNullExpressionValue(id, "param.optString(PostHandlerConstants.KEY_ID)");
        reporter.reportHomepageBannerClick(id);
        return "";
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
