/*
 * Turns app events into statistics calls: each report method validates its arguments, optionally
 * packs them into a flat JSONObject through putParam, and hands the event name with the category
 * "common" to StatTracker, usually with a debug log. Separately, static volatile fields hold page
 * timestamps and per-query attributes, exposed through getters and setters on the single INSTANCE.
 * reportQueryInfo sends its arguments rather than the stored fields, then resets the foreground,
 * ASR-input and origin fields to their defaults.
 */
package com.xiaomi.xiaoailite.application.statistic.event;

import android.text.TextUtils;

import com.xiaomi.xiaoailite.utils.log.Logger2;

import kotlin.Deprecated;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated(message = "2.7.20之后不再使用")
public final class SelteToStatReporter {
    /**
     * Only used as the Logger2 tag; it is never sent with any event.
     */
    private static final String TAG = "XAStatHelper";

    /**
     * Static fields initialise in textual order, so INSTANCE is built before the later string
     * defaults are assigned; this is harmless only because the constructor reads no fields.
     */
    public static final SelteToStatReporter INSTANCE = new SelteToStatReporter();

    private SelteToStatReporter() {}

    /**
     * Values for a current_page parameter, matching the homepage and dialogue names listed on
     * reportNavigationAddDeviceClick.
     */
    public static final String PAGE_HOMEPAGE = "homepage";
    public static final String PAGE_DIALOGUE = "dialogue";

    /**
     * Values for the origin argument of reportQueryInfo; each is non-empty, so a query with any of
     * them is sent.
     */
    public static final String ORIGIN_VOICE_BUTTON_HOMEPAGE = "voicebutton_homepage"; // 首页语音入口
    public static final String ORIGIN_VOICE_BUTTON_DIALOGUE = "voicebutton_dialogue"; // 对话页语音入口
    public static final String ORIGIN_SPEAKER_SHORT_PRESS = "speaker_shortpress";
    public static final String ORIGIN_SPEAKER_LONG_PRESS = "speaker_longpress";
    public static final String ORIGIN_TEXT_INPUT = "text_input";

    public static final String ORIGIN_HOMEPAGE_SKILL = "homepage_skill"; // 首页skill 卡片
    public static final String ORIGIN_CONTINUE_INPUT = "continue_input";

    /**
     * Plain stored stamps that start at 0; nothing here subtracts them, and the duration reporters
     * take an already computed duration instead.
     */
    private static volatile long useStartTime;
    private static volatile long useEndTime;
    private static volatile long homepageStartTime;
    private static volatile long homepageEndTime;
    private static volatile long dialoguePageStartTime;
    private static volatile long dialoguePageEndTime;
    /**
     * Flags are kept as the strings "1" and "0"; "1" is the value resetQueryInfo restores.
     */
    private static volatile String queryIsForeground = "1";

    /**
     * These accessors are instance methods over static fields, so every caller sees the same
     * values through INSTANCE.
     */
    public final String getMHasAsrInput() {
        return queryHasAsrInput;
    }

    public final void setMHasAsrInput(String value) {
        // Rejects null, so a setter can never leave the string field null; "<set-?>" is the
        // parameter name reported on failure.
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        queryHasAsrInput = value;
    }

    public final String getMOrigin() {
        return queryOrigin;
    }

    public final void setMOrigin(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        queryOrigin = value;
    }

    public final String getMIsLogin() {
        return queryIsLogin;
    }

    public final void setMIsLogin(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        queryIsLogin = value;
    }

    public final String getMCurrentPage() {
        return currentPage;
    }

    public final void setMCurrentPage(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        currentPage = value;
    }

    /**
     * Declared after the accessors that use them, which is fine because static initialisers finish
     * before any method can run.
     */
    private static volatile String queryHasAsrInput = "0";
    private static volatile String queryOrigin = "";

    /**
     * Unlike the other query fields, queryIsLogin and currentPage are not cleared by
     * resetQueryInfo and keep their values across queries.
     */
    private static volatile String queryIsLogin = "";

    // 当前页面
    private static volatile String currentPage = "";

    public final long getMUseStartTime() {
        return useStartTime;
    }

    public final void setMUseStartTime(long value) {
        useStartTime = value;
    }

    public final long getMUseEndTime() {
        return useEndTime;
    }

    public final void setMUseEndTime(long value) {
        useEndTime = value;
    }

    public final long getMHomepageStartTime() {
        return homepageStartTime;
    }

    public final void setMHomepageStartTime(long value) {
        homepageStartTime = value;
    }

    public final long getMHomepageEndTime() {
        return homepageEndTime;
    }

    public final void setMHomepageEndTime(long value) {
        homepageEndTime = value;
    }

    public final long getMDialoguePageStartTime() {
        return dialoguePageStartTime;
    }

    public final void setMDialoguePageStartTime(long value) {
        dialoguePageStartTime = value;
    }

    public final long getMDialoguePageEndTime() {
        return dialoguePageEndTime;
    }

    public final void setMDialoguePageEndTime(long value) {
        dialoguePageEndTime = value;
    }

    public final String getMIsForeground() {
        return queryIsForeground;
    }

    public final void setMIsForeground(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        queryIsForeground = value;
    }

    /**
     * Three separate volatile writes: each is visible to other threads, but a reader may see a mix
     * of old and reset values while this runs.
     */
    private final void resetQueryInfo() {
        queryIsForeground = "1";
        queryHasAsrInput = "0";
        queryOrigin = "";
    }

    /**
     * 全双工语音指令上报
     */
    public final void reportFullDuplexResult(String requestId, JSONArray instruction) {
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        Intrinsics.checkNotNullParameter(instruction, "instruction");
        // The instruction array is nested unchanged under "instructions", next to the request id.
        JSONObject params = new JSONObject();
        putParam(params, "requestId", requestId);
        putParam(params, "instructions", instruction);
        StatTracker.onEventWithValue("common", "full_duplex_result", params);
    }

    /**
     * 用户前后台使用时间上报
     *
     * @param launchDuration 本次App使用时长
     */
    public final void reportUseDuration(long launchDuration) {
        // The duration goes out as the event value with no unit conversion, so it carries whatever
        // unit the caller measured in.
        StatTracker.onEventWithValue("common", "foreground_stay_time", launchDuration);
        Logger2.logDebug(TAG, "foreground " + launchDuration);
    }

    /**
     * 新用户
     */
    public final void reportNewUser() {
        StatTracker.onEvent("common", "new_user");
    }

    /**
     * 用户进入对话框使用时间上报
     *
     * @param launchDuration 在对话页停留时长
     */
    public final void reportDialoguePageDuration(long launchDuration) {
        StatTracker.onEventWithValue("common", "dialogue_stay_time", launchDuration);
        Logger2.logDebug(TAG, "usage duration :" + launchDuration);
    }

    public final void reportDialoguePageShow() {
        StatTracker.onEvent("common", "dialogue_pageview");
    }

    /**
     * 首页banner 曝光
     *
     * @param bannerId Banner id
     */
    public final void reportHomepageBannerDisplay(String bannerId) {
        Intrinsics.checkNotNullParameter(bannerId, "bannerId");
        // A one-key object; the click report below builds the same shape under a different event
        // name.
        JSONObject params = new JSONObject();
        putParam(params, "banner_id", bannerId);
        StatTracker.onEventWithParams("common", "homepage_banner_display", params);
        Logger2.logDebug(TAG, "BannerId: " + bannerId);
    }

    /**
     * 首页banner 点击
     */
    public final void reportHomepageBannerClick(String bannerId) {
        Intrinsics.checkNotNullParameter(bannerId, "bannerId");
        JSONObject params = new JSONObject();
        putParam(params, "banner_id", bannerId);
        StatTracker.onEventWithParams("common", "homepage_banner_click", params);
        Logger2.logDebug(TAG, "BannerId: " + bannerId);
    }

    /**
     * The source string is sent directly as the event value instead of inside a params object.
     */
    public final void reportHomepageShow(String from) {
        Intrinsics.checkNotNullParameter(from, "from");
        Logger2.logDebug(TAG, "from " + from);
        StatTracker.onEventWithValue("common", "homepage_pageview", from);
    }

    /**
     * 首页Skill模块
     *
     * @param cardType 卡片类型
     * @param skillId skill_id
     * @param skillTitle skill标题
     * @param skillQuery skill对应Queary
     */
    public final void reportHomepageSkillDisplay(String cardType, String skillId, String skillTitle, String skillQuery) {
        Intrinsics.checkNotNullParameter(cardType, "cardType");
        Intrinsics.checkNotNullParameter(skillId, "skillId");
        Intrinsics.checkNotNullParameter(skillTitle, "skillTitle");
        Intrinsics.checkNotNullParameter(skillQuery, "skillQuery");
        // Four keys in a fixed set; the click report builds the same object, so the two events can
        // be matched on skill_id.
        JSONObject params = new JSONObject();
        putParam(params, "card_type", cardType);
        putParam(params, "skill_id", skillId);
        putParam(params, "skill_title", skillTitle);
        putParam(params, "skill_query", skillQuery);
        StatTracker.onEventWithParams("common", "homepage_skill_display", params);
        Logger2.logDebug(TAG, "cardType: " + cardType + ", skillId " + skillId + "， " +
            "skillTitle " + skillTitle + ", skillQuery " + skillQuery + " ");
    }

    /**
     * 首页Skill点击模块
     *
     * @param cardType 卡片类型
     * @param skillId skill_id
     * @param skillTitle skill标题
     * @param skillQuery skill对应Queary
     */
    public final void reportHomepageSkillClick(String cardType, String skillId, String skillTitle, String skillQuery) {
        Intrinsics.checkNotNullParameter(cardType, "cardType");
        Intrinsics.checkNotNullParameter(skillId, "skillId");
        Intrinsics.checkNotNullParameter(skillTitle, "skillTitle");
        Intrinsics.checkNotNullParameter(skillQuery, "skillQuery");
        JSONObject params = new JSONObject();
        putParam(params, "card_type", cardType);
        putParam(params, "skill_id", skillId);
        putParam(params, "skill_title", skillTitle);
        putParam(params, "skill_query", skillQuery);
        StatTracker.onEventWithParams("common", "homepage_skill_item_click", params);
        Logger2.logDebug(TAG, "cardType: " + cardType + ", skillId " + skillId + "， " +
            "skillTitle " + skillTitle + ", skillQuery " + skillQuery + " ");
    }

    /**
     * 新用户引导页跳过
     */
    public final void reportNewUserGuideSkip() {
        StatTracker.onEvent("common", "new_user_guide_skip");
    }

    /**
     * 用户在首页使用时间上报
     *
     * @param launchDuration 在首页停留时长
     */
    public final void reportHomepageDuration(long launchDuration) {
        StatTracker.onEventWithValue("common", "homepage_stay_time", launchDuration);
        Logger2.logDebug(TAG, "Page Usage :" + launchDuration);
    }

    /**
     * 首页下拉刷新
     */
    public final void reportHomepagePullRefresh() {
        StatTracker.onEvent("common", "homepage_pullrefresh");
    }

    public final void reportSkillDetailPageShow() {
        StatTracker.onEvent("common", "skilldetail_pageview");
    }

    /**
     * 新用户引导后，点小爱语音按钮
     */
    public final void reportNewUserGuideVoiceButtonClick() {
        StatTracker.onEvent("common", "new_user_guide_voicebutton_click");
    }

    /**
     * The currentPage parameter hides the static field of the same name, so the argument is sent
     * and the stored page is ignored.
     */
    public final void reportNavigationAvatarClick(String currentPage, String isLogin) {
        Intrinsics.checkNotNullParameter(currentPage, "currentPage");
        Intrinsics.checkNotNullParameter(isLogin, "isLogin");
        JSONObject params = new JSONObject();
        putParam(params, "current_page", currentPage);
        putParam(params, "is_login", isLogin);
        StatTracker.onEventWithParams("common", "navigation_avator_click", params);
        Logger2.logDebug(TAG, "current page: " + currentPage + " needLogin: " + isLogin);
    }

    /**
     * 首页导航栏点击加添设备
     *
     * @param currentPage 当前页面名称 homepage-首页， dialogue-对话页
     */
    public final void reportNavigationAddDeviceClick(String currentPage) {
        Intrinsics.checkNotNullParameter(currentPage, "currentPage");
        JSONObject params = new JSONObject();
        putParam(params, "current_page", currentPage);
        StatTracker.onEventWithParams("common", "navigation_add_device_click", params);
        Logger2.logDebug(TAG, "Current Page :" + currentPage);
    }

    /**
     * 对话框导航栏语音按钮
     *
     * @param currentPage 当前页面
     */
    public final void reportToolbarVoiceButtonClick(String currentPage) {
        Intrinsics.checkNotNullParameter(currentPage, "currentPage");
        JSONObject params = new JSONObject();
        putParam(params, "current_page", currentPage);
        StatTracker.onEventWithParams("common", "toolbar_voicebutton_click", params);
        Logger2.logDebug(TAG, "Current Page: " + currentPage);
    }

    /**
     * Same shape as the voice-button report, differing only in event name.
     */
    public final void reportToolbarKeyboardClick(String currentPage) {
        Intrinsics.checkNotNullParameter(currentPage, "currentPage");
        JSONObject params = new JSONObject();
        putParam(params, "current_page", currentPage);
        StatTracker.onEventWithParams("common", "toolbar_keyboard_click", params);
        Logger2.logDebug(TAG, "Current Page: " + currentPage);
    }

    /**
     * Same single current_page payload under the more-info event name.
     */
    public final void reportToolbarMoreInfoClick(String currentPage) {
        Intrinsics.checkNotNullParameter(currentPage, "currentPage");
        JSONObject params = new JSONObject();
        putParam(params, "current_page", currentPage);
        StatTracker.onEventWithParams("common", "toolbar_moreinfo_click", params);
        Logger2.logDebug(TAG, "Current Page :" + currentPage);
    }

    /**
     * Sends only its arguments and never reads the stored query fields, so a caller wanting them
     * must pass the getter values in.
     */
    public final void reportQueryInfo(String isForeground, String hasAsrInput, String origin, String reqId) {
        Intrinsics.checkNotNullParameter(isForeground, "isForeground");
        Intrinsics.checkNotNullParameter(hasAsrInput, "hasAsrInput");
        Intrinsics.checkNotNullParameter(origin, "origin");
        JSONObject params = new JSONObject();
        putParam(params, "is_foreground", isForeground);
        putParam(params, "has_asr_input", hasAsrInput);
        putParam(params, "origin", origin);
        // reqId is not null-checked; org.json's put with a null value removes the key, so a null
        // id leaves requestId out of the payload.
        putParam(params, "requestId", reqId);
        // An empty origin suppresses the event: with origin "" the params are built and logged but
        // no "query" event is sent.
        if (!TextUtils.isEmpty(origin)) {
            StatTracker.onEventWithParams("common", "query", params);
        }
        Logger2.logDebug(TAG, "isForeground : " + isForeground + ", hasAsrInput: " + hasAsrInput + " origin " + origin);
        // Runs whether or not the event was sent, so defaults are restored even after a skipped
        // query.
        resetQueryInfo();
    }

    /** org.json's put declares JSONException, which only a non-finite number raises. */
    private static void putParam(JSONObject params, String key, Object value) {
        // On failure only this key is dropped and logged; the caller still sends the event with
        // the remaining keys.
        try {
            params.put(key, value);
        } catch (org.json.JSONException e) {
            Logger2.logError(TAG, "putParam " + key + ": " + e.getMessage());
        }
    }
}
