/*
 * Holds the app's fixed web and store addresses, plus endpoint URLs that are built by adding a
 * path to a host picked from SpeechEngineHelper's environment flags. The four host getters check
 * the preview flag first, then preview4test, then (in two of them) staging, and otherwise return
 * the production host. Every host-based constant is computed once, when the class is first
 * initialised, so SpeechEngineHelper must already be in its final state at that moment. Flipping a
 * flag later changes only what the getters return, not the constants. Constants containing %s are
 * format templates that callers fill in order.
 */
package com.xiaomi.xiaoailite.application.utils;

import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;

public class ApiUrls {

    public static final String MARKET_DETAILS_URL_PREFIX = "market://details?id";
    /**
     * Ends with an empty id= value, so a package name is appended directly, as
     * XIMALAYA_DETAILS_URL does for one package.
     */
    public static final String APP_MI_DETAILS_URL = "http://appstore.assistant.example/details?id=";
    /**
     * 喜马拉雅详情页面的URL
     */
    public static final String XIMALAYA_DETAILS_URL =  "http://appstore.assistant.example/details?id=com.ximalaya.ting.android";
    /**
     * 应用图标的URL
     */
    public static final String QQ_ICON_URL = "https://pp.myapp.com/ma_icon/0/icon_1183129_1551769648/96";
    /**
     * 账号注销相关的URL
     */
    public static final String ACCOUNT_DELETE_URL = "https://account.assistant.example/pass/del";
    /**
     * 隐私数据分享相关的URL
     */
    public static final String PRIVACY_SHARE_URL = "https://privacy.assistant.example/selteto-lite-share/zh_CN/";
    /**
     * 小爱同学协议相关的URL
     */
    public static final String PROTOCOL_URL = "https://portal.assistant.example/sns#/xiaoailite/protocol";
    /**
     * 小爱同学隐私政策相关的URL
     */
    public static final String PRIVACY_URL = "https://privacy.assistant.example/selteto_lite/zh_CN/";

    /**
     * 首页推荐
     */
    public static final String RECOMMEND_URL = getHost() + "/h5/i-ai-mi-com-selteto-lite/#/recommend";

    /**
     * 训练计划
     */
    public static final String TRAINING_PLAN_URL = getHost() + "/h5/i-ai-mi-com-selteto-lite/#/trainingPlan";

    /**
     * 提醒事项日程通知
     */
    public static final String SCHEDULE_URL = getHost() + "/h5/precache/ai-schedule/?showTitlebar=0";

    /**
     * 我的红包活动
     */
    public static final String PRIZE_URL = getHost() + "/h5/ai-redpaper/#/myPrize";
    /**
     * 音乐定制
     */
    public static final String MUSIC_TONE_URL = getHost() + "/activity/om-music-tone/#/?source=androidCenter";
    /**
     * 我的训练
     */
    public static final String MY_TRAINING_URL = getHost() + "/h5/i-ai-mi-com-selteto-lite/#/myTraining";

    /**
     * 节日提醒
     */
    public static final String ANNIVERSARY_URL = getHost() + "/h5/ai-personal-info-fe/#/anniversary/?showTitlebar=0";

    //全部技能页面
    public static final String ALL_SKILL_URL = getHost() + "/h5/i-ai-mi-com-selteto-lite/#/allSkill";

    //个性设置信息界面连接
    public static final String PERSONAL_INFO_URL = getHost() + "/h5/ai-personal-info-fe/";

    //获取所有设备列表的URL
    public static final String DEVICE_LIST_URL = getApiHost() + "/aivs/oauth/device_list";

    //获取小爱同学文件的URL
    public static final String AI_AUTH_FILE_URL = getHost() + "/aiauth/file";

    // 查询日程设置状态
    public static final String REMIND_SETTING_QUERY_URL = getHost() + "/userPortrait/api/remind/setting/device/query/grouped";

    // 日程设置状态修改
    public static final String REMIND_SETTING_UPDATE_URL = getHost() + "/userPortrait/api/remind/setting/device/update";

    // 设备通知列表
    public static final String DEVICE_MESSAGE_LIST_URL = getHost() + "/userPortrait/api/device/message/list";

    // 更新设备通知状态
    public static final String DEVICE_MESSAGE_UPDATE_URL = getHost() + "/userPortrait/api/device/message/update";

    // 课程首页面
    public static final String COURSE_SETTING_URL = getHost() +"/course/setting";

    // 课程列表页面
    public static final String COURSE_INFO_DAY_URL = getHost() +"/course/courseInfoDay";

    /**
     * 歌单详情的接口
     */
    public static final String SONGLIST_DETAIL_URL =
            getHost() + "/api/qq_proxy_cache/get_songlist_detail?dissid=%s&page=%s&page_size=%s";

    /**
     * 排行榜详情的列表
     */
    public static final String TOPLIST_INFO_URL =
            getHost() + "/api/qq_proxy_cache/get_toplist_info?top_id=%s&page=%s&page_size=%s";

    /**
     * 分类详情的接口
     */
    public static final String LIBRARY_CATEGORY_DETAIL_URL =
            getHost() + "/api/qq_proxy_cache/library_category?oper_type=get_category_detail&category_id=%s";

    /**
     * 分类歌曲列表接口
     */
    public static final String LIBRARY_CATEGORY_SONGS_URL =
            getHost() + "/api/qq_proxy_cache/library_category?oper_type=get_category_song&category_id=%s";

    /**
     * 用户反馈授权接口
     */
    public static final String FEEDBACK_OAUTH_URL =
            getApiHost() + "/feedback/reporting/oauth";

    /**
     * The ptts, tts and share endpoints are built on the speech host, so unlike the portal-based
     * URLs above they also have a staging variant.
     */
    public static final String PTTS_LIST_URL  = getSpeechHost() + "/speech/v1.0/ptts/list";

    public static final String PTTS_MODEL_URL = getSpeechHost() + "/speech/v1.0/ptts/model";

    public static final String TTS_URL = getSpeechHost() + "/speech/v1.0/tts";

    public static final String PTTS_SHARE_URL = getSpeechHost() + "/speech/v1.0/ptts/share";

    public static final String PTTS_TONE_URL = getSpeechHost() + "/speech/v1.0/ptts/tone";

    /**
     * Both account-logout endpoints use the delete-service host, which matches getHost except that
     * it adds a staging branch.
     */
    public static final String DELETE_OAUTH_LOGOUT_URL = getDeleteServiceHost() + "/api/user/privacy/information/oauth/logout";

    public static final String DELETE_VISITORS_LOGOUT_URL = getDeleteServiceHost() + "/api/user/privacy/information/visitors/logout";

    /**
     * Has no staging branch, so with only the staging flag on this still returns the production
     * API host; if both preview flags are on, preview wins because it is checked first.
     */
    public static String getApiHost() {
        if (SpeechEngineHelper.isPreviewOn()) {
            return "http://api-preview.assistant.example";
        } else if (SpeechEngineHelper.isPreview4TestOn()) {
            return "https://preview4test-api.assistant.example";
        } else {
            return "https://api.assistant.example";
        }
    }

    /**
     * Returns the same hosts as getHost for preview, preview4test and production, plus a separate
     * staging portal host.
     */
    public static String getDeleteServiceHost() {
        if (SpeechEngineHelper.isPreviewOn()) {
            return "https://preview.portal.assistant.example";
        } else if (SpeechEngineHelper.isPreview4TestOn()) {
            return "https://preview4test.portal.assistant.example";
        } else if (SpeechEngineHelper.isStagingOn()) {
            return "http://portal-staging.assistant.example";
        } else {
            return "https://portal.assistant.example";
        }
    }

    /**
     * Base for most portal page and API URLs above; the branches are checked in the order shown,
     * so the first flag that is on decides the host.
     */
    public static String getHost() {
        if (SpeechEngineHelper.isPreviewOn()) {
            return "https://preview.portal.assistant.example";
        } else if (SpeechEngineHelper.isPreview4TestOn()) {
            return "https://preview4test.portal.assistant.example";
        } else {
            return "https://portal.assistant.example";
        }
    }

    /**
     * Checks four states in order (preview, preview4test, staging, production) and returns the
     * first matching speech host.
     */
    public static String getSpeechHost() {
        if (SpeechEngineHelper.isPreviewOn()) {
            return "https://speech-preview.assistant.example";
        } else if (SpeechEngineHelper.isPreview4TestOn()) {
            return "https://preview4test-speech.assistant.example";
        } else if (SpeechEngineHelper.isStagingOn()) {
            return "http://speech-staging.assistant.example";
        } else {
            return "https://speech.assistant.example";
        }
    }
}
