/*
 * Drives the simultaneous translation screen end to end under Robolectric. Each case passes a
 * phrase, or null, to TranslationApp.speak and opens the screen through the conversation screen's
 * button with openFromChat. It then taps one half's record button and polls SimlRecordManager for
 * records of the activity's session. The Chinese half must save a zh-CN record and show the line
 * on both halves. The English half must first fail with a toast while there is no active network,
 * then save an en-US to zh-CN record; silence must save nothing and bring the record state back to
 * 0.
 */
package com.xiaomi.xiaoailite.ai.translation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.Fragment;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.translation.TranslationApp;
import com.xiaomi.xiaoailite.ai.translation.db.SimlRecordManager;
import com.xiaomi.xiaoailite.application.db.TranslationRecord;

import com.xiaomi.xiaoailite.network.NetworkManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

/** Simultaneous translation from the conversation screen, speech to live lines, saved as a session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.xiaomi.xiaoailite.VAApplication.class)
public class SimultaneousTranslationTest {

    @Before
    public void startApp() {
        TranslationApp.start();
    }

    /**
     * Opens the simultaneous screen the way the app does. The click on tv_simultaneous only
     * records an Intent in Robolectric's shadow application, so the test takes that Intent, checks
     * its target class and builds the activity from it. It then polls until getEngineProxy is
     * non-null, because the cases tap the record buttons straight after; a false result from the
     * wait fails the assertion.
     */
    public static TranslationSimultaneousActivity openFromChat() {
        TranslationChatActivity chat = Robolectric.buildActivity(TranslationChatActivity.class).setup().get();
        chat.findViewById(R.id.tv_simultaneous).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TranslationSimultaneousActivity.class.getName(), started.getComponent().getClassName());
        TranslationSimultaneousActivity activity = Robolectric.buildActivity(TranslationSimultaneousActivity.class, started).setup().get();
        assertTrue(TranslationApp.waitFor(() -> activity.getEngineProxy() != null));
        return activity;
    }

    @Test
    public void chineseSpeechGivesLiveLinesAndIsSaved() {
        // Called before the screen opens; the saved record's source text is expected to be exactly
        // this phrase.
        TranslationApp.speak("你好");
        TranslationSimultaneousActivity activity = openFromChat();
        // The tag selects the Chinese half, so its record button starts zh-CN input, as the saved
        // source language below confirms.
        Fragment zh = activity.getSupportFragmentManager().findFragmentByTag("fragment_zh_tag");
        zh.getView().findViewById(R.id.iv_record).performClick();
        // Saving is not immediate, so the session's records are polled until one exists before the
        // first is read.
        assertTrue(TranslationApp.waitFor(() -> !SimlRecordManager.INSTANCE.queryBySessionId(activity.getSessionId()).isEmpty()));
        List<TranslationRecord> saved = SimlRecordManager.INSTANCE.queryBySessionId(activity.getSessionId());
        assertEquals("你好", saved.get(0).getSrcText());
        assertEquals("ni hao", saved.get(0).getTranslationText());
        assertEquals("zh-CN", saved.get(0).getSrcLang());
        // The line shows on both halves of the screen: the speaker's words and their translation.
        Fragment en = activity.getSupportFragmentManager().findFragmentByTag("fragment_en_tag");
        // Polled separately from the record, since a saved record does not by itself mean both
        // halves have drawn the line yet.
        assertTrue(TranslationApp.waitFor(() -> TranslationApp.texts(zh.getView()).contains("你好")
                && TranslationApp.texts(en.getView()).contains("ni hao")));
    }

    @Test
    public void englishHalfTranslatesIntoChineseAndNeedsTheNetwork() throws Exception {
        // The English half's phrase; its translation is only checked to be two CJK ideographs, not
        // a fixed string.
        TranslationApp.speak("xie xie");
        TranslationSimultaneousActivity activity = openFromChat();
        Fragment en = activity.getSupportFragmentManager().findFragmentByTag("fragment_en_tag");

        // NetworkManager holds its own ConnectivityManager in a private field, so the test reaches
        // that exact instance by reflection and shadows it; changing any other instance would not
        // affect the app's check.
        Field field = NetworkManager.class.getDeclaredField("connectivityManager");
        field.setAccessible(true);
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) field.get(NetworkManager.getInstance()));
        // The current active network is kept before it is cleared, so it can be restored for the
        // second tap.
        NetworkInfo connected = ((ConnectivityManager) field.get(NetworkManager.getInstance())).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        en.getView().findViewById(R.id.iv_record).performClick();
        // With no active network the tap only shows the failure toast.
        assertEquals(activity.getString(R.string.translation_simultaneous_failed), ShadowToast.getTextOfLatestToast());

        network.setActiveNetworkInfo(connected);
        // The button takes one tap in half a second.
        Thread.sleep(600);
        en.getView().findViewById(R.id.iv_record).performClick();
        assertTrue(TranslationApp.waitFor(() -> !SimlRecordManager.INSTANCE.queryBySessionId(activity.getSessionId()).isEmpty()));
        TranslationRecord saved = SimlRecordManager.INSTANCE.queryBySessionId(activity.getSessionId()).get(0);
        assertEquals("xie xie", saved.getSrcText());
        assertEquals("en-US", saved.getSrcLang());
        assertEquals("zh-CN", saved.getDestLang());
        // The message argument prints the actual translation if the match fails; the pattern
        // accepts exactly two characters in the range U+4E00 to U+9FFF.
        assertTrue(saved.getTranslationText(), saved.getTranslationText().matches("[\\u4e00-\\u9fff]{2}"));
    }

    @Test
    public void silenceSavesNothingAndTheHalfWaitsAgain() {
        // null means nothing is said, so no record may be saved.
        TranslationApp.speak(null);
        TranslationSimultaneousActivity activity = openFromChat();
        Fragment zh = activity.getSupportFragmentManager().findFragmentByTag("fragment_zh_tag");
        View record = zh.getView().findViewById(R.id.iv_record);
        View stop = zh.getView().findViewById(R.id.iv_record_stop);
        record.performClick();
        // Polled because the stop button becomes visible some time after the tap, not at once.
        assertTrue(TranslationApp.waitFor(() -> stop.getVisibility() == View.VISIBLE));
        stop.performClick();
        // State 0 is what the activity returns to after stopping; the session must then still have
        // no records.
        assertTrue(TranslationApp.waitFor(() -> activity.getRecordState() == 0));
        assertTrue(SimlRecordManager.INSTANCE.queryBySessionId(activity.getSessionId()).isEmpty());
    }
}
