package com.xiaomi.xiaoailite.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.autonavi.minimap.VoiceService;
import com.b.a.a.g.a_2;
import com.xiaomi.ai.android.core.StandInNavigation;
import com.xiaomi.xiaoailite.AppScreens;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.thirdparty.a.MapApp;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * A2, queries typed on the home screen: "导航到公司" and "导航到天安门" start guidance in the map app; a
 * company never saved there is reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class NavigationQueryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppScreens screens = new AppScreens();

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        screens.close();
        a_2.getInstance().destory(app);
        GuidePrivacyUtils.setNewGuideShown(false);
        GuidePrivacyUtils.setPrivacyAgree(false);
    }

    @Test
    public void navigationQueriesRouteTheMapAppToTheCompanyAndToAPlace() throws Exception {
        VoiceService map = MapApp.install(app);
        map.saveFavourite(VoiceService.POI_TYPE_COMPANY, "小米科技园", 116.3, 40.05);
        StandInNavigation.addPlace("天安门", 39.9087, 116.3975);
        screens.startAgreed();

        screens.ask("导航到公司");
        assertTrue(screens.until(map::isNavigating));
        assertEquals("小米科技园", map.route().getJSONObject("endPoi").getString("poiName"));
        screens.ask("导航到天安门");
        assertTrue(screens.until(() -> map.route() != null && "天安门".equals(map.route().optJSONObject("endPoi").optString("poiName"))));
        JSONObject end = map.route().getJSONObject("endPoi");
        assertEquals(39.9087, end.getDouble("latitude"), 1e-6);
        assertTrue(map.isNavigating());
    }

    @Test
    public void aCompanyNeverSavedIsReported() {
        VoiceService map = MapApp.install(app);
        screens.startAgreed();

        screens.ask("导航到公司");
        assertTrue(screens.until(() -> app.getString(R.string.auto_navigation_error_company_toast).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(map.isNavigating());
    }
}
