package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.application.utils.SchemeHandler;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

@Metadata(
   bv = {1, 0, 3},
   d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \t2\u00020\u0001:\u0001\tB\u0005\u00a2\u0006\u0002\u0010\u0002J\u001a\u0010\u0003\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0016\u00a8\u0006\n",
   d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/js/handler/OpenNativePagePostDataHandler;", "Lcom/xiaomi/xiaoailite/widgets/web/handler/PostDataHandler;", "()V", "handleAction", "", "webview", "Landroid/webkit/WebView;", "param", "Lorg/json/JSONObject;", "Companion", "app_upgradeRelease"},
   k = 1,
   mv = {1, 4, 1}
)
public final class OpenNativePagePostDataHandler extends PostDataHandler {
   public static final String TAG = "OpenNativePagePostDataHandler";
   public static final String HANDLER_KEY = "openNativePage";
   public static final OpenNativePagePostDataHandler.Companion Companion = new OpenNativePagePostDataHandler.Companion(null);

   @Override
   public String handleAction(WebView webview, JSONObject param) {
      Intrinsics.checkNotNullParameter(webview, "webview");
      Intrinsics.checkNotNullParameter(param, "param");
      Activity activity = ActivityUtils.getActivityByContext(webview.getContext());
      if(ActivityUtils.isActivityAlive(activity)) {
         String url = param.optString("url");
         if(!TextUtils.isEmpty((CharSequence)url)) {
            Uri uri = Uri.parse(url);
            SchemeHandler schemeHandler = SchemeHandler.INSTANCE;
            Intrinsics.checkNotNullExpressionValue(uri, "uri");
            Intrinsics.checkNotNullExpressionValue(activity, "activity");
            schemeHandler.handleSelteToLiteLocalScheme(uri, (Context)activity);
         }
      }

      return null;
   }

   @Metadata(
      bv = {1, 0, 3},
      d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006",
      d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/js/handler/OpenNativePagePostDataHandler$Companion;", "", "()V", "HANDLER_KEY", "", "TAG", "app_upgradeRelease"},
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
