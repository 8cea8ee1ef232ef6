/*
 * Base for web action handlers whose handleAction takes a JSONObject and returns a String, and
 * also the place for the action-name strings shared by the handler package. Subclasses supply only
 * handleAction, because getPreSuffix is already fixed to PREFIX_POST_DATA for every one of them.
 */
package com.xiaomi.xiaoailite.widgets.web.handler;

import android.webkit.WebView;

import com.xiaomi.xiaoailite.widgets.web.WebActionHandler;

import org.json.JSONObject;

/**
 * Basic WebActionHandler
 */
public abstract class BaseActionHandler extends WebActionHandler<String, JSONObject> {
    /**
     * Returned by getPreSuffix for all subclasses; a subclass that needs another prefix has to
     * override getPreSuffix.
     */
    public static final String PREFIX_POST_DATA = "PostData_";

    /**
     * Action names kept as plain string keys; no code in this class reads them, so they are there
     * only for callers that match on them.
     */
    public static final String GET_USER_INFO = "getUserInfo";
    public static final String GET_MIOT_LISTS = "getMiotLists";
    public static final String SHOW_DEVICE_ADD_VIEW = "showDeviceAddView";

    public static final String IS_INSTALLED = "isInstalled";
    public static final String LAUNCH_APP = "launchApp";

    public static final String OPEN_WEB_PAGE = "openWebPage";
    public static final String GET_LITE_UA = "getLiteua";
    public static final String OPERATE_IMAGE = "operateImage";

    public static final String QUERY_ACTION = "queryAction";
    public static final String BANNER_CLICK = "bannerClick";
    public static final String APP_VERSION = "appVersion";
    public static final String MORE_SKILL = "moreSkill";
    public static final String CARD_CLICK = "cardClick";
    public static final String LOGIN = "login";

    public static final String CHANGE_BG = "changeBg";
    public static final String REFRESH_TOKEN = "refreshToken";
    public static final String RE_REQUEST = "reRequest";
    public static final String START_ASR = "startAsr";

    @Override
    public String getPreSuffix() {
        return PREFIX_POST_DATA;
    }

    /**
     * post data.
     * @param webView WebView
     * @param data data
     * @return post data
     */
    @Override
    public abstract String handleAction(WebView webView, JSONObject data);
}
