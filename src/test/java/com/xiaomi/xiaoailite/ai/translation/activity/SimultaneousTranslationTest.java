package com.xiaomi.xiaoailite.ai.translation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.translation.TranslationApp;
import com.xiaomi.xiaoailite.ai.translation.db.SimlRecordManager;
import com.xiaomi.xiaoailite.application.db.TranslationRecord;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A27: simultaneous translation from the conversation screen, speech to live lines, saved as a session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.xiaomi.xiaoailite.VAApplication.class)
public class SimultaneousTranslationTest {

    @Before
    public void startApp() {
        TranslationApp.start();
    }

    static TranslationSimultaneousActivity openFromChat() {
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
        TranslationApp.speak("你好");
        TranslationSimultaneousActivity activity = openFromChat();
        Fragment zh = activity.getSupportFragmentManager().findFragmentByTag("fragment_zh_tag");
        zh.getView().findViewById(R.id.iv_record).performClick();
        assertTrue(TranslationApp.waitFor(() -> !SimlRecordManager.INSTANCE.queryBySessionId(activity.getSessionId()).isEmpty()));
        List<TranslationRecord> saved = SimlRecordManager.INSTANCE.queryBySessionId(activity.getSessionId());
        assertEquals("你好", saved.get(0).getSrcText());
        assertEquals("ni hao", saved.get(0).getTranslationText());
        assertEquals("zh-CN", saved.get(0).getSrcLang());
        // The line shows on both halves of the screen: the speaker's words and their translation.
        Fragment en = activity.getSupportFragmentManager().findFragmentByTag("fragment_en_tag");
        assertTrue(TranslationApp.waitFor(() -> TranslationApp.texts(zh.getView()).contains("你好")
                && TranslationApp.texts(en.getView()).contains("ni hao")));
    }
}
