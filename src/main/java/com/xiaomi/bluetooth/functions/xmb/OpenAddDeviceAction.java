/*
 * Web bridge action that opens the add-device screen when the page invokes it, ignoring the JSON
 * arguments.
 */
package com.xiaomi.bluetooth.functions.xmb;

import android.webkit.WebView;

import com.xiaomi.bluetooth.ui.presents.adddevice.AddDeviceActivity;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.xiaoailite.widgets.web.handler.BaseActionHandler;

import org.json.JSONObject;

public class OpenAddDeviceAction extends BaseActionHandler {
    @Override
    public String handleAction(WebView webView, JSONObject jsonObject) {
        ActivityUtils.startActivity(AddDeviceActivity.class);
        // Returns no result string to the page.
        return null;
    }
}
