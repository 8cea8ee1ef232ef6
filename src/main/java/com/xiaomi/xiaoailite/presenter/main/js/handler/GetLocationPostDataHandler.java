/*
 * Supplies the device's address to JavaScript asynchronously: handleAction always returns null,
 * and the real answer goes to the function named by the request's "callback" through
 * CommonUtils.postDataToJs. A cached last address is posted right away; otherwise a
 * current-address request is started and postData runs from its consumer. postData builds
 * {"getLocation": {"id", "code", "data"}}, where code 0 means coordinates are present and code 1
 * means none.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.content.Context;
import android.location.Address;
import android.webkit.WebView;

import com.blankj.utilcode.util.RomUtils;
import com.xiaomi.milocation.GlobalLocationManager;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.utils.log.Logger;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import java.lang.ref.WeakReference;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口供 js 调用，获取地址信息，通过 callback 回传给 js
 */
public final class GetLocationPostDataHandler extends PostDataHandler {

    public static final String HANDLER_KEY = "getLocation";
    public static final String TAG = "GetLocationPostDataHandler";

    public GetLocationPostDataHandler() {
    }

    @Override
    public String handleAction(final WebView webview, final JSONObject param) {
        String method = "requestCurrentAddress";
        Logger.i(TAG, "[getLocation] " + method);
        // The context is taken from the WebView, so webview must be non-null on entry even though
        // the later path holds it only weakly.
        final Context context = webview.getContext();
        Address address = GlobalLocationManager.INSTANCE.getLastAddress(context);

        if (address != null) {
            try {
                postData(webview, param, address);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        } else {
            // Only a weak reference is captured, so a pending location request does not keep a
            // closed page's WebView alive; if it has been collected by the time the address
            // arrives, no reply is sent.
            final WeakReference<WebView> viewRef = new WeakReference<>(webview);
            GlobalLocationManager.INSTANCE.requestCurrentAddress(context, new Consumer<Address>() {
                @Override
                public void accept(Address address) throws Exception {
                    WebView webView = viewRef.get();
                    if (webView != null) {
                        postData(webView, param, address);
                    }
                }
            });
        }
        // Null tells the caller there is no synchronous result; the page must wait for its
        // callback.
        return null;
    }

    private void postData(WebView view, JSONObject param, Address address) throws JSONException {
        String id = param.optString("id");

        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();

        result.put("id", id);
        // code: 有地址信息是 0，无地址信息是 1
        if (address != null && address.hasLatitude() && address.hasLongitude()) {
            result.put("code", 0);
            data.put("adminArea", address.getAdminArea() == null ? "" : address.getAdminArea());
            data.put("latitude", address.getLatitude());
            data.put("locality", address.getLocality() == null ? "" : address.getLocality());
            data.put("longitude", address.getLongitude());
            data.put("ip", NetworkManager.getInstance().getIPAddress(true));
            RomUtils.RomInfo romInfo = RomUtils.getRomInfo();
            String romName = romInfo == null ? "" : (romInfo.getName() == null ? "" : romInfo.getName());
            data.put("phoneBrand", romName);
        } else {
            result.put("code", 1);
        }

        result.put("data", data);

        // 构建 RESULT 数据
        JSONObject resultData = new JSONObject();
        resultData.put(HANDLER_KEY, result);
        String resultDataStr = resultData.toString();
        CommonUtils.postDataToJs(view, param.optString("callback"), resultDataStr);
        Logger.i(TAG, "[getLocation] postDataToJs");
    }

}
