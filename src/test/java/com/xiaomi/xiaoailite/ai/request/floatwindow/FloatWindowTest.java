/*
 * Checks the floating window's life after the guide, from being added as a ball to a conversation
 * and back, then to removal, with the overlay permission granted. floatWindow() finds the window's
 * root among the views Robolectric's window manager holds, and it is public so other tests can use
 * it too. showsText() searches a view tree for text that is on screen, and tap() sends a touch
 * straight to a view. The single test reads FloatManager's window state at each step: 1 for the
 * ball only, 2 for a conversation and 0 once the window is gone.
 */
package com.xiaomi.xiaoailite.ai.request.floatwindow;

import static com.xiaomi.xiaoailite.ai.request.AfterGuide.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.ConversationManager;
import com.xiaomi.xiaoailite.ai.fullduplex.FullDuplexActivity;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.request.AfterGuide;
import com.xiaomi.xiaoailite.ai.request.widget.FloatRootLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The floating window as the app starts it after the guide (FloatManager.init), with the overlay
 * permission granted in the system settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class FloatWindowTest {

    /** The float window's root in the window manager, or null when it is not added. */
    public static FloatRootLayout floatWindow() {
        // The shadow window manager keeps every view passed to addView and drops it on removeView,
        // so a FloatRootLayout found here is the window actually on screen. If more than one is
        // held, the first one is returned.
        WindowManager wm = (WindowManager) VAApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof FloatRootLayout) {
                return (FloatRootLayout) v;
            }
        }
        return null;
    }

    /**
     * This is a depth-first search that stops at the first match. A TextView counts only if
     * isShown() is true, meaning it and every ancestor are visible and attached, and only if its
     * whole text equals the given text exactly. A leaf that fails this, or a group none of whose
     * children match, gives false.
     */
    public static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An ACTION_DOWN and an ACTION_UP at the same point, 50 ms apart, both with meta state 0. The
     * coordinates are relative to the view, and the events go straight to its dispatchTouchEvent
     * without passing through the window manager.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void ballAfterGuideConversationInWindowAndDismiss() {
        AfterGuide.start();
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(FullDuplexActivity.class).setup().windowFocusChanged(true);
        FloatManager floatManager = FloatManager.getInstance();

        floatManager.init();
        idle(500);
        FloatRootLayout window = floatWindow();
        assertTrue("the float window is added over the app", window != null);
        // State 1 is the fixed ball alone, and the ball_layout must really be on screen, not just
        // present.
        assertEquals("only the fixed ball", 1, floatManager.getWindowState());
        assertTrue(window.findViewById(R.id.ball_layout).isShown());
        // The toast goes to the window only while a conversation is up.
        assertFalse(floatManager.showToastIfNeeded("提示", 0));

        // The NLP start event opens a conversation showing the query, and the card event adds its
        // answer. Only after both does the window move to state 2, and showToastIfNeeded begins to
        // return true.
        ConversationManager.getInstance().sendNlpStartEvent(1, true, false, "今天天气怎么样", "d1", 0, null, null);
        ConversationManager.getInstance().sendAddCardEvent(1, new ToastCard("今天晴"));
        idle(1000);
        assertEquals("conversation", 2, floatManager.getWindowState());
        assertTrue("the query shows in the window", showsText(window, "今天天气怎么样"));
        assertTrue("the answer shows in the window", showsText(window, "今天晴"));
        assertTrue(floatManager.showToastIfNeeded("提示", 0));

        // A tap beside the card ends the conversation: back to the ball.
        tap(window, 2, 2);
        idle(500);
        assertEquals(1, floatManager.getWindowState());

        // The back key during a conversation takes the window away.
        ConversationManager.getInstance().sendNlpStartEvent(1, true, false, "讲个笑话", "d2", 0, null, null);
        idle(1000);
        assertEquals(2, floatManager.getWindowState());
        // Only the ACTION_UP of the back key is sent. That alone is enough to end the
        // conversation, set state 0 and remove the root from the window manager.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(500);
        assertEquals(0, floatManager.getWindowState());
        assertTrue("removed from the window manager", floatWindow() == null);
    }
}
