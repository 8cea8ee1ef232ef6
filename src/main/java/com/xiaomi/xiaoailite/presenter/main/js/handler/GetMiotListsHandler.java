/*
 * Gives JavaScript the list text from the host data interface registered with HostDataManager,
 * returned synchronously.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.webkit.WebView;

import com.xiaomi.bluetooth.functions.connect.HostDataManager;
import com.xiaomi.bluetooth.functions.connect.MiotListProvider;
import com.xiaomi.xiaoailite.utils.log.Logger;
import com.xiaomi.xiaoailite.widgets.web.WebActionHandler;

/**
 * 接口供 js 调用，获取Miot List
 */
public final class GetMiotListsHandler extends WebActionHandler<String, Void> {

    public static final String TAG = "GetMiotListsHandler";

    public GetMiotListsHandler() {

    }

    @Override
    public String handleAction(WebView webView, Void p) {
        Logger.d(TAG, "[handleAction->getMiotLits]");
        MiotListProvider hostInterface = HostDataManager.getInstance().getHostDataInterface();
        String listStr = null;
        if (hostInterface != null) {
            listStr = hostInterface.getMiotList();
        }
        // An empty string, not null, is returned when no interface is registered or it yields no
        // list, so the page always gets a string.
        if (listStr == null) {
            listStr = "";
        }
        return listStr;
    }
}
