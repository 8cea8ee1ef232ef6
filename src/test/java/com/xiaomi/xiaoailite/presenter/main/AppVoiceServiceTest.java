/*
 * Checks that startAgreed leaves the VoiceService running in the foreground with a notification.
 * It then sends the notification's content intent twice: once with the home screen up, and once
 * after every screen is closed. Both times it expects MainTabActivity on top.
 */
package com.xiaomi.xiaoailite.presenter.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.xiaomi.xiaoailite.AppScreens;
import com.xiaomi.xiaoailite.ai.VoiceService;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start runs the voice service in the foreground; its notification brings the app back. */
@RunWith(RobolectricTestRunner.class)
public class AppVoiceServiceTest {
    private final AppScreens screens = new AppScreens();

    @After
    public void tearDown() {
        screens.close();
        GuidePrivacyUtils.setNewGuideShown(false);
        GuidePrivacyUtils.setPrivacyAgree(false);
    }

    @Test
    public void theNotificationBringsTheShownScreenToTheFrontOrStartsTheApp() throws Exception {
        screens.startAgreed();
        VoiceService service = (VoiceService) screens.services.get(VoiceService.class).get();
        // A last foreground notification exists only once the service has gone to the foreground.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);

        notification.contentIntent.send();
        screens.settle();
        // The last recorded start is the one the notification's intent caused.
        Intent back = screens.started.get(screens.started.size() - 1);
        assertEquals(MainTabActivity.class.getName(), back.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
        // Masking lets other flags be set too: with the three flags plus any extra one, the AND
        // still yields exactly the three.
        assertEquals(flags, back.getFlags() & flags);
        assertTrue(screens.top() instanceof MainTabActivity);

        // With no screen left, the second send must start the app's home screen anew; until waits
        // for it.
        screens.close();
        notification.contentIntent.send();
        screens.until(() -> screens.top() instanceof MainTabActivity);
        assertTrue(String.valueOf(screens.top()), screens.top() instanceof MainTabActivity);
    }
}
