package com.xiaomi.xiaoailite.ai.translation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.translation.TranslationApp;
import com.xiaomi.xiaoailite.ai.translation.extra.ExtraTranslationChat;
import com.xiaomi.xiaoailite.ai.translation.fragment.TranslationChatFragment;
import com.xiaomi.xiaoailite.ai.translation.utils.LanguageUtils;
import com.xiaomi.xiaoailite.application.db.CardRecord;
import com.xiaomi.xiaoailite.application.db.DaoManager;
import com.xiaomi.xiaoailite.application.utils.SchemeHandler;

import com.xiaomi.xiaoailite.network.NetworkManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The conversation translation, opened by its link, translates what is typed and keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.xiaomi.xiaoailite.VAApplication.class)
public class TranslationChatTest {

    @Before
    public void startApp() {
        TranslationApp.start();
    }

    /**
     * Package-private so that TranslationChatScreenTest can open the chat the same way. The host
     * activity only gives SchemeHandler a caller. Robolectric records the started Intent instead
     * of launching it, so the test checks the Intent's target class and builds the activity from
     * it.
     */
    static TranslationChatActivity openByLink() {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeHandler.INSTANCE.handleSelteToLiteLocalScheme(Uri.parse("xiaoailite://main/translation"), host);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TranslationChatActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(TranslationChatActivity.class, started).setup().get();
    }

    /**
     * Loads every row on each call, so counts and the newest row include rows saved by earlier
     * cases.
     */
    private static List<CardRecord> records() {
        return DaoManager.getInstance().getDaoSession().getTranslationChatRecordDao().loadAll();
    }

    /** The card saved next (records stay across tests: the DAO is the app's singleton). */
    private static String nextSaved(Runnable action) {
        // The count is taken before the action, so the wait expects exactly one new row. That row
        // is then picked by the highest id, not by its position in loadAll's list.
        int before = records().size();
        action.run();
        assertTrue(TranslationApp.waitFor(() -> records().size() == before + 1));
        return records().stream().max(java.util.Comparator.comparing(CardRecord::getId)).get().getCardString();
    }

    /**
     * Only fills the input and taps translate without waiting, so callers poll for the result.
     */
    private static void type(Activity activity, String text) {
        EditText input = activity.findViewById(R.id.src_language_input);
        input.setText(text);
        activity.findViewById(R.id.start_translation_btn).performClick();
    }

    @Test
    public void typedTextIsTranslatedShownAndSaved() {
        TranslationChatActivity activity = openByLink();
        // The saved card is JSON, and its mSrcText and mDestText fields are matched as literal
        // substrings.
        String saved = nextSaved(() -> type(activity, "你好"));
        assertTrue(saved, saved.contains("\"mSrcText\":\"你好\"") && saved.contains("\"mDestText\":\"ni hao\""));
        View chat = activity.findViewById(R.id.recyclerview);
        // This wait's result is not asserted; the check below reports the shown texts if they are
        // still missing.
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
        // The source language must be en-US and the translation exactly two ideographs; matches
        // needs the whole string, hence .* at both ends.
        assertTrue(saved, saved.contains("\"mSrcLanguage\":\"en-US\"") && saved.contains("\"mSrcText\":\"ni hao\"")
                && saved.matches(".*\"mDestText\":\"[\\u4e00-\\u9fff]{2}\".*"));
    }

    @Test
    public void emptyInputAndNoNetworkSendNothing() throws Exception {
        TranslationChatActivity activity = openByLink();
        // Whitespace alone counts as empty input and gets the empty-query toast.
        type(activity, "   ");
        assertEquals(activity.getString(R.string.main_tab_query_empty), ShadowToast.getTextOfLatestToast());
        // The app's network watcher reads the connectivity service it took at its start.
        Field field = NetworkManager.class.getDeclaredField("connectivityManager");
        field.setAccessible(true);
        // Clears the active network on the very instance NetworkManager reads.
        shadowOf((ConnectivityManager) field.get(NetworkManager.getInstance())).setActiveNetworkInfo(null);
        type(activity, "你好");
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // The input is kept: nothing was sent.
        assertEquals("你好", ((EditText) activity.findViewById(R.id.src_language_input)).getText().toString());
    }

    @Test
    public void swappedLanguagesTranslateTheOtherWayAndStay() {
        TranslationChatActivity activity = openByLink();
        // The exchange control opens a picker dialog, where exchange_image swaps the pair and
        // tv_sure confirms the swap.
        activity.findViewById(R.id.language_exchange).performClick();
        // The wait's result is not asserted; a missing dialog would make the next lines fail.
        TranslationApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.exchange_image).performClick();
        picker.findViewById(R.id.tv_sure).performClick();
        try {
            // The swap is stored in LanguageUtils, so it is checked there before anything is
            // typed.
            assertEquals("en-US", LanguageUtils.getSrcAsrContextLanguage());
            assertEquals("zh-CN", LanguageUtils.getDestAsrContextLanguage());
            String saved = nextSaved(() -> type(activity, "xie xie"));
            assertTrue(saved, saved.contains("\"mSrcLanguage\":\"en-US\"") && saved.contains("\"mDestLanguage\":\"zh-CN\""));
        } finally {
            // The pair is the app's setting: put it back for the other cases.
            LanguageUtils.setSrcAsrContextLanguage("zh-CN");
            LanguageUtils.setDestAsrContextLanguage("en-US");
        }
    }

    @Test
    public void silenceIsNotTranslated() {
        // null means nothing is said.
        TranslationApp.speak(null);
        TranslationChatActivity activity = openByLink();
        int before = records().size();
        View recording = activity.findViewById(R.id.translation_recording);
        // The first tap starts recording, so the recording view must be visible at once.
        activity.findViewById(R.id.src_language_bg).performClick();
        assertEquals(View.VISIBLE, recording.getVisibility());
        // Tapping the speaking side again ends the speech: nothing was said.
        activity.findViewById(R.id.src_language_bg).performClick();
        // The second tap ends input: the view goes GONE, the empty-speech toast shows, and no row
        // is added.
        assertTrue(TranslationApp.waitFor(() -> recording.getVisibility() == View.GONE));
        assertEquals(activity.getString(R.string.translation_asr_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(before, records().size());
    }

    @Test
    public void aTranslationCardOpensTheChatWithItsLines() {
        // Sets up a plain activity first, since launch is given only the card and a string, with
        // no Context.
        Robolectric.buildActivity(Activity.class).setup();
        ExtraTranslationChat card = new ExtraTranslationChat();
        card.mSrcLanguage = "zh-CN";
        card.mDestLanguage = "en-US";
        card.mSrcText = "早上好";
        card.mDestText = "zao shang hao";
        // A translation card's "conversation translation" button.
        TranslationChatFragment.launch(card, "卡片");
        // launch's Intent is recorded, not followed, so the test builds the chat from it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TranslationChatActivity.class.getName(), started.getComponent().getClassName());
        TranslationChatActivity activity = Robolectric.buildActivity(TranslationChatActivity.class, started).setup().get();
        View chat = activity.findViewById(R.id.recyclerview);
        // containsAll requires both of the card's lines to be shown in the conversation.
        assertTrue(TranslationApp.waitFor(() -> TranslationApp.texts(chat).containsAll(Arrays.asList("早上好", "zao shang hao"))));
    }
}
