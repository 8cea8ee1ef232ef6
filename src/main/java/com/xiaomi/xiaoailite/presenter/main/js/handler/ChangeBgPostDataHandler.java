/*
 * Turns a web page's background-colour request into a ThemeColor event: the id and bg_color fields
 * are wrapped in BgColorParams, whose colour is posted on the app EventBus, and null is returned.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.webkit.WebView;

import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.ai.operations.h5.ThemeColor;
import com.xiaomi.xiaoailite.presenter.main.js.model.BgColorParams;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import org.json.JSONObject;

public final class ChangeBgPostDataHandler extends PostDataHandler {
    
    @Override
    public String handleAction(WebView webview, JSONObject param) {
        String id = param.optString("id");
        String bgColorParam = param.optString("bg_color");
        BgColorParams bgColorParams = new BgColorParams(id, bgColorParam);
        EventBus instance = EventBus.getInstance();
        String bgColor = bgColorParams.getBgColor();
        // No view is changed here; the colour takes effect only through whatever listens for
        // ThemeColor on the bus.
        instance.post(new ThemeColor(bgColor));
        return null;
    }
    
    public ChangeBgPostDataHandler() {
        super();
    }
}
