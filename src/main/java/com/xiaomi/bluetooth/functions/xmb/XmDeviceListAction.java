/*
 * Web bridge action answering getXmbDevicesList. It reads the request's value stored under that
 * same key and returns the device list string that CommonUtils builds from it.
 */
package com.xiaomi.bluetooth.functions.xmb;

import android.webkit.WebView;

import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.xiaoailite.widgets.web.handler.BaseActionHandler;

import org.json.JSONObject;

public class XmDeviceListAction extends BaseActionHandler {
    public static final String ACTION_NAME = "getXmbDevicesList";

    private static final String KEY_XMB_DEVICES = "getXmbDevicesList";

    @Override
    public String handleAction(WebView webView, JSONObject jsonObject) {
        String params = jsonObject.optString(KEY_XMB_DEVICES);
        return CommonUtils.getXmDeviceListString(params, KEY_XMB_DEVICES);
    }
}
