/*
 * Exposes methods to page JavaScript. Each named method looks up a WebActionHandler by a fixed
 * name in WebHandlerManager, passes the WebView and its argument to it, and converts the result
 * with a default. postData accepts a JSON object whose keys name actions. Each object value goes
 * to the handler registered as "PostData_" plus the key, and a non-empty string result is posted
 * back to the page by evaluating a JavaScript call on the WebView's thread. Before that call is
 * built, the callback name is checked and the result is escaped.
 */
package com.xiaomi.xiaoailite.widgets.web;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.handler.BaseActionHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class WebJsBridge {
    private static final String TAG = "CommonJSInterface";

    private WebView webView;
    private WebHandlerManager handlerRegistry;

    /**
     * The three constructors differ only in how the handler registry is obtained: built with no
     * allow list, built from one, or passed in ready-made.
     */
    public WebJsBridge(WebView webView) {
        this.webView = webView;
        this.handlerRegistry = new WebHandlerManager(null);
    }

    public WebJsBridge(WebView webView, List<String> allowActionList) {
        this.webView = webView;
        this.handlerRegistry = new WebHandlerManager(allowActionList);
    }

    public WebJsBridge(WebView webView, WebHandlerManager handlerRegistry) {
        this.webView = webView;
        this.handlerRegistry = handlerRegistry;
    }

    @JavascriptInterface
    public String getMiotLists() {
        // A null result becomes an empty string. Any other value is cast to String.
        WebActionHandler handler = handlerRegistry.get("getMiotLists");
        Object result = handler.handleAction(webView, null);
        return result != null ? (String) result : "";
    }

    @JavascriptInterface
    public void launchApp(String jsonString) {
        WebActionHandler handler = handlerRegistry.get("launchApp");
        handler.handleAction(webView, jsonString);
    }

    @JavascriptInterface
    public void launchAppByIntent(String jsonString) {
        WebActionHandler handler = handlerRegistry.get("launchAppByIntent");
        handler.handleAction(webView, jsonString);
    }

    @JavascriptInterface
    public boolean isInstalled(final String pkgName) {
        WebActionHandler handler = handlerRegistry.get("isInstalled");
        Object result = handler.handleAction(webView, pkgName);
        // A null result is reported as false.
        return result != null ? (Boolean) result : false;
    }

    @JavascriptInterface
    public void launchSkillActivity() {
        WebActionHandler handler = handlerRegistry.get("launchSkillActivity");
        handler.handleAction(webView, null);
    }

    @JavascriptInterface
    public int getVersion() {
        WebActionHandler handler = handlerRegistry.get("getVersion");
        Object result = handler.handleAction(webView, null);
        // A null result is reported as -1.
        return result != null ? (Integer)result : -1;
    }

    @JavascriptInterface
    public boolean isSelteToLite() {
        WebActionHandler handler = handlerRegistry.get("isSelteToLite");
        Object result = handler.handleAction(webView, null);
        // Unlike isInstalled, a null result is reported as true here.
        return result != null ? (Boolean)result : true;
    }

    @JavascriptInterface
    public void setTitle(String jsonString) {
        WebActionHandler handler = handlerRegistry.get("setTitle");
        handler.handleAction(webView, jsonString);
    }

    @JavascriptInterface
    public void postData(String jsonString) {
        Logger2.d(TAG, "[postData] js => native msg " + jsonString);
        // Each action runs independently. An action without a handler, or one with an empty
        // result, is skipped without affecting the others.
        Map<String, JSONObject> map = parsePostData(jsonString);
        Set<String> set = map.keySet();
        if (set == null) {
            Logger2.d(TAG, "[postData] key set is null!");
            return;
        }

        for (String action : set) {
            handlePostDataAction(action, map.get(action));
        }
    }

    private Map<String, JSONObject> parsePostData(String jsonString) {
        // For '{"share":{"callback":"onShare"},"x":5}' the map holds only "PostData_share"; "x" is
        // dropped because its value is not an object. Invalid JSON is logged and yields whatever
        // was parsed so far, usually an empty map.
        Map<String, JSONObject> map = new HashMap<String, JSONObject>();
        try {
            JSONObject postDataJson = new JSONObject(jsonString);
            Iterator it = postDataJson.keys();
            if (it == null) {
                return null;
            }

            while (it.hasNext()) {
                String key = (String) it.next();
                JSONObject value = postDataJson.optJSONObject(key);
                if (!StringUtils.isEmpty(key) && value != null) {
                    // The prefix keeps postData actions in a separate namespace from the direct
                    // methods above inside the same registry.
                    map.put("PostData_" + key, value);
                }
            }
        } catch (Exception e) {
            Logger2.d(TAG, e.getMessage());
        }
        return map;
    }

    private void handlePostDataAction(final String action, JSONObject actionData) {
        // Captured in a final local so the posted Runnable can use it.
        final WebView currentWebView = webView;
        String result=null;
        if (currentWebView == null) {
            return;
        }
        final WebActionHandler handler = handlerRegistry.get(action);
        // Only BaseActionHandler instances are used, because their handleAction takes the
        // JSONObject and returns a String.
        if(handler == null || !(handler instanceof BaseActionHandler)) {
            return;
        }
        BaseActionHandler baseHandler = (BaseActionHandler)handler;

        JSONObject value = actionData;
        try {
            if (value == null) {
                value = new JSONObject();
            }
            result = baseHandler.handleAction(currentWebView, value);
            Logger2.d(TAG, "handlePostDataAction result: " + result);
        } catch (Exception e) {
            Logger2.d(TAG, e.getMessage());
        }

        // A null or empty result means nothing is sent back to the page.
        if (TextUtils.isEmpty(result)) {
            Logger2.d(TAG, "handlePostDataAction result is null");
            return;
        }

        // 未指定callback时回调默认的postData方法
        final String callbackName = value.optString("callback");
        // An empty callback falls back to the page's postData function. A non-empty one must be a
        // dotted identifier path, otherwise the result is dropped.
        if (!TextUtils.isEmpty(callbackName) && !isValidCallbackName(callbackName)) {
            Logger2.w(TAG, "handlePostDataAction invalid callback name");
            return;
        }
        // Escaped so the result cannot end the single-quoted literal it is placed in.
        final String resultText = escapeJsString(result);

        // JavascriptInterface methods run off the UI thread, so the call back into the page is
        // posted to the WebView.
        currentWebView.post(new Runnable() {

            @Override
            public void run() {
                // With callback "onShare" and result it's, this yields
                // javascript:onShare('it\'s');
                String javascriptStr = String.format("javascript:%s('%s');",
                        (TextUtils.isEmpty(callbackName)
                                ? "postData"
                                : callbackName), resultText);
                Logger2.d(TAG, "Evaluate javascript " + javascriptStr);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    /*
                     * 系统WebView在4.4以下版本无evaluateJavascript方法，兼容处理
                     */
                    try {
                        currentWebView.evaluateJavascript(javascriptStr, null);
                    } catch (Exception e) {
                        Logger2.w(TAG, "evaluateJavascript failed e = " + e);
                    }
                } else {
                    currentWebView.loadUrl(javascriptStr);
                }
            }
        });
    }

    /**
     * The split keeps trailing empty parts because of the -1 limit, so "a.", ".a" and "a..b" are
     * rejected. Each part must start with a Java identifier start character and continue with
     * identifier characters, so "app.onShare" passes while "f();x" fails.
     */
    private static boolean isValidCallbackName(String name) {
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<' || c == '>' || c == '%') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
