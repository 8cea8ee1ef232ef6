/*
 * Sets up the floating window after the guide (overlay permission, focused FullDuplexActivity,
 * FloatManager and VoiceService). It then takes the ball through two voice requests: one with
 * nothing said, which a second tap stops, and one that hears a query. At each step the test checks
 * the ball's isBallIdle state and the alpha of the recording indicator, and once the answer shows
 * it checks the window's state value.
 */
package com.xiaomi.xiaoailite.ai.request.floatwindow;

import static com.xiaomi.xiaoailite.ai.request.AfterGuide.await;
import static com.xiaomi.xiaoailite.ai.request.AfterGuide.idle;
import static com.xiaomi.xiaoailite.ai.request.floatwindow.FloatWindowTest.floatWindow;
import static com.xiaomi.xiaoailite.ai.request.floatwindow.FloatWindowTest.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.VoiceService;
import com.xiaomi.xiaoailite.ai.fullduplex.FullDuplexActivity;
import com.xiaomi.xiaoailite.ai.request.AfterGuide;
import com.xiaomi.xiaoailite.ai.request.widget.FloatRootLayout;
import com.xiaomi.xiaoailite.ai.request.widget.RecordingBallLayout;
import com.xiaomi.xiaoailite.ai.translation.TranslationApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

/** A tap on the ball starts a voice request: the ball goes from idle to recording, the answer shows in the window, and the ball is idle again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class FloatBallVoiceTest {

    @Test
    public void tapOnTheBallAsksByVoice() {
        AfterGuide.start();
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(FullDuplexActivity.class).setup().windowFocusChanged(true);
        FloatManager.getInstance().init();
        Robolectric.buildService(VoiceService.class).create();
        assertTrue(await(() -> AIRequestController.getInstance().isInit()));
        FloatRootLayout window = floatWindow();
        RecordingBallLayout ball = window.findViewById(R.id.ball_layout);
        View recording = window.findViewById(R.id.recording_state_recording);
        assertTrue(ball.isBallIdle());

        // Nothing said yet: the ball records until a second tap stops the request.
        TranslationApp.speak(null);
        ball.performClick();
        assertTrue("the request starts", await(() -> !ball.isBallIdle()));
        // 300 ms of looper time before the check lets the indicator reach full opacity, and the
        // zero delta demands exactly 1.
        idle(300);
        assertEquals("recording", 1f, recording.getAlpha(), 0f);
        ball.performClick();
        // Idles 50 ms per poll so the stop is carried through on the main thread.
        assertTrue("a tap while recording stops it", await(() -> { idle(50); return ball.isBallIdle(); }));

        TranslationApp.speak("今天天气怎么样");
        ball.performClick();
        assertTrue("the heard query and its answer in the window", await(() -> { idle(50); return showsText(window, "今天天气怎么样"); }));
        assertEquals(2, FloatManager.getInstance().getWindowState());
        // 200 ms of looper time per poll lets the spoken answer finish before the ball turns idle.
        assertTrue("idle again once the answer is spoken", await(() -> { idle(200); return ball.isBallIdle(); }));
        // The recording indicator is fully transparent again.
        assertEquals(0f, recording.getAlpha(), 0f);
    }
}
