package com.xiaomi.xiaoailite.presenter.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;

import com.xiaomi.xiaoailite.AppScreens;
import com.xiaomi.xiaoailite.ai.request.widget.FloatRootLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * From the home screen the keyboard asks for the overlay permission, which the user switches on
 * in the system's settings; then the typed query and its answer show in the floating window over
 * the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOverlayPermissionTest {

    @Test
    public void theKeyboardAsksForTheOverlayPermissionGrantedInTheSettings() {
        AppScreens screens = new AppScreens();
        screens.startAgreed();
        screens.click("iv_query_keyboard");
        assertFalse(Settings.canDrawOverlays(RuntimeEnvironment.getApplication()));
        screens.click("去设置");
        assertTrue(Settings.canDrawOverlays(RuntimeEnvironment.getApplication()));

        screens.ask("讲个笑话");

        assertTrue(screens.until(() -> screens.find("fl_root_card_container") != null
                && !AppScreens.texts(screens.find("fl_root_card_container")).isEmpty()));
        View window = screens.windows().get(0);
        assertTrue(window instanceof FloatRootLayout);
        assertTrue(AppScreens.texts(window).toString(), AppScreens.texts(window).contains("讲个笑话"));
    }
}
