/*
 * Opens RecordActivity in response to a web page request, passing the request's "id" in a Bundle
 * under the same key.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.os.Bundle;
import android.webkit.WebView;

import com.xiaomi.xiaoailite.presenter.trainingplan.RecordActivity;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import org.json.JSONObject;

/**
 * 启动训练计划中录音的页面
 */
public final class RecordAudioHandler extends PostDataHandler {
  public static final String HANDLER_KEY = "recordAudio";
  
  public static final String KEY_ID = "id";
  
  public static final Companion Companion = new Companion();
  
  @Override
  public String handleAction(WebView webView, JSONObject jsonObject) {
    // optString yields an empty string when "id" is absent, so the activity still starts, with an
    // empty id.
    String id = jsonObject.optString(KEY_ID);
    Bundle bundle = new Bundle();
    bundle.putString(KEY_ID, id);
    ActivityUtils.startActivity(RecordActivity.class, bundle);
    // Returns an empty string rather than null once the activity has been started.
    return "";
  }
  
  public static final class Companion {
    private Companion() {}
  }
}
