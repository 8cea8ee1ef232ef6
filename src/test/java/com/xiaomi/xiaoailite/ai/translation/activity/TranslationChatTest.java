package com.xiaomi.xiaoailite.ai.translation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.translation.TranslationApp;
import com.xiaomi.xiaoailite.application.db.CardRecord;
import com.xiaomi.xiaoailite.application.db.DaoManager;
import com.xiaomi.xiaoailite.application.utils.SchemeHandler;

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
import org.robolectric.shadows.ShadowToast;

/** A26: the conversation translation, opened by its link, translates what is typed and keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.xiaomi.xiaoailite.VAApplication.class)
public class TranslationChatTest {

    @Before
    public void startApp() {
        TranslationApp.start();
    }

    private static TranslationChatActivity openByLink() {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeHandler.INSTANCE.handleSelteToLiteLocalScheme(Uri.parse("xiaoailite://main/translation"), host);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TranslationChatActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(TranslationChatActivity.class, started).setup().get();
    }

    private static List<CardRecord> records() {
        return DaoManager.getInstance().getDaoSession().getTranslationChatRecordDao().loadAll();
    }

    /** The card saved next (records stay across tests: the DAO is the app's singleton). */
    private static String nextSaved(Runnable action) {
        int before = records().size();
        action.run();
        assertTrue(TranslationApp.waitFor(() -> records().size() == before + 1));
        return records().stream().max(java.util.Comparator.comparing(CardRecord::getId)).get().getCardString();
    }

    private static void type(Activity activity, String text) {
        EditText input = activity.findViewById(R.id.src_language_input);
        input.setText(text);
        activity.findViewById(R.id.start_translation_btn).performClick();
    }

    @Test
    public void typedTextIsTranslatedShownAndSaved() {
        TranslationChatActivity activity = openByLink();
        String saved = nextSaved(() -> type(activity, "你好"));
        assertTrue(saved, saved.contains("\"mSrcText\":\"你好\"") && saved.contains("\"mDestText\":\"ni hao\""));
        View chat = activity.findViewById(R.id.recyclerview);
        TranslationApp.waitFor(() -> TranslationApp.texts(chat).contains("你好"));
        List<String> shown = TranslationApp.texts(chat);
        assertTrue(shown.toString(), shown.contains("你好") && shown.contains("ni hao"));
    }

    @Test
    public void speechOnTheOtherSideIsTranslatedTheOtherWay() {
        TranslationApp.speak("ni hao");
        TranslationChatActivity activity = openByLink();
        // The right-hand button is the target language's: its speech goes the other way.
        String saved = nextSaved(() -> activity.findViewById(R.id.dest_language_bg).performClick());
        assertTrue(saved, saved.contains("\"mSrcLanguage\":\"en-US\"") && saved.contains("\"mSrcText\":\"ni hao\"")
                && saved.matches(".*\"mDestText\":\"[\\u4e00-\\u9fff]{2}\".*"));
    }

    @Test
    public void emptyInputAndNoNetworkSendNothing() throws Exception {
        TranslationChatActivity activity = openByLink();
        type(activity, "   ");
        assertEquals(activity.getString(R.string.main_tab_query_empty), ShadowToast.getTextOfLatestToast());
        // The app's network watcher reads the connectivity service it took at its start.
        Field field = NetworkManager.class.getDeclaredField("connectivityManager");
        field.setAccessible(true);
        shadowOf((ConnectivityManager) field.get(NetworkManager.getInstance())).setActiveNetworkInfo(null);
        type(activity, "你好");
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // The input is kept: nothing was sent.
        assertEquals("你好", ((EditText) activity.findViewById(R.id.src_language_input)).getText().toString());
    }
}
