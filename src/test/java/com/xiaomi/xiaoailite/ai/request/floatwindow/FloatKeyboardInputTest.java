/*
 * Opens the floating window after the guide, then opens the keyboard input three times with
 * openInput and sends an empty text, a 31-character text and an accepted query. Refusals are
 * checked through the latest toast and a window state that stays 1. The accepted query must show
 * its text in the window and move the state to 2.
 */
package com.xiaomi.xiaoailite.ai.request.floatwindow;

import static com.xiaomi.xiaoailite.ai.request.AfterGuide.await;
import static com.xiaomi.xiaoailite.ai.request.AfterGuide.idle;
import static com.xiaomi.xiaoailite.ai.request.floatwindow.FloatWindowTest.floatWindow;
import static com.xiaomi.xiaoailite.ai.request.floatwindow.FloatWindowTest.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.VoiceService;
import com.xiaomi.xiaoailite.ai.fullduplex.FullDuplexActivity;
import com.xiaomi.xiaoailite.ai.request.AfterGuide;
import com.xiaomi.xiaoailite.ai.request.widget.FloatRootLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** A long press on the ball opens the keyboard input: typed text goes out as a query, empty or over-long text is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class FloatKeyboardInputTest {

    /**
     * Long-presses the ball, waits for the most recent dialog to be showing and returns it. A
     * dismissed earlier dialog is no longer showing, so each later call waits for the newly opened
     * one.
     */
    private static Dialog openInput(FloatRootLayout window) {
        window.findViewById(R.id.ball_layout).performLongClick();
        assertTrue("the input dialog", await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void typedQueryGoesOutAndEmptyOrLongInputIsRefused() {
        AfterGuide.start();
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(FullDuplexActivity.class).setup().windowFocusChanged(true);
        FloatManager.getInstance().init();
        Robolectric.buildService(VoiceService.class).create();
        assertTrue(await(() -> AIRequestController.getInstance().isInit()));
        FloatRootLayout window = floatWindow();

        Dialog input = openInput(window);
        // Sent with the field left empty.
        input.findViewById(R.id.iv_send).performClick();
        idle(500);
        assertEquals(VAApplication.getContext().getString(R.string.main_tab_query_empty), ShadowToast.getTextOfLatestToast());
        // The dialog closes even when the input is refused.
        assertFalse(input.isShowing());
        assertEquals("no query asked", 1, FloatManager.getInstance().getWindowState());

        input = openInput(window);
        ((EditText) input.findViewById(R.id.et_input)).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        // The text set above is three runs of the ten characters 一 to 十 plus one more, 31 in all,
        // which must be refused; 30 is not tried here.
        input.findViewById(R.id.iv_send).performClick();
        idle(500);
        assertEquals("31 characters are too many", VAApplication.getContext().getString(R.string.main_tab_input_query_too_long), ShadowToast.getTextOfLatestToast());
        assertEquals(1, FloatManager.getInstance().getWindowState());

        input = openInput(window);
        ((EditText) input.findViewById(R.id.et_input)).setText("讲个笑话");
        input.findViewById(R.id.iv_send).performClick();
        // Polls with 50 ms of looper time each, so the request's timed steps advance.
        assertTrue("the typed query and its answer in the window", await(() -> { idle(50); return showsText(window, "讲个笑话"); }));
        assertEquals(2, FloatManager.getInstance().getWindowState());
    }
}
