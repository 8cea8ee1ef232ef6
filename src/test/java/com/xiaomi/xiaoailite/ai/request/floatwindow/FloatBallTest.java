/*
 * Brings up the floating window after the guide: overlay permission, ball enabled,
 * FullDuplexActivity focused, FloatManager initialised and VoiceService created, then waits for
 * the request engine. Leaving the app is done by pausing and stopping the activity while SDK_INT
 * reports Android 11. A query set with TranslationApp.speak is then asked by a tap on the ball and
 * must show in the window.
 */
package com.xiaomi.xiaoailite.ai.request.floatwindow;

import static com.xiaomi.xiaoailite.ai.request.AfterGuide.await;
import static com.xiaomi.xiaoailite.ai.request.AfterGuide.idle;
import static com.xiaomi.xiaoailite.ai.request.floatwindow.FloatWindowTest.floatWindow;
import static com.xiaomi.xiaoailite.ai.request.floatwindow.FloatWindowTest.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.View;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.VoiceService;
import com.xiaomi.xiaoailite.ai.fullduplex.FullDuplexActivity;
import com.xiaomi.xiaoailite.ai.request.AfterGuide;
import com.xiaomi.xiaoailite.ai.translation.TranslationApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/**
 * The floating ball the settings switch on shows over other apps once the app is left, and a tap
 * on it asks by voice. The app offers the ball below Android 12 only, so the device here reports
 * Android 11 while the app is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class FloatBallTest {

    @Test
    public void ballOverOtherAppsAsksByVoice() {
        AfterGuide.start();
        ShadowSettings.setCanDrawOverlays(true);
        FloatBallManager.getInstance().setEnable(true);
        ActivityController<FullDuplexActivity> page = Robolectric.buildActivity(FullDuplexActivity.class).setup();
        page.windowFocusChanged(true);
        FloatManager.getInstance().init();
        Robolectric.buildService(VoiceService.class).create();
        // AfterGuide.await polls at most 200 times with 25 ms sleeps, about five seconds, and runs
        // the due main-looper tasks before each check.
        assertTrue(await(() -> AIRequestController.getInstance().isInit()));
        View ball = floatWindow().findViewById(R.id.float_ball);
        assertEquals("not while the app is in front", View.GONE, ball.getVisibility());

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is changed only around leaving the app and is restored in finally, so an
        // exception there cannot leave later code and tests on the wrong version.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            page.pause().stop();
            // Moves the main-looper clock 500 ms so that work delayed after the activity stops
            // gets to run.
            idle(500);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue("the window stays for the ball", floatWindow() != null);
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(0, FloatManager.getInstance().getWindowState());

        TranslationApp.speak("今天天气怎么样");
        ball.performClick();
        // Each poll also advances the clock 50 ms, so the request's timed steps go on while the
        // test waits.
        assertTrue("the answer in the window", await(() -> { idle(50); return showsText(floatWindow(), "今天天气怎么样"); }));
        assertEquals(2, FloatManager.getInstance().getWindowState());
    }
}
