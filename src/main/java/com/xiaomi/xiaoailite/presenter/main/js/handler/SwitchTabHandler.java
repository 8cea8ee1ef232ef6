/*
 * Lets a web page switch the main screen's tab. When the WebView sits in a MainTabActivity, the
 * tabId and animated fields are posted as a TabConfig event on the EventBus, and null is returned.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.app.Activity;
import android.webkit.WebView;

import com.blankj.utilcode.util.ActivityUtils;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.ai.operations.h5.TabConfig;
import com.xiaomi.xiaoailite.presenter.main.MainTabActivity;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import org.json.JSONObject;

public final class SwitchTabHandler extends PostDataHandler {
    public static final String HANDLER_KEY = "switchTab";
    private static final String TAG = "SwitchTabHandler";
    private static final String KEY_TAB_ID = "tabId";
    private static final String KEY_ANIMATED = "animated";
    public static final Companion Companion = new Companion();
    
    @Override
    public String handleAction(WebView webView, JSONObject jsonObject) {
        Activity activityByContext = ActivityUtils.getActivityByContext(webView.getContext());
        // Pages hosted in any other activity are ignored, so no tab event is posted for them.
        if (activityByContext != null && activityByContext instanceof MainTabActivity) {
            String tabId = jsonObject.optString(KEY_TAB_ID);
            // Only 1 means animated: a missing field reads as 0 and, like 2, yields false.
            boolean animated = jsonObject.optInt(KEY_ANIMATED) == 1;
            EventBus.getInstance()
                    .post(new TabConfig(tabId, animated));
        }
        return null;
    }
    
    public SwitchTabHandler() {
        super();
    }
    
    public static final class Companion {
        
        private Companion() {
            super();
        }
    }
}
