/*
 * Covers starts through the launcher intent, recorded by AppScreens. On a first start the guide
 * refuses OK until its box is ticked, and both agreeing and declining end on the home screen. A
 * start with both guide flags already set goes straight home. A separate test sets pending
 * policy-update preferences and reruns onCreate to check that the agreement is withdrawn.
 * assertHome holds the shared home-screen checks, and find is the depth-first view search that
 * AppEntriesTest also uses.
 */
package com.xiaomi.xiaoailite.presenter.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.List;

import androidx.viewpager.widget.ViewPager;

import com.xiaomi.xiaoailite.AppScreens;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.utils.ApiUrls;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;
import com.xiaomi.xiaoailite.presenter.activity.NewGuideActivity;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The first start shows the privacy guide; OK needs the box ticked; agreeing or declining
 * opens the home screen with its three H5 tabs; a later start goes straight home.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * A fresh AppScreens per test, since JUnit creates a new instance for each test method.
     */
    private final AppScreens screens = new AppScreens();

    @After
    public void tearDown() {
        // The flags are reset after closing, because the tests below set or change them.
        screens.close();
        GuidePrivacyUtils.setNewGuideShown(false);
        GuidePrivacyUtils.setPrivacyAgree(false);
    }

    @Test
    public void firstStartShowsTheGuideThenTheHomeScreen() {
        // Guards the casts to VAApplication made in the other tests.
        assertTrue(RuntimeEnvironment.getApplication() instanceof VAApplication);
        screens.start(screens.launcherIntent());
        Activity guide = screens.top();
        assertTrue(String.valueOf(guide), guide instanceof NewGuideActivity);

        // First OK with the box unticked: the clauses toast must show and the guide must stay
        // open.
        screens.click("guide_ok");
        assertEquals(guide.getString(R.string.declarations_clauses_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(guide.isFinishing());

        // Ticking the box by its id name makes the second OK proceed.
        screens.click("ctv_tips_1");
        screens.click("guide_ok");
        // until returns whether the condition came true in time, so a timeout fails here instead
        // of at a later assertion.
        assertTrue(screens.until(screens::homeShown));
        assertTrue(GuidePrivacyUtils.isPrivacyAgree());
        assertHome(screens.top());
        // After agreeing, the not-agreed tip text must be absent from the home screen.
        assertFalse(AppScreens.texts(screens.top().getWindow().getDecorView()).contains(guide.getString(R.string.privacy_tips_not_agreed)));
    }

    @Test
    public void decliningTheGuideOpensHomeWithThePrivacyTips() {
        screens.start(screens.launcherIntent());
        screens.click("guide_cancel");
        // Declining takes two clicks: the guide's cancel, then the btn_cancel that follows it.
        screens.click("btn_cancel");
        assertTrue(screens.until(screens::homeShown));

        assertFalse(GuidePrivacyUtils.isPrivacyAgree());
        // The guide counts as shown even though the privacy policy was declined.
        assertTrue(GuidePrivacyUtils.isNewGuideShown());
        Activity home = screens.top();
        assertHome(home);
        assertTrue(AppScreens.texts(home.getWindow().getDecorView()).contains(home.getString(R.string.privacy_tips_not_agreed)));
    }

    @Test
    public void laterStartGoesStraightHome() {
        GuidePrivacyUtils.setNewGuideShown(true);
        GuidePrivacyUtils.setPrivacyAgree(true);
        VAApplication app = (VAApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        // settle runs the work onCreate posted before the application component is checked.
        screens.settle();
        assertNotNull(app.getApplicationComponent());

        screens.start(screens.launcherIntent());
        assertTrue(screens.until(screens::homeShown));
        assertHome(screens.top());
    }

    @Test
    public void aPolicyUpdateNotYetAgreedWithdrawsTheAgreementAtTheNextStart() {
        GuidePrivacyUtils.setNewGuideShown(true);
        GuidePrivacyUtils.setPrivacyAgree(true);
        MmkvSharedPrefs prefs = MmkvSharedPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.put("privacy_has_updated", true);
        // The values are set as given; the test expects this pair to withdraw the agreement.
        prefs.put("privacy_update_operation", 2);

        // onCreate is called again with the prefs in place, as a later start would run it.
        RuntimeEnvironment.getApplication().onCreate();

        assertFalse(GuidePrivacyUtils.isPrivacyAgree());
        // The default true means a missing key fails the assertion; only a stored false passes.
        assertFalse(prefs.getBoolean("privacy_has_updated", true));
    }

    private static void assertHome(Activity home) {
        assertTrue(String.valueOf(home), home instanceof MainTabActivity);
        List<String> texts = AppScreens.texts(home.getWindow().getDecorView());
        // Every label in main_tab_texts must appear somewhere in the home screen's texts.
        String[] tabs = home.getResources().getStringArray(R.array.main_tab_texts);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(tabs)));
        ViewPager pager = home.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // find returns the first WebView under the pager in depth-first order, and that one must
        // have loaded RECOMMEND_URL.
        assertEquals(ApiUrls.RECOMMEND_URL, shadowOf(find(pager, WebView.class)).getLastLoadedUrl());
    }

    static <T> T find(View view, Class<T> type) {
        // The view itself is returned when it matches, before any child is searched.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are searched in index order, so in a pager whose child 0 holds a
                // WebView, that WebView wins over one in child 1.
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view in the tree matches.
        return null;
    }
}
