/*
 * Launches BrowserActivity or WebActivity for a WebBuilder, builds a bare WebView from one, and
 * reports which of those activities is on top. The builder is not put into the Intent itself. Each
 * launch parks it in a static SparseArray under its hashCode and puts only that int key in the
 * extra KEY_WEB_BUILDER, and getWebBuilder later hands the builder back and drops it. The url
 * overloads wrap the url in a fresh WebBuilder. The boolean overloads turn hasNewTask into
 * FLAG_ACTIVITY_NEW_TASK or 0 before reaching the int-flag methods that build the Intent.
 */
package com.xiaomi.xiaoailite.widgets.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.webkit.WebView;

import com.blankj.utilcode.util.StringUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebCreator;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.R;
import com.xiaomi.xiaoailite.widgets.web.params.WebBuilder;

public class H5Utils {
    private static final String TAG = "H5Utils";
    /**
     * Pending builders keyed by hashCode. saveWebBuilder creates it lazily, so it stays null until
     * the first save, and each entry stays until getWebBuilder takes it.
     */
    private static SparseArray<WebBuilder> builders;

    /**
     * Single-use lookup: a found builder is removed before it is returned. A second call with the
     * same key returns null, as does any call made before the first save.
     */
    public static WebBuilder getWebBuilder(int hashCode) {
        if (builders != null) {
            WebBuilder builder = builders.get(hashCode);
            if (builder == null) {
                return null;
            }
            builders.remove(hashCode);
            Logger2.i(TAG, "[getWebBuilder], hashCode is "+hashCode);
            return builder;
        }
        return null;
    }

    public static boolean isBrowserActivityInTop() {
        boolean isBrowserActivity = false;
        try {
            // Any exception from the top-activity lookup is swallowed and leaves the answer false.
            isBrowserActivity = com.xiaomi.xiaoailite.utils.ActivityUtils.getTopActivity() instanceof BrowserActivity;
        } catch (Exception e) {
        }
        Logger2.d(TAG, "isBrowserActivityInTop " + isBrowserActivity);
        return isBrowserActivity;
    }

    /**
     * 判断当前栈顶的是否是指定url的WebActivity
     */
    public static boolean isWebActivityInTop(String url) {
        boolean isTargetWebActivity = false;
        try {
            Activity topActivity = com.xiaomi.xiaoailite.utils.ActivityUtils.getTopActivity();
            if (topActivity == null) {
                return false;
            }
            // 判断是否是 WebActivity, 不确定栈中的 WebActivity 是否是目标的 Url.
            boolean resultWebActivity = topActivity instanceof WebActivity;
            // 判断url是否相同
            if (!StringUtils.isEmpty(url)) {
                // The page url is read from a tag on the top activity's decor view under
                // widgets_webview_url. A missing tag gives null, which never equals a non-empty
                // url, and a tag that is not a String throws, so the catch leaves false.
                String topActivityUrl = (String) topActivity.getWindow()
                        .getDecorView().getTag(R.id.widgets_webview_url);
                boolean isSameUrl = StringUtils.equals(url, topActivityUrl);
                isTargetWebActivity = resultWebActivity && isSameUrl;
            } else {
                // With a null or empty url, any WebActivity on top counts, whatever page it shows.
                isTargetWebActivity = resultWebActivity;
            }
        } catch (Exception e) {
        }
        Logger2.d(TAG, "isWebActivityInTop " + isTargetWebActivity);
        return isTargetWebActivity;
    }

    public static int saveWebBuilder(WebBuilder webBuilder) {
        if (builders == null) {
            builders = new SparseArray<>();
        }
        // WebBuilder does not override hashCode, so the key is the object's identity hash. A
        // builder whose key equals one still stored replaces that entry.
        int hashCode = webBuilder.hashCode();
        builders.put(hashCode, webBuilder);
        Logger2.i(TAG, "[saveWebBuilder], hashCode is "+hashCode);
        return hashCode;
    }

    public static void startBrowserActivity(Context context, WebBuilder webBuilder) {
        startBrowserActivity(context, webBuilder, false);
    }

    public static void startBrowserActivity(Context context, WebBuilder webBuilder, int flag) {
        Intent intent = new Intent(context, BrowserActivity.class);
        // The context only names the target class and decides this flag; the launch itself goes
        // through ActivityUtils. A context that is not an Activity cannot start an activity in its
        // own task, so FLAG_ACTIVITY_NEW_TASK is added and the caller's flag is OR-ed on top.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(flag);
        // Only the int key travels in the Intent. getWebBuilder turns it back into the builder,
        // and until then the builder stays in builders.
        intent.putExtra(WebConstants.KEY_WEB_BUILDER, saveWebBuilder(webBuilder));
        ActivityUtils.startActivity(intent);
    }

    public static void startBrowserActivity(Context context, WebBuilder webBuilder, boolean hasNewTask) {
        // true maps to FLAG_ACTIVITY_NEW_TASK and false to 0; with false, a non-Activity context
        // still gets the new-task flag from the int overload.
        startBrowserActivity(context, webBuilder, hasNewTask ? Intent.FLAG_ACTIVITY_NEW_TASK : 0);
    }

    public static void startBrowserActivity(Context context, String url) {
        startBrowserActivity(context, url, false);
    }

    public static void startBrowserActivity(Context context, String url, boolean hasNewTask) {
        Logger2.d(TAG, "[startBrowserActivity] " + url);
        WebBuilder webBuilder = new WebBuilder();
        webBuilder.setUrl(url);
        startBrowserActivity(context, webBuilder, hasNewTask);
    }

    public static void startWebActivity(Context context, WebBuilder webBuilder) {
        // Flag 0 adds nothing, so only a non-Activity context gets FLAG_ACTIVITY_NEW_TASK.
        startWebActivity(context, webBuilder, 0);
    }

    public static void startWebActivity(Context context, WebBuilder webBuilder, int flag) {
        Logger2.d(TAG, "[startWebActivity] " + webBuilder.toString());
        Intent intent = new Intent(context, WebActivity.class);
        // Context is not Activity, launch activity with new task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(flag);
        // This is the same hand-off as in startBrowserActivity: the builder is stored and only its
        // key goes in the extra.
        intent.putExtra(WebConstants.KEY_WEB_BUILDER, saveWebBuilder(webBuilder));
        ActivityUtils.startActivity(intent);
    }

    public static void startWebActivity(Context context, WebBuilder webBuilder, boolean hasNewTask) {
        startWebActivity(context, webBuilder, hasNewTask ? Intent.FLAG_ACTIVITY_NEW_TASK : 0);
    }

    public static void startWebActivity(Context context, String url) {
        WebBuilder builder = new WebBuilder();
        builder.setUrl(url);
        startWebActivity(context, builder);
    }

    @Deprecated
    public static void startWebActivity(Context context, String url, String title) {
        WebBuilder builder = new WebBuilder();
        builder.setUrl(url);
        builder.setTitle(title);
        startWebActivity(context, builder);
    }

    /**
     * The builder needs setParent and setUrl done first, because build checks the activity, url
     * and parent view. The returned WebView is already attached to that parent and loading the
     * url.
     */
    public static WebView startWebView(WebBuilder webBuilder) {
        Logger2.d(TAG, "[startWebView] " + webBuilder.toString());
        AgentWeb agentWeb = webBuilder.build();
        // build returns null when a required parameter is missing or creation throws, and then no
        // WebView is returned either.
        if (agentWeb == null) return null;
        WebCreator creator = agentWeb.getWebCreator();
        return creator.getWebView();
    }
}
