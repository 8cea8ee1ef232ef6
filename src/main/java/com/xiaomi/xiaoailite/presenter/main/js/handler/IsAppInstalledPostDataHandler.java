package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.webkit.WebView;

import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.presenter.main.js.model.ActionRequest;
import com.xiaomi.xiaoailite.widgets.web.handler.BaseActionHandler;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONException;
import org.json.JSONObject;

@kotlin.Metadata(bv = {1, 0, 3}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u001a\u0010\u0003\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0016\u00a8\u0006\t", d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/js/handler/IsAppInstalledPostDataHandler;", "Lcom/xiaomi/xiaoailite/widgets/web/handler/PostDataHandler;", "()V", "handleAction", "", "webview", "Landroid/webkit/WebView;", "param", "Lorg/json/JSONObject;", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class IsAppInstalledPostDataHandler extends BaseActionHandler {
    @Override
    public String handleAction(WebView webview, JSONObject param) {
        Intrinsics.checkNotNullParameter(webview, "webview");
        Intrinsics.checkNotNullParameter(param, "param");
        String id = param.optString("id");
        Intrinsics.checkNotNullExpressionValue(id, "param.optString(\"id\")");
        ActionRequest request = new ActionRequest("isInstalled", id, param);
        String packageName = request.getValue().optString("packageName");
        int isAppInstalled = CommonUtils.isAppInstalled(packageName) ? 1 : 0;
        JSONObject result = new JSONObject();
        JSONObject response = new JSONObject();
        try {
            result.put("id", request.getId());
            result.put("packageName", packageName);
            result.put("result", isAppInstalled);
            response.put(request.getActionName(), result);
        } catch (JSONException e) {
            return "";
        }
        return response.toString();
    }
}
