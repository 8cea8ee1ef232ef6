package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.app.Activity;
import android.webkit.WebView;

import com.xiaomi.xiaoailite.presenter.main.js.model.ActionRequest;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.widgets.web.handler.BaseActionHandler;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

@kotlin.Metadata(bv = {1, 0, 3}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u001a\u0010\u0003\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0016\u00a8\u0006\t", d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/js/handler/LaunchAppPostDataHandler;", "Lcom/xiaomi/xiaoailite/widgets/web/handler/PostDataHandler;", "()V", "handleAction", "", "webview", "Landroid/webkit/WebView;", "param", "Lorg/json/JSONObject;", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class LaunchAppPostDataHandler extends BaseActionHandler {
    @Override
    public String handleAction(WebView webview, JSONObject param) {
        Intrinsics.checkNotNullParameter(webview, "webview");
        Intrinsics.checkNotNullParameter(param, "param");
        try {
            String id = param.optString("id");
            Intrinsics.checkNotNullExpressionValue(id, "param.optString(\"id\")");
            JSONObject value = new ActionRequest("launchApp", id, param).getValue();
            String packageName = value != null ? value.optString("packageName") : null;
            Activity activityByView = ActivityUtils.getActivityByView(webview);
            String launcherActivity = com.blankj.utilcode.util.ActivityUtils.getLauncherActivity(packageName);
            if (launcherActivity != null) {
                ActivityUtils.startActivity(activityByView, packageName, launcherActivity);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
