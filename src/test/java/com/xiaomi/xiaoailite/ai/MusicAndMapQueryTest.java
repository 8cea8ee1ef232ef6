/*
 * Runs typed queries through AppScreens after the privacy agreement and checks what the installed
 * media and map services receive. QQMusicService and XimalayaService record the commands sent to
 * them in received and report playback state. VoiceService records the route and the navigation
 * state, and StandInNavigation resolves named places. Each test polls with screens.until. tearDown
 * closes the screens and clears the guide and privacy flags so the next test starts from the same
 * state.
 */
package com.xiaomi.xiaoailite.ai;

import static com.xiaomi.xiaoailite.ai.request.floatwindow.FloatWindowTest.floatWindow;
import static com.xiaomi.xiaoailite.ai.request.floatwindow.FloatWindowTest.showsText;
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
import com.xiaomi.xiaoailite.ai.thirdparty.MusicApps;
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

import standin.qqmusic.QQMusicService;
import standin.ximalaya.XimalayaService;

/**
 * Queries typed on the home screen that other apps carry out: "播放周杰伦的稻香" plays the
 * song in QQ Music, where "暂停" and "下一首" act on it; "我想听三国演义" plays the album in Ximalaya;
 * "导航到公司" and "导航到天安门" start guidance in the map app. Harmless mistakes: a song QQ Music lacks
 * is reported not found; so is a company never saved in the map app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class MusicAndMapQueryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One AppScreens per test instance; tearDown closes it.
     */
    private final AppScreens screens = new AppScreens();

    @Before
    public void setUp() {
        // the answers show in the floating window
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
    public void aSongQueryPlaysTheSongInQQMusicWherePauseAndNextActOnIt() {
        QQMusicService qq = MusicApps.installQQMusic(app);
        qq.addSong("003aAYrm3GE0Ac", "稻香", "周杰伦", "魔杰座", "", 223_000, false);
        screens.startAgreed();

        screens.ask("播放周杰伦的稻香");
        // Pause and next are asked only after playback has started, so each later state change
        // comes from its own query.
        assertTrue(screens.until(() -> qq.getState() == QQMusicService.STATE_PLAYING));
        assertEquals("稻香", qq.currentSong().getTitle());
        screens.ask("暂停");
        assertTrue(screens.until(() -> qq.getState() == QQMusicService.STATE_PAUSED));
        screens.ask("下一首");
        // After the skip the service is playing again, so the recorded skipToNext command is what
        // shows the skip happened.
        assertTrue(screens.until(() -> qq.getState() == QQMusicService.STATE_PLAYING));
        assertTrue(qq.received.contains("skipToNext"));
    }

    @Test
    public void anAlbumQueryPlaysTheAlbumInXimalaya() {
        XimalayaService xm = MusicApps.installXimalaya(app);
        xm.addTrack("31", "第一回 宴桃园豪杰三结义", "三国演义", "");
        xm.addTrack("32", "第二回 张翼德怒鞭督邮", "三国演义", "");
        screens.startAgreed();

        screens.ask("我想听三国演义");
        assertTrue(screens.until(xm::isPlaying));
        // The command is expected to list both tracks in the order they were added:
        // soundList=31,32.
        assertTrue(xm.received.stream().anyMatch(command -> command.startsWith("playSongList:") && command.contains("soundList=31,32")));
    }

    @Test
    public void aSongQQMusicLacksIsReportedNotFound() {
        QQMusicService qq = MusicApps.installQQMusic(app);
        // No song is added, so the service has nothing to match and must receive no command at
        // all.
        screens.startAgreed();

        screens.ask("播放周杰伦的晴天");
        assertTrue(screens.until(() -> floatWindow() != null && showsText(floatWindow(), "没有找到周杰伦的晴天")));
        assertTrue(qq.received.isEmpty());
    }

    @Test
    public void navigationQueriesRouteTheMapAppToTheCompanyAndToAPlace() throws Exception {
        VoiceService map = MapApp.install(app);
        map.saveFavourite(VoiceService.POI_TYPE_COMPANY, "小米科技园", 116.3, 40.05);
        // The place's coordinates are given latitude first, as the latitude check on the route's
        // end point confirms.
        StandInNavigation.addPlace("天安门", 39.9087, 116.3975);
        screens.startAgreed();

        screens.ask("导航到公司");
        assertTrue(screens.until(map::isNavigating));
        assertEquals("小米科技园", map.route().getJSONObject("endPoi").getString("poiName"));
        screens.ask("导航到天安门");
        // Navigation is already active from the first route, so the wait watches for the end
        // point's name to change. The opt getters keep a route without endPoi from throwing while
        // the wait polls.
        assertTrue(screens.until(() -> map.route() != null && "天安门".equals(map.route().optJSONObject("endPoi").optString("poiName"))));
        JSONObject end = map.route().getJSONObject("endPoi");
        assertEquals(39.9087, end.getDouble("latitude"), 1e-6);
        assertTrue(map.isNavigating());
    }

    @Test
    public void aCompanyNeverSavedIsReported() {
        // Nothing is saved as the company here, so the error toast is expected and navigation must
        // not start.
        VoiceService map = MapApp.install(app);
        screens.startAgreed();

        screens.ask("导航到公司");
        assertTrue(screens.until(() -> app.getString(R.string.auto_navigation_error_company_toast).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(map.isNavigating());
    }
}
