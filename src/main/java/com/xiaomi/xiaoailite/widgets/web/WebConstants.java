package com.xiaomi.xiaoailite.widgets.web;

/**
 * KEY_WEB_BUILDER carries the int key returned by H5Utils.saveWebBuilder, not the builder itself.
 */
public class WebConstants {

    /**
     * Action of start browser and web activity.
     */
    public static final String ACTION_BROWSER_ACTIVITY_START = "action_browser_activity_start";
    public static final String ACTION_BROWSER_ACTIVITY_RESUME = "action_browser_activity_resume";
    public static final String ACTION_BROWSER_ACTIVITY_STOP = "action_browser_activity_stop";

    public static final String KEY_FINISH_WHEN_BACK = "key_finish_when_back";

    public static final String KEY_URL = "key_url";

    /**
     * WebBuilder object bus
     */
    public static final String KEY_WEB_BUILDER = "key_web_builder";

    public static final String KEY_CALLBACK = "key_callback";

    /**
     * Scheme is https.
     */
    public static final String SCHEME_HTTPS = "https";

    /**
     * Entries beginning with a dot match any host under them; the others match the host itself and
     * hosts under it. help.example is the app's own help site, which the help and error pages of
     * the headset part open (HelpActivity, HintErrorWebActivity).
     */
    public static final String[] DOMAIN_SUFFIXES = {".brand-a.example", ".brand-os.example", ".brand-main.example",
            ".brand-img.example", ".brand-a-cn.example", ".brand-os-cn.example", ".brand-main-cn.example",
            ".brand-main-net.example", "help.example"};

}
