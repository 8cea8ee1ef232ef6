/*
 * Web action that opens one fixed activity in another package with a fixed path extra; the WebView
 * and the Void argument are both ignored, and null is returned.
 */
package com.xiaomi.xiaoailite.widgets.web.handler;

import android.content.Intent;
import android.webkit.WebView;

import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.WebActionHandler;

/**
 * Launch Skill Activity action handler.
 */

public class LaunchSkillActivityHandler extends WebActionHandler<Void, Void> {
    private static final String TAG = "LaunchSkillActivityHandler";

    private static final String VOICE_ASSIST_PACKAGE = "com.miui.voiceassist";
    private static final String SKILL_ACTIVITY_CLASS = "com.xiaomi.voiceassistant.skills.ui.PublicSkillsActivity";
    private static final String EXTRA_PATH_KEY = "EXTRA_PATH";
    /**
     * Sent under EXTRA_PATH; its query values are fixed here and never taken from the page.
     */
    private static final String SKILL_LIST_PATH = "/pages/skillList?topicId=100004&linkedId=100028&type=AssistantSkill";

    @Override
    public Void handleAction(WebView webView, Void action) {
        Logger2.d(TAG, "[handleAction->launchSkillActivity]");
        Intent intent = new Intent();
        // Package and class name make this an explicit intent aimed at that one component; what
        // happens if it is absent depends on ActivityUtils.startActivity.
        intent.setClassName(VOICE_ASSIST_PACKAGE, SKILL_ACTIVITY_CLASS);
        intent.putExtra(EXTRA_PATH_KEY, SKILL_LIST_PATH);
        ActivityUtils.startActivity(intent);
        return null;
    }
}
