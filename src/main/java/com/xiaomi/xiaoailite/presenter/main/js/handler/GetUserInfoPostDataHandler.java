package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.webkit.WebView;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.application.utils.AppUtils;
import com.xiaomi.xiaoailite.domain.account.model.AccountInfo2;
import com.xiaomi.xiaoailite.domain.account.model.TokenInfo;
import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.presenter.main.js.model.UserInfoMessage;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.handler.BaseActionHandler;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

@kotlin.Metadata(bv = {1, 0, 3}, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \t2\u00020\u0001:\u0001\tB\u0005\u00a2\u0006\u0002\u0010\u0002J\u001a\u0010\u0003\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0016\u00a8\u0006\n", d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/js/handler/GetUserInfoPostDataHandler;", "Lcom/xiaomi/xiaoailite/widgets/web/handler/PostDataHandler;", "()V", "handleAction", "", "webview", "Landroid/webkit/WebView;", "param", "Lorg/json/JSONObject;", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class GetUserInfoPostDataHandler extends BaseActionHandler {
    private static final String USER_INFO_DEVICE_ID_KEY = "key_h5_device_id";
    public static final GetUserInfoPostDataHandlerCompanion USER_INFO_COMPANION = new GetUserInfoPostDataHandlerCompanion(null);
    private static final String USER_INFO_TAG = "GetUserInfoPostDataHandler";

    @Override
    public String handleAction(WebView webview, JSONObject param) {
        Intrinsics.checkNotNullParameter(webview, "webview");
        Intrinsics.checkNotNullParameter(param, "param");
        String id = param.optString("id");
        VAApplication application = VAApplication.getInstance();
        String deviceId = AppUtils.getDeviceId(application);
        if (deviceId == null) {
            deviceId = "";
        }
        Intrinsics.checkNotNullExpressionValue(application, "application");
        AccountUseCase accountUserCase = application.getAccountUserCase();
        AccountInfo2 accountInfo = accountUserCase != null ? accountUserCase.getAccountInfo() : null;
        TokenInfo tokenInfo = accountInfo != null ? accountInfo.getTokenInfo() : null;
        String userId = accountInfo != null ? accountInfo.userId() : null;
        if (userId == null) {
            userId = "";
        }
        Logger2.d(USER_INFO_TAG, "handleAction did = " + deviceId);
        // Logged-in users get their token and the OAuth client id, everyone else the anonymous client id
        return tokenInfo != null ? new UserInfoMessage(id, tokenInfo.accessToken(), tokenInfo.openId(), "true", deviceId, userId, SpeechEngineHelper.getAppOAuthClientId()).toJsonString() : new UserInfoMessage(id, "", "", "false", deviceId, userId, SpeechEngineHelper.getAppAnonymousClientId()).toJsonString();
    }

    @kotlin.Metadata(bv = {1, 0, 3}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006", d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/js/handler/GetUserInfoPostDataHandler$Companion;", "", "()V", "KEY_DEVICE_ID", "", "TAG", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class GetUserInfoPostDataHandlerCompanion {
        private GetUserInfoPostDataHandlerCompanion() {
        }

        public /* synthetic */ GetUserInfoPostDataHandlerCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
