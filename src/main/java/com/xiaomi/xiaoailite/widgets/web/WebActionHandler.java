package com.xiaomi.xiaoailite.widgets.web;

import android.webkit.WebView;

/**
 * Web intent/action handler.
 *
 * @param <T> Result type.
 * @param <K> Argument type.
 */
public abstract class WebActionHandler<T, K> {
    /**
     * PART 1: General actions.
     */
    public static final String ACTION_GET_VERSION = "getVersion";
    public static final String ACTION_IS_INSTALLED = "isInstalled";
    public static final String ACTION_LAUNCH_APP = "launchApp";
    public static final String ACTION_LAUNCH_APP_BY_INTENT = "launchAppByIntent";
    public static final String ACTION_LAUNCH_SKILL_ACTIVITY = "launchSkillActivity";
    public static final String ACTION_IS_SELTETO_LITE = "isSelteToLite";
    public static final String ACTION_SET_TITLE = "setTitle";
    /**
     * Not among the defaults WebHandlerManager registers, so it needs an initializer to be
     * handled.
     */
    public static final String ACTION_GET_MIOT_LISTS = "getMiotLists";

    /**
     * Prepended to the action name to form the key in WebHandlerManager.put. The default adds
     * nothing and leaves the bare action name.
     */
    public String getPreSuffix() {
        return "";
    }

    /**
     * Handle action operation.
     *
     * @param webView A web view to execute javascript.
     * @param arg     Argument
     * @return Operation result of the action, a json object perhaps.
     */
    public abstract T handleAction(WebView webView, K arg);
}
