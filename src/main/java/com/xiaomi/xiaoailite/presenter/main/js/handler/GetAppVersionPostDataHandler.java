/*
 * Answers a page's query for the app version. It builds an AppVersionInfo with the request id and
 * placeholder values, then passes it to the shared updater together with the installed version
 * code and name. The updater's result is returned to the script as a JSON string.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.webkit.WebView;

import com.blankj.utilcode.util.AppUtils;
import com.xiaomi.xiaoailite.presenter.main.js.data.AppVersionInfo;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class GetAppVersionPostDataHandler extends PostDataHandler {

    public static final String TAG = "GetAppVersionPostDataHandler";

    public static final Companion companion = new Companion(null);

    public GetAppVersionPostDataHandler() {
    }

    @Override
    public String handleAction(WebView webView, JSONObject param) {
        Intrinsics.checkNotNullParameter(webView, "webview");
        Intrinsics.checkNotNullParameter(param, "param");
        // A missing id becomes "", which is carried into the response.
        String id = param.optString("id");
        Intrinsics.checkNotNullExpressionValue(id, "param.optString(\"id\")");
        // -1 and "unknown" are the initial version code and name, set before the updater is
        // applied.
        AppVersionInfo appVersionInfo = new AppVersionInfo("appVersion", id, -1, "unknown");
        AppVersionInfo.VersionUpdater versionUpdater = AppVersionInfo.updater;
        // AppUtils reads the code and name from the package info of the running app.
        int appVersionCode = AppUtils.getAppVersionCode();
        String appVersionName = AppUtils.getAppVersionName();
        Intrinsics.checkNotNullExpressionValue(appVersionName, "AppUtils.getAppVersionName()");
        return versionUpdater.updateVersion(appVersionInfo, appVersionCode, appVersionName).toJsonString();
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
