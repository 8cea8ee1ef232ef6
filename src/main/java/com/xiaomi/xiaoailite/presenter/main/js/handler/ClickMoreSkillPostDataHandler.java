/*
 * Opens a skill page requested by a web page, launching the skill URL from the JSON parameters in
 * the homepage web activity with the WebView's context. Both paths return null, so the caller
 * receives no result either way.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.webkit.WebView;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.application.utils.LiteH5Utils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

@kotlin.Deprecated(message = "请使用openWebPage接口")
public final class ClickMoreSkillPostDataHandler extends PostDataHandler {

    public static final String TAG = "ClickMoreSkillPostDataHandler";

    public static final Companion companion = new Companion(null);

    public ClickMoreSkillPostDataHandler() {
    }

    @Override
    public String handleAction(WebView webView, JSONObject param) {
        Intrinsics.checkNotNullParameter(webView, "webview");
        Intrinsics.checkNotNullParameter(param, "param");
        String skillUrl = param.optString("skillUrl");
        // optString gives "" for a missing key, and blank values such as " " are rejected here as
        // well. Only a non-blank URL leads to a launch.
        if (StringUtils.isTrimEmpty(skillUrl)) {
            Logger2.logError(TAG, "[handleAction] get wrong skill url or webview");
            return null;
        }
        LiteH5Utils.INSTANCE.startHomePageWebActivity(webView.getContext(), skillUrl);
        return null;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
