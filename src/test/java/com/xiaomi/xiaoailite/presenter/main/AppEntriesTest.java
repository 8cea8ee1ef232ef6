package com.xiaomi.xiaoailite.presenter.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.xiaomi.xiaoailite.AppScreens;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;
import com.xiaomi.xiaoailite.presenter.activity.ShortcutEntryActivity;
import com.xiaomi.xiaoailite.widgets.web.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.atomic.AtomicInteger;

/** The system's assist intents, a desktop shortcut and a xiaoailite:// link, each through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AppEntriesTest {
    /**
     * The page the shortcut and link tests expect to open. The test using a different host expects
     * the home screen to stay on top instead.
     */
    private static final String PAGE = "https://h5.vendor.example/page";
    /**
     * A new AppScreens for each test, since JUnit creates a fresh instance per test method.
     */
    private final AppScreens screens = new AppScreens();

    @After
    public void tearDown() {
        screens.close();
        // Both flags are reset because startAgreed and the "not running" tests set them to true.
        GuidePrivacyUtils.setNewGuideShown(false);
        GuidePrivacyUtils.setPrivacyAgree(false);
    }

    /** Counts the times the request controller turns busy, that is, a request starts. */
    private static AtomicInteger countBusy() {
        // An AtomicInteger, so a count written by the listener is seen by the polling test thread
        // whichever thread calls onBusy.
        AtomicInteger busy = new AtomicInteger();
        // Only onBusy counts; onIdle is left empty, so the value is the number of switches to
        // busy.
        AIRequestController.getInstance().addOnEngineStatusChangedListener("test", new AIRequestController.EngineStatusListener() {
            @Override
            public void onBusy(boolean disableTts) {
                busy.incrementAndGet();
            }

            @Override
            public void onIdle() {
            }
        });
        return busy;
    }

    @Test
    public void assistIntentStartsAVoiceRequest() {
        // The microphone permission is granted here, while the voice-command test leaves it out
        // and expects no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The answer shows in the floating window, which needs the overlay permission.
        ShadowSettings.setCanDrawOverlays(true);
        screens.startAgreed();
        // The counter is registered after startAgreed, so only requests caused by the assist
        // intent are counted.
        AtomicInteger busy = countBusy();

        screens.start(new Intent(Intent.ACTION_ASSIST));
        screens.until(() -> busy.get() > 0);

        // The assist intent is the second-to-last recorded start, the last being the screen
        // BlankActivity went on to start. It has no component, so resolved() maps it through the
        // package manager.
        assertEquals(BlankActivity.class.getName(), resolved(screens.started.get(screens.started.size() - 2)));
        assertTrue(busy.get() > 0);
    }

    @Test
    public void voiceCommandWithoutTheMicrophoneStartsNoRequest() {
        screens.startAgreed();
        // Taken before the command, so shown + 1 below means the command's own intent was the only
        // start.
        int shown = screens.started.size();
        AtomicInteger busy = countBusy();

        screens.start(new Intent("android.intent.action.VOICE_COMMAND"));

        // With the app's screens up, the relay hands the command on in place instead of starting home again.
        assertEquals(shown + 1, screens.started.size());
        assertTrue(screens.top() instanceof MainTabActivity);
        assertEquals(0, busy.get());
    }

    @Test
    public void shortcutOpensItsPageOverTheHomeScreen() {
        screens.startAgreed();
        // Uri.encode keeps the page's ':', '/' and '?' inside the url parameter instead of
        // splitting the link.
        screens.start(new Intent("com.xiaomi.xiaoailite.ACTION_SHORTCUT").putExtra("uri", "xiaoailite://main/openWeb?url=" + Uri.encode(PAGE)));

        // As with the assist case, the shortcut's intent is second to last and the page it led to
        // is last.
        assertEquals(ShortcutEntryActivity.class.getName(), resolved(screens.started.get(screens.started.size() - 2)));
        assertPage(screens.top());
    }

    @Test
    public void shortcutToAnOutsidePageOpensNothing() {
        screens.startAgreed();
        screens.start(new Intent("com.xiaomi.xiaoailite.ACTION_SHORTCUT").putExtra("uri", "xiaoailite://main/openWeb?url=" + Uri.encode("https://h5.example/page")));

        // String.valueOf(top) becomes the failure message, naming whatever is on top instead.
        assertTrue(String.valueOf(screens.top()), screens.top() instanceof MainTabActivity);
    }

    @Test
    public void linkOpensItsPageWhenTheAppIsNotRunning() {
        GuidePrivacyUtils.setNewGuideShown(true);
        GuidePrivacyUtils.setPrivacyAgree(true);
        ((VAApplication) RuntimeEnvironment.getApplication()).onCreate();

        screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("xiaoailite://main/openWeb?url=" + Uri.encode(PAGE))));
        // The home screen hands its link on once it has been shown for a while.
        screens.until(() -> screens.top() instanceof WebActivity);

        // Index 0 is the link's own intent, the first start of this test, and it must resolve to
        // the home screen.
        assertEquals(MainTabActivity.class.getName(), resolved(screens.started.get(0)));
        assertPage(screens.top());
    }

    @Test
    public void shortcutStartsTheAppOnItsLinkWhenTheAppIsNotRunning() {
        GuidePrivacyUtils.setNewGuideShown(true);
        GuidePrivacyUtils.setPrivacyAgree(true);
        ((VAApplication) RuntimeEnvironment.getApplication()).onCreate();

        screens.start(new Intent("com.xiaomi.xiaoailite.ACTION_SHORTCUT").putExtra("uri", "xiaoailite://main/openWeb?url=" + Uri.encode(PAGE)));
        screens.until(() -> screens.top() instanceof WebActivity);

        // Here index 0 is the shortcut intent and index 1 the home screen it starts, which then
        // opens the page.
        assertEquals(MainTabActivity.class.getName(), resolved(screens.started.get(1)));
        assertPage(screens.top());
    }

    private static String resolved(Intent intent) {
        // An explicit intent names its class directly; an implicit one is resolved against the
        // manifest.
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        // resolveActivity returns null when no activity matches, so an unmatched intent ends in a
        // NullPointerException here.
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    private static void assertPage(Activity page) {
        assertTrue(String.valueOf(page), page instanceof WebActivity);
        // AppStartTest.find returns the first WebView in depth-first order under the page's decor
        // view.
        assertEquals(PAGE, shadowOf(AppStartTest.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }
}
