package com.xiaomi.xiaoailite.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.operations.card.QQMusicCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.operations.card.XimalayaCard;
import com.xiaomi.xiaoailite.ai.template.TTSEntity;
import com.xiaomi.xiaoailite.ai.thirdparty.MusicApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.qqmusic.QQMusicService;
import standin.ximalaya.XimalayaService;

/**
 * A2/A29/A30: "播放周杰伦的稻香" plays the song in QQ Music, "暂停" and "下一首" act on it there;
 * "我想听三国演义" plays the album in Ximalaya; a song QQ Music lacks is reported not found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class MusicQueryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void ask(String query) {
        ConversationManager.getInstance().startNlpRequest(query, false, "query_guide");
    }

    @Test
    public void aSongQueryPlaysTheSongInQQMusicWherePauseAndNextActOnIt() throws Exception {
        QQMusicService qq = MusicApps.installQQMusic(app);
        qq.addSong("003aAYrm3GE0Ac", "稻香", "周杰伦", "魔杰座", "", 223_000, false);
        try (Assistant assistant = new Assistant()) {
            ask("播放周杰伦的稻香");
            MusicApps.followQQMusicCallback(app);
            assertTrue(Assistant.await(() -> qq.getState() == QQMusicService.STATE_PLAYING));
            assertEquals("稻香", qq.currentSong().getTitle());
            assertTrue(assistant.cards().stream().anyMatch(card -> card instanceof QQMusicCard));

            ask("暂停");
            assertTrue(Assistant.await(() -> qq.getState() == QQMusicService.STATE_PAUSED));
            ask("下一首");
            assertTrue(Assistant.await(() -> qq.getState() == QQMusicService.STATE_PLAYING));
            assertEquals("skipToNext", qq.received.get(qq.received.size() - 1));
        }
    }

    @Test
    public void anAlbumQueryPlaysTheAlbumInXimalaya() throws Exception {
        XimalayaService xm = MusicApps.installXimalaya(app);
        xm.addTrack("31", "第一回 宴桃园豪杰三结义", "三国演义", "");
        xm.addTrack("32", "第二回 张翼德怒鞭督邮", "三国演义", "");
        try (Assistant assistant = new Assistant()) {
            ask("我想听三国演义");
            assertTrue(Assistant.await(xm::isPlaying));
            assertTrue(xm.received.stream().anyMatch(command -> command.startsWith("playSongList:") && command.contains("soundList=31,32")));
            assertTrue(assistant.cards().stream().anyMatch(card -> card instanceof XimalayaCard));
        }
    }

    @Test
    public void aSongQQMusicLacksIsReportedNotFound() throws Exception {
        QQMusicService qq = MusicApps.installQQMusic(app);
        try (Assistant assistant = new Assistant()) {
            ask("播放周杰伦的晴天");
            assertTrue(Assistant.await(() -> assistant.cards().stream().anyMatch(card -> card instanceof ToastCard
                    && ((TTSEntity) card.getData()).getText().toString().equals("没有找到周杰伦的晴天"))));
            assertTrue(qq.received.isEmpty());
        }
    }
}
