/*
 * Switches the query shortcuts on in MMKV before the floating window is built, and waits until
 * QueryShortcutManager has a non-empty shortcut list. It then starts a listening request with
 * nothing said. shownText() finds the shortcut labelled 查天气 among the window's shown views, the
 * test taps it, and its query 今天天气怎么样 must appear in the window.
 */
package com.xiaomi.xiaoailite.ai.request.floatwindow;

import static com.xiaomi.xiaoailite.ai.request.AfterGuide.await;
import static com.xiaomi.xiaoailite.ai.request.AfterGuide.idle;
import static com.xiaomi.xiaoailite.ai.request.floatwindow.FloatWindowTest.floatWindow;
import static com.xiaomi.xiaoailite.ai.request.floatwindow.FloatWindowTest.showsText;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.VoiceService;
import com.xiaomi.xiaoailite.ai.fullduplex.FullDuplexActivity;
import com.xiaomi.xiaoailite.ai.request.AfterGuide;
import com.xiaomi.xiaoailite.ai.request.quickfunction.QueryShortcutManager;
import com.xiaomi.xiaoailite.ai.request.widget.FloatRootLayout;
import com.xiaomi.xiaoailite.ai.translation.TranslationApp;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

/** With the query shortcuts switched on, they show while the ball listens; a tap on one asks its query. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class FloatQueryShortcutTest {

    /**
     * Depth-first, pre-order search for the first TextView whose text equals the given string and
     * that isShown, which needs it and every ancestor visible and attached. Leaves that are not
     * ViewGroups skip the loop and give null, as does a tree without a match.
     */
    private static TextView shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void shortcutAsksItsQuery() {
        AfterGuide.start();
        MmkvSharedPrefs.getDefaultInstance().put("key_shortcut_function_switch_state", true);
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(FullDuplexActivity.class).setup().windowFocusChanged(true);
        FloatManager.getInstance().init();
        Robolectric.buildService(VoiceService.class).create();
        assertTrue(await(() -> AIRequestController.getInstance().isInit()));
        // Without the loaded list, no shortcut could appear while the ball listens.
        assertTrue("the shortcuts are read", await(() -> !QueryShortcutManager.getInstance().getAddedShortcutList().isEmpty()));
        FloatRootLayout window = floatWindow();

        // No speech, so the ball keeps listening and the shortcuts stay up.
        TranslationApp.speak(null);
        window.findViewById(R.id.ball_layout).performClick();
        // Waited for without moving the clock, so the silence does not time the listening out first.
        assertTrue("the shortcuts while listening", await(() -> shownText(window, "查天气") != null));
        // Looked up again because the awaited lambda keeps no result.
        shownText(window, "查天气").performClick();
        assertTrue("its query and answer in the window", await(() -> { idle(50); return showsText(window, "今天天气怎么样"); }));
    }
}
