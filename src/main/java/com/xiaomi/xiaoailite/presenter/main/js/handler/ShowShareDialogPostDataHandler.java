/*
 * Opens the share dialog for a link or a mini-program described by a web page's JSON. It replies
 * to the page's callback only when the share actually starts. The reply carries the request id and
 * the "from" value that ShareHelper gives the listener.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.text.TextUtils;
import android.webkit.WebView;

import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.share.ShareHelper;
import com.xiaomi.xiaoailite.share.ShareStartListener;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShowShareDialogPostDataHandler extends PostDataHandler {
  public static final String TAG = "ShowShareDialogPostDataHandler";
  
  public static final String HANDLER_KEY = "showShareDialog";
  
  public static final Companion Companion = new Companion();
  
  @Override
  public String handleAction(final WebView webview, final JSONObject param) {
    String url = param.optString("url");
    // A missing or empty url returns null at once: no share starts and no callback is ever posted.
    if (TextUtils.isEmpty(url))
      return null; 
    String title = param.optString("title");
    String iconUrl = param.optString("iconUrl");
    String description = param.optString("description");
    // shareType defaults to SHARE_TYPE_LINK and miniProgramEnv to 2 when the page omits them.
    int shareType = param.optInt("shareType", ShareParams.SHARE_TYPE_LINK);
    String miniProgramName = param.optString("miniProgramName");
    String miniProgramPath = param.optString("miniProgramPath");
    int miniProgramEnv = param.optInt("miniProgramEnv", 2);
    // Only a shareType equal to SHARE_TYPE_MINI_PROGRAM builds a mini-program share; any other
    // value builds a link share. In both cases url is passed as the first and the last argument.
    ShareParams shareParams = ((shareType == ShareParams.SHARE_TYPE_MINI_PROGRAM) ? ShareParams.createMiniProgramShare(url, title, iconUrl, description, miniProgramName, miniProgramPath, miniProgramEnv, url) : ShareParams.createLinkShare(url, title, iconUrl, description, url));
    // Captures webview and param, so the reply {"showShareDialog":{"id":id,"from":from}} is built
    // only when onShareStart runs, after handleAction has already returned null.
    ShareStartListener listener = new ShareStartListener() {
        @Override
        public final void onShareStart(String from) {
          String id = param.optString("id");
          JSONObject reply = new JSONObject();
          JSONObject operateImage = new JSONObject();
          try {
            operateImage.put("id", id);
            operateImage.put("from", from);
            reply.put("showShareDialog", operateImage);
          } catch (JSONException jSONException) {}
          String callBackId = param.optString("callback");
          CommonUtils.postDataToJs(webview, callBackId, reply.toString());
        }
      };
    ShareHelper.Companion.getInstance().startShare(null, shareParams, listener, false, false);
    return null;
  }
  
  public static final class Companion {
    private Companion() {}
  }
}
