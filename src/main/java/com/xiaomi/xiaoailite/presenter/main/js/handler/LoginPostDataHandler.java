package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.app.Activity;
import android.webkit.WebView;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;
import com.xiaomi.xiaoailite.domain.account.model.AccountEvent;
import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.domain.usecase.SingleUseCase;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.handler.BaseActionHandler;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

@kotlin.Metadata(bv = {1, 0, 3}, d1 = "\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\t\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\u0018\0 \r2\u00020\u0001:\u0001\rB\u0005\u00a2\u0006\u0002\u0010\u0002J\u001a\u0010\u0005\u001a\u0004\u0018\u00010\u00062\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\nH\u0016J\u0006\u0010\u000b\u001a\u00020\fR\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u000e", d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/js/handler/LoginPostDataHandler;", "Lcom/xiaomi/xiaoailite/widgets/web/handler/PostDataHandler;", "()V", "mLastClickTime", "", "handleAction", "", "webview", "Landroid/webkit/WebView;", "param", "Lorg/json/JSONObject;", "isFastDoubleClick", "", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class LoginPostDataHandler extends BaseActionHandler {
    public static final String LOGIN_TAG = "LoginPostDataHandler";
    public static final LoginPostDataHandlerCompanion LOGIN_COMPANION = new LoginPostDataHandlerCompanion(null);
    private long mLastClickTime;

    @Override
    public String handleAction(final WebView webview, final JSONObject param) {
        Intrinsics.checkNotNullParameter(webview, "webview");
        Intrinsics.checkNotNullParameter(param, "param");
        Logger2.d(LOGIN_TAG, "handle login action");
        if (isFastDoubleClick()) {
            return null;
        }
        final Activity activityByContext = com.blankj.utilcode.util.ActivityUtils.getActivityByContext(webview.getContext());
        if (GuidePrivacyUtils.showPrivacyDialog(activityByContext)) {
            return null;
        }
        VAApplication instance = VAApplication.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "VAApplication.getInstance()");
        AccountUseCase accountUserCase = instance.getAccountUserCase();
        if (accountUserCase == null) {
            return null;
        }
        accountUserCase.login(activityByContext, (io.reactivex.SingleObserver) new SingleUseCase.DefaultSingleObserver<AccountEvent>() {
            @Override
            public void onSuccess(AccountEvent accountEvent) {
                Intrinsics.checkNotNullParameter(accountEvent, "accountEvent");
                if (com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activityByContext)) {
                    String id = param.optString("id");
                    JSONObject response = new JSONObject();
                    try {
                        JSONObject result = new JSONObject();
                        result.put("id", id);
                        // Only event 1 (reported as logged in) and event 5 (reported as logged out) are passed to the page
                        int event = accountEvent.event();
                        if (event != 1) {
                            if (event == 5) {
                                result.put("is_login", 0);
                            } else {
                                return;
                            }
                        } else {
                            result.put("is_login", 1);
                        }
                        response.put("login", result);
                    } catch (org.json.JSONException e) {
                        return;
                    }
                    CommonUtils.postDataToJs(webview, param.optString("callback"), response.toString());
                }
            }
        });
        return null;
    }

    /** Returns true when called again within one second of the last accepted call. */
    public final boolean isFastDoubleClick() {
        boolean fastClick;
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - this.mLastClickTime < 1000) {
            fastClick = true;
        } else {
            fastClick = false;
            this.mLastClickTime = currentTimeMillis;
        }
        return fastClick;
    }

    @kotlin.Metadata(bv = {1, 0, 3}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/js/handler/LoginPostDataHandler$Companion;", "", "()V", "TAG", "", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class LoginPostDataHandlerCompanion {
        private LoginPostDataHandlerCompanion() {
        }

        public /* synthetic */ LoginPostDataHandlerCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
