package com.xiaomi.bluetooth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The first launch's splash leads to the connect prompt; "connect a device" opens the
 * device list and, whatever it returns, the app's main screen follows. The first launch is then
 * over: the splash hands straight on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void theFirstLaunchPromptsToConnectThenTheMainScreenFollows() {
        HeadsetApp app = new HeadsetApp();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tv_continue).performClick();
        assertTrue(splash.isFinishing());
        SplashConnectActivity prompt = app.open(SplashConnectActivity.class);

        prompt.findViewById(R.id.tv_connect_device).performClick();
        Intent list = shadowOf(app.app).getNextStartedActivity();
        assertEquals(DeviceManagerLiteActivity.class.getName(), list.getComponent().getClassName());
        shadowOf(prompt).receiveResult(list, Activity.RESULT_CANCELED, null);
        assertTrue(prompt.isFinishing());
        assertEquals("com.xiaomi.xiaoailite.MainTabActivity",
                shadowOf(app.app).getNextStartedActivity().getComponent().getClassName());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals("com.xiaomi.xiaoailite.MainTabActivity",
                shadowOf(app.app).getNextStartedActivity().getComponent().getClassName());
    }
}
