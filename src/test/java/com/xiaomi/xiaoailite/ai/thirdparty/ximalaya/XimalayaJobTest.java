/*
 * Covers Ximalaya playback from both ends. XimalayaPlayManager plays the audio items taken from an
 * AudioPlayer.Play instruction in the installed Ximalaya service, XimalayaDetailsActivity shows
 * and controls that playback, and XimalayaCallbackActivity passes the callback link on to the main
 * tab page. The second test runs a full SessionTransaction with no Ximalaya installed and finds a
 * download offer on the PlayInfo card instead of a Play operation.
 */
package com.xiaomi.xiaoailite.ai.thirdparty.ximalaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils;
import com.xiaomi.xiaoailite.ai.operations.device.CardOperation;
import com.xiaomi.xiaoailite.ai.operations.queue.InstructionsQueue;
import com.xiaomi.xiaoailite.ai.request2.NlpRequestParam;
import com.xiaomi.xiaoailite.ai.template.TemplateAppEntity;
import com.xiaomi.xiaoailite.ai.thirdparty.MusicApps;
import com.xiaomi.xiaoailite.presenter.main.MainTabActivity;
import com.xiaomi.xiaoailite.presenter.main.details.XimalayaDetailsActivity;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import standin.ximalaya.XimalayaService;

/** An AudioPlayer.Play of Ximalaya tracks plays in Ximalaya; the player page shows and controls it; Ximalaya's callback link comes back to the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class XimalayaJobTest {
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds of idle plus a 25 ms real sleep, about 5 s. idle() runs only tasks
        // that are already due, and the sleep gives background work time to post its results.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds an audio item whose audio_id is the cp id with an "a" prefix, owned by cp ximalaya,
     * with an empty stream URL.
     */
    private static String item(String cpId) {
        return "{\"item_id\":{\"audio_id\":\"a" + cpId + "\",\"cp\":{\"id\":\"" + cpId + "\",\"name\":\"ximalaya\"}},"
                + "\"stream\":{\"url\":\"\"}}";
    }

    @Test
    public void storyBookPlaysInXimalaya() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        XimalayaService xm = MusicApps.installXimalaya(app);

        // What the voice cloud sends for "play the story book", as QQMusicOperation2 hands it on.
        String play = "{\"header\":{\"namespace\":\"AudioPlayer\",\"name\":\"Play\",\"id\":\"i1\",\"dialog_id\":\"d1\"},"
                + "\"payload\":{\"audio_items\":[" + item("11") + "," + item("22") + "]}}";
        TestObserver<Void> played = new TestObserver<>();
        // The items taken from the instruction carry cp ids 11 and 22. The observer is expected to
        // complete once playback has started.
        XimalayaPlayManager.getInstance().playSongList(
                InstructionUtils.getAudioItemListFromInstruction(APIUtils.readInstruction(play)), played);
        waitFor(xm::isPlaying);
        played.assertComplete();
        // After playing, mobile-network playback is also enabled in the service.
        assertTrue(xm.isMobilePlayEnabled());

        XimalayaDetailsActivity.show();
        Activity page = Robolectric.buildActivity(XimalayaDetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView title = page.findViewById(R.id.tv_auto_music_name);
        // The title is filled in asynchronously, so the test waits for the first chapter instead
        // of reading it at once.
        waitFor(() -> "Chapter 1".equals(title.getText().toString()));
        assertEquals("Story Book", ((TextView) page.findViewById(R.id.tv_music_author)).getText().toString());
        page.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "Chapter 2".equals(title.getText().toString()));
        // btn_play pauses when pressed while Ximalaya is playing.
        page.findViewById(R.id.btn_play).performClick();
        waitFor(() -> !xm.isPlaying());

        // Ximalaya hands the user back through the app's callback link, which opens the main page.
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse("xiaomi://selteto/ximalayacallback"));
        // The callback link must resolve to XimalayaCallbackActivity through the app's intent
        // filter.
        assertEquals(XimalayaCallbackActivity.class.getName(),
                app.getPackageManager().resolveActivity(callback, 0).activityInfo.name);
        Activity back = Robolectric.buildActivity(XimalayaCallbackActivity.class, callback).setup().get();
        // The callback activity finishes itself right after starting the main tab page.
        assertTrue(back.isFinishing());
        assertEquals(MainTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without Ximalaya the answer offers to install it instead of playing: its store page, said aloud. */
    @Test
    public void withoutXimalayaTheAnswerOffersItsInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        String playInfo = "{\"header\":{\"namespace\":\"Template\",\"name\":\"PlayInfo\",\"id\":\"i1\",\"dialog_id\":\"d1\"},"
                + "\"payload\":{\"items\":[{\"audio_id\":\"a11\",\"title\":{\"main_title\":\"Chapter 1\",\"sub_title\":\"Story Book\"}}]}}";
        String play = "{\"header\":{\"namespace\":\"AudioPlayer\",\"name\":\"Play\",\"id\":\"i2\",\"dialog_id\":\"d1\"},"
                + "\"payload\":{\"audio_items\":[" + item("11") + "]}}";
        // No Ximalaya is installed in this test, so handling the answer turns the Play instruction
        // into an install offer.
        SessionTransaction session = new SessionTransaction(new NlpRequestParam.Builder()
                .setQuery("play the story book").setQueryOrigin("keyboard").build(), "r1");
        session.createQueue(new InstructionsQueue());
        session.addInstruction(APIUtils.readInstruction(playInfo));
        session.addInstruction(APIUtils.readInstruction(play));
        session.setInstructionEnd();
        // handleInstruction runs only after both instructions are queued and setInstructionEnd has
        // marked the answer complete.
        session.handleInstruction();

        // The PlayInfo operation's card holds a list of app entities; the first one is the offer.
        Template.AppEntity offer = ((TemplateAppEntity) ((CardOperation) session.getOperation("Template.PlayInfo")).getCard().getData()).getApps().get(0);
        assertEquals("DOWNLOAD", offer.getControl().getType());
        // The offer names Ximalaya's package as the download target.
        assertEquals("com.ximalaya.ting.android", offer.getApp().getPkgName());
        // Nothing is handed to Ximalaya.
        assertNull(session.getOperation("AudioPlayer.Play"));
    }
}
