package com.xiaomi.xiaoailite.ai.request.floatwindow;

import static com.xiaomi.xiaoailite.ai.request.AfterGuide.idle;
import static com.xiaomi.xiaoailite.ai.request.floatwindow.FloatWindowTest.floatWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.fullduplex.FullDuplexActivity;
import com.xiaomi.xiaoailite.ai.request.AfterGuide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

/** Without the overlay permission nothing is drawn over other apps; the guide's hold hides the window until it ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class FloatWindowPermissionTest {

    @Test
    public void noWindowWithoutOverlayPermissionAndGuideHold() {
        AfterGuide.start();
        ShadowSettings.setCanDrawOverlays(false);
        Robolectric.buildActivity(FullDuplexActivity.class).setup().windowFocusChanged(true);
        FloatManager floatManager = FloatManager.getInstance();

        floatManager.init();
        idle(500);
        assertNull("no overlay without the permission", floatWindow());
        assertEquals(0, floatManager.getWindowState());
        assertTrue("a request must wait for the permission", floatManager.showFloatWindowPermissionDialog());

        // The user grants it in the system settings; the next check adds the window.
        ShadowSettings.setCanDrawOverlays(true);
        floatManager.checkAddWindow(null);
        floatManager.updateWindowState(1, false);
        idle(500);
        assertNotNull(floatWindow());
        assertEquals(1, floatManager.getWindowState());

        // While the guide holds the window it is taken away and not added back.
        floatManager.disableWindow();
        idle(500);
        assertNull(floatWindow());
        floatManager.checkAddWindow(null);
        assertNull(floatWindow());
        floatManager.enableWindow();
        idle(500);
        assertNotNull(floatWindow());
        assertEquals(1, floatManager.getWindowState());
    }
}
