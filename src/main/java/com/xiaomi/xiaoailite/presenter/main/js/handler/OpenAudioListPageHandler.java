package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.app.Activity;
import android.webkit.WebView;

import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.presenter.activity.MusicListActivity;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.handler.BaseActionHandler;

import org.json.JSONObject;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = {"\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \t2\u00020\u0001:\u0001\tB\u0005\u00a2\u0006\u0002\u0010\u0002J\u001a\u0010\u0003\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0016\u00a8\u0006\n"}, d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/js/handler/OpenAudioListPagePostDataHandler;", "Lcom/xiaomi/xiaoailite/widgets/web/handler/PostDataHandler;", "()V", "handleAction", "", "webview", "Landroid/webkit/WebView;", "param", "Lorg/json/JSONObject;", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class OpenAudioListPageHandler extends BaseActionHandler {
    public static final String ACTION_NAME = "openAudioListPage";
    private static final String TAG = "OpenAudioListPagePostDataHandler";
    public static final Companion Companion = new Companion(null);

    @Override
    public String handleAction(WebView webview, JSONObject param) {
        String resourceType;
        Activity topActivity;

        Intrinsics.checkNotNullParameter(webview, "webview");
        Intrinsics.checkNotNullParameter(param, "param");

        resourceType = param.optString("resourceType");
        Logger2.d(TAG, DebugConfig.isDebugMode()
                ? "handleAction " + param
                : "handleAction " + resourceType);
        if (resourceType != null) {
            int hashCode = resourceType.hashCode();
            if (hashCode == 518505445 && resourceType.equals("qqMusic")) {
                topActivity = ActivityUtils.getTopActivity();
                if (ActivityUtils.isActivityAlive(topActivity)) {
                    MusicListActivity.Companion companion = MusicListActivity.Companion;
                    Intrinsics.checkNotNullExpressionValue(topActivity, "activity");
                    String paramString = param.toString();
                    Intrinsics.checkNotNullExpressionValue(paramString, "param.toString()");
                    companion.show(topActivity, paramString);
                }
            }
        }
        return null;
    }

    @Metadata(bv = {1, 0, 3}, d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006"}, d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/js/handler/OpenAudioListPagePostDataHandler$Companion;", "", "()V", "HANDLER_KEY", "", "TAG", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
