package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.text.TextUtils;
import android.webkit.WebView;

import com.xiaomi.xiaoailite.ai.appcontrol.AppLaunchHelper;
import com.xiaomi.xiaoailite.application.utils.LiteH5Utils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.FastClickUtils;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

@Metadata(
   bv = {1, 0, 3},
   d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \t2\u00020\u0001:\u0001\tB\u0005\u00a2\u0006\u0002\u0010\u0002J\u001a\u0010\u0003\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0016\u00a8\u0006\n",
   d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/js/handler/OpenWebPagePostDataHandler;", "Lcom/xiaomi/xiaoailite/widgets/web/handler/PostDataHandler;", "()V", "handleAction", "", "webview", "Landroid/webkit/WebView;", "param", "Lorg/json/JSONObject;", "Companion", "app_upgradeRelease"},
   k = 1,
   mv = {1, 4, 1}
)
public final class OpenWebPagePostDataHandler extends PostDataHandler {
   private static final String TAG = "OpenWebPagePostDataHandler";
   private static final int OPEN_BY_APP = 0;
   private static final int OPEN_BY_BROWSER = 1;
   public static final OpenWebPagePostDataHandler.Companion Companion = new OpenWebPagePostDataHandler.Companion(null);

   @Override
   public String handleAction(WebView webview, JSONObject param) {
      Intrinsics.checkNotNullParameter(webview, "webview");
      Intrinsics.checkNotNullParameter(param, "param");
      if(!FastClickUtils.isFastDoubleClick()) {
         String url = param.optString("url");
         if(TextUtils.isEmpty((CharSequence)url)) {
            Logger2.w(TAG, "handleAction: url is empty!!!");
         } else {
            int type = param.optInt("type");
            if(type == OPEN_BY_APP) {
               LiteH5Utils.INSTANCE.launchWebWithUri(webview.getContext(), url);
            } else if(type == OPEN_BY_BROWSER) {
               AppLaunchHelper.startActivitySafely(url, "com.android.browser", false);
            }
         }
      }

      return null;
   }

   @Metadata(
      bv = {1, 0, 3},
      d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\b",
      d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/js/handler/OpenWebPagePostDataHandler$Companion;", "", "()V", "OPEN_BY_APP", "", "OPEN_BY_BROWSER", "TAG", "", "app_upgradeRelease"},
      k = 1,
      mv = {1, 4, 1}
   )
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
