/*
 * Drives TingTingPlayer along the voice-answer path. A Template.PlayInfo and an AudioPlayer.Play
 * instruction are parsed from JSON, shown as a TingTingCard in a window, and run through
 * SessionTransaction and OperationManager, which start playback. The card opens
 * TingTingDetailsActivity, whose buttons skip, pause, resume and stop the same singleton player.
 * Because that player is shared across tests, tearDown stops it. The ShadowMediaPlayer info
 * provider sets each stream's duration and load delay, which fix the total time shown on the page
 * and make the stop-while-loading case possible.
 */
package com.xiaomi.xiaoailite.ai.thirdparty.tingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.card.TingTingCard;
import com.xiaomi.xiaoailite.ai.operations.device.OperationManager;
import com.xiaomi.xiaoailite.ai.operations.queue.InstructionsQueue;
import com.xiaomi.xiaoailite.ai.request.widget.card.BaseCardLayout;
import com.xiaomi.xiaoailite.ai.request.widget.card.CardLayoutFactory;
import com.xiaomi.xiaoailite.ai.request2.NlpRequestParam;
import com.xiaomi.xiaoailite.ai.template.tingting.TingTingListData;
import com.xiaomi.xiaoailite.presenter.main.details.TingTingDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A TingTing card in the answer plays its list when the cloud's AudioPlayer.Play comes; the card opens the details page, which shows and controls the player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class TingTingJobTest {
    @After
    public void tearDown() {
        // The player is one instance shared by all tests, so stopping it here keeps playback from
        // carrying into the next test.
        TingTingPlayer.getInstance().stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds of 100 ms looper time and a 10 ms real sleep, about 20 s of
        // simulated time. assertTrue fails the test if the condition never holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds a PlayInfo item: the main title is the name the page shows, and the sub title is
     * shown as the author.
     */
    private static String item(String id, String name, String host) {
        return "{\"audio_id\":\"" + id + "\",\"title\":{\"main_title\":\"" + name + "\",\"sub_title\":\"" + host + "\"}}";
    }

    /**
     * Builds a Play item whose audio_id matches an item() id, so the two instruction lists line up
     * by id; the stream URL ends in that same id.
     */
    private static String audio(String id) {
        return "{\"item_id\":{\"audio_id\":\"" + id + "\",\"cp\":{\"id\":\"" + id + "\",\"name\":\"tingtingradio\"}},"
                + "\"stream\":{\"url\":\"https://tingting.example/" + id + ".mp3\"}}";
    }

    @Test
    public void cardPlaysTheListAndOpensTheDetailsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        // The radio's streams: each one lasts two minutes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120_000, 0));

        // What the voice cloud sends for "play the morning news on TingTing".
        Instruction<Template.PlayInfo> playInfo = APIUtils.readInstruction(
                "{\"header\":{\"namespace\":\"Template\",\"name\":\"PlayInfo\",\"id\":\"i1\",\"dialog_id\":\"d1\"},"
                        + "\"payload\":{\"items\":[" + item("t1", "Morning News", "Radio One") + ","
                        + item("t2", "Weather Report", "Radio Two") + "]}}");
        Instruction play = APIUtils.readInstruction(
                "{\"header\":{\"namespace\":\"AudioPlayer\",\"name\":\"Play\",\"id\":\"i2\",\"dialog_id\":\"d1\"},"
                        + "\"payload\":{\"audio_items\":[" + audio("t1") + "," + audio("t2") + "]}}");
        // The card gets the whole answer list, and the PlayInfo instruction separately as its own
        // argument.
        List<Instruction> answer = Arrays.asList(playInfo, play);

        // The float window shows the TingTing card.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout window = new FrameLayout(host);
        host.setContentView(window);
        // The returned layout is added to the window so that performClick later reaches its click
        // handler.
        BaseCardLayout card = CardLayoutFactory.getCardLayout(window, new TingTingCard(answer, playInfo, null), 1);
        window.addView(card);

        // The session hands AudioPlayer.Play of the TingTing list to its operation.
        SessionTransaction session = new SessionTransaction(new NlpRequestParam.Builder()
                .setQuery("play the morning news").setQueryOrigin("keyboard").build(), "r1");
        // The operation manager must be initialised before processSession hands it the session.
        OperationManager.getInstance().init();
        // The session needs its queue before instructions are added. setInstructionEnd marks the
        // answer complete before handleInstruction runs it.
        session.createQueue(new InstructionsQueue());
        session.addInstruction(playInfo);
        session.addInstruction(play);
        session.setInstructionEnd();
        session.handleInstruction();
        OperationManager.getInstance().processSession(session, new OperationManager.SessionTracker(session));
        TingTingPlayer player = TingTingPlayer.getInstance();
        // Playback starts asynchronously, so the test waits for it; the first item, t1, is Morning
        // News.
        waitFor(player::isPlaying);
        assertEquals("Morning News", player.getPlayItem().getSongName());

        card.performClick();
        // Clicking the card only starts the details activity, so the test builds it from the
        // started intent.
        Activity page = Robolectric.buildActivity(TingTingDetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView title = page.findViewById(R.id.tv_auto_music_name);
        assertEquals("Morning News", title.getText().toString());
        assertEquals("Radio One", ((TextView) page.findViewById(R.id.tv_music_author)).getText().toString());
        // The provider's 120000 ms duration is two minutes, shown as 02:00.
        assertEquals("02:00", ((TextView) page.findViewById(R.id.tv_total)).getText().toString());

        page.findViewById(R.id.btn_next).performClick();
        // Next moves to the second item, t2, whose title replaces the first on the page.
        waitFor(() -> "Weather Report".equals(title.getText().toString()));
        page.findViewById(R.id.btn_play).performClick();
        // A pause leaves the player neither playing nor stopped, which tells it apart from a stop.
        waitFor(() -> !player.isPlaying() && !player.isStopped());
        page.findViewById(R.id.btn_play).performClick();
        waitFor(player::isPlaying);

        // The playlist button stops the radio and closes the page.
        page.findViewById(R.id.btn_playlist).performClick();
        // These checks run right after the click with no wait, so the click must stop the player
        // and finish the page synchronously.
        assertTrue(player.isStopped());
        assertTrue(page.isFinishing());
    }

    /** Closed before the disc's delayed entry (500 ms), the page does not crash when that entry comes. */
    @Test
    public void closedBeforeTheDiscEntersDoesNotCrash() {
        Utils.init(RuntimeEnvironment.getApplication());
        // setup followed by destroy closes the page at once. Idling 600 ms then runs past the 500
        // ms delayed entry, so a crash in that entry would fail the test.
        Robolectric.buildActivity(TingTingDetailsActivity.class).setup().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** A skill icon without a picture still gives the list; stopped while its stream loads, the radio stays silent. */
    @Test
    public void stoppedWhileLoadingTheRadioStaysSilent() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        // The stream takes a second to load.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120_000, 1000));
        // The skill icon's sources list is empty, a picture-less icon that the card must still
        // accept.
        Instruction<Template.PlayInfo> playInfo = APIUtils.readInstruction(
                "{\"header\":{\"namespace\":\"Template\",\"name\":\"PlayInfo\",\"id\":\"i1\",\"dialog_id\":\"d1\"},"
                        + "\"payload\":{\"items\":[" + item("t1", "Morning News", "Radio One") + "],"
                        + "\"skill_icon\":{\"description\":\"TingTing\",\"sources\":[]}}}");
        Instruction play = APIUtils.readInstruction(
                "{\"header\":{\"namespace\":\"AudioPlayer\",\"name\":\"Play\",\"id\":\"i2\",\"dialog_id\":\"d1\"},"
                        + "\"payload\":{\"audio_items\":[" + audio("t1") + "]}}");
        TingTingCard card = new TingTingCard(Arrays.asList(playInfo, play), playInfo, null);
        TingTingPlayer player = TingTingPlayer.getInstance();
        // Handing the card's parsed items straight to the player starts loading t1 without any
        // session.
        player.updateResource(((TingTingListData) card.getData()).getItems());
        shadowOf(Looper.getMainLooper()).idle();
        // idle() ran only the work due now, so this stop arrives while the 1000 ms load is still
        // pending.
        player.stop();
        // Twenty rounds of 100 ms give 2 s of looper time, well past the 1000 ms load, so a start
        // after the stop would show up as playing.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertFalse(player.isPlaying());
    }
}
