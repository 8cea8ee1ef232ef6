package com.xiaomi.xiaoailite.ai;

import static com.xiaomi.xiaoailite.ai.request.floatwindow.FloatWindowTest.floatWindow;
import static com.xiaomi.xiaoailite.ai.request.floatwindow.FloatWindowTest.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.xiaomi.xiaoailite.AppScreens;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.thirdparty.MusicApps;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import standin.qqmusic.QQMusicService;
import standin.ximalaya.XimalayaService;

/**
 * A2/A29/A30, queries typed on the home screen: "播放周杰伦的稻香" plays the song in QQ Music, where
 * "暂停" and "下一首" act on it; "我想听三国演义" plays the album in Ximalaya; a song QQ Music lacks is
 * reported not found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class MusicQueryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppScreens screens = new AppScreens();

    @Before
    public void setUp() {
        // the answers show in the floating window
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        screens.close();
        GuidePrivacyUtils.setNewGuideShown(false);
        GuidePrivacyUtils.setPrivacyAgree(false);
    }

    @Test
    public void aSongQueryPlaysTheSongInQQMusicWherePauseAndNextActOnIt() {
        QQMusicService qq = MusicApps.installQQMusic(app);
        qq.addSong("003aAYrm3GE0Ac", "稻香", "周杰伦", "魔杰座", "", 223_000, false);
        screens.startAgreed();

        screens.ask("播放周杰伦的稻香");
        assertTrue(screens.until(() -> qq.getState() == QQMusicService.STATE_PLAYING));
        assertEquals("稻香", qq.currentSong().getTitle());
        screens.ask("暂停");
        assertTrue(screens.until(() -> qq.getState() == QQMusicService.STATE_PAUSED));
        screens.ask("下一首");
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
        assertTrue(xm.received.stream().anyMatch(command -> command.startsWith("playSongList:") && command.contains("soundList=31,32")));
    }

    @Test
    public void aSongQQMusicLacksIsReportedNotFound() {
        QQMusicService qq = MusicApps.installQQMusic(app);
        screens.startAgreed();

        screens.ask("播放周杰伦的晴天");
        assertTrue(screens.until(() -> floatWindow() != null && showsText(floatWindow(), "没有找到周杰伦的晴天")));
        assertTrue(qq.received.isEmpty());
    }
}
