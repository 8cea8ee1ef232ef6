package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.os.Build;
import android.webkit.WebView;

import com.blankj.utilcode.util.RomUtils;
import com.xiaomi.xiaoailite.presenter.main.js.model.PhoneInfoMessage;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.handler.BaseActionHandler;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

@kotlin.Metadata(bv = {1, 0, 3}, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \t2\u00020\u0001:\u0001\tB\u0005\u00a2\u0006\u0002\u0010\u0002J\u001a\u0010\u0003\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0016\u00a8\u0006\n", d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/js/handler/GetPhoneInfoPostDataHandler;", "Lcom/xiaomi/xiaoailite/widgets/web/handler/PostDataHandler;", "()V", "handleAction", "", "webview", "Landroid/webkit/WebView;", "param", "Lorg/json/JSONObject;", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class GetPhoneInfoPostDataHandler extends BaseActionHandler {
    public static final String PHONE_INFO_ACTION_NAME = "getPhoneInfo";
    public static final GetPhoneInfoPostDataHandlerCompanion PHONE_INFO_COMPANION = new GetPhoneInfoPostDataHandlerCompanion(null);
    public static final String PHONE_INFO_TAG = "GetPhoneInfoPostDataHandler";

    @Override
    public String handleAction(WebView webview, JSONObject param) {
        Intrinsics.checkNotNullParameter(webview, "webview");
        Intrinsics.checkNotNullParameter(param, "param");
        Logger2.i(PHONE_INFO_TAG, "[getPhoneInfo]");
        String id = param.optString("id");
        String model = Build.MODEL;
        String name = RomUtils.getRomInfo().getName();
        String versionRelease = Build.VERSION.RELEASE;
        Intrinsics.checkNotNullExpressionValue(id, "id");
        Intrinsics.checkNotNullExpressionValue(model, "model");
        Intrinsics.checkNotNullExpressionValue(name, "phoneBrand");
        Intrinsics.checkNotNullExpressionValue(versionRelease, "versionRelease");
        Logger2.i(PHONE_INFO_TAG, "[getPhoneInfo] " + new PhoneInfoMessage(id, model, name, versionRelease).toJsonString());
        return new PhoneInfoMessage(id, model, name, versionRelease).toJsonString();
    }

    @kotlin.Metadata(bv = {1, 0, 3}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006", d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/js/handler/GetPhoneInfoPostDataHandler$Companion;", "", "()V", "HANDLER_KEY", "", "TAG", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class GetPhoneInfoPostDataHandlerCompanion {
        private GetPhoneInfoPostDataHandlerCompanion() {
        }

        public /* synthetic */ GetPhoneInfoPostDataHandlerCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
