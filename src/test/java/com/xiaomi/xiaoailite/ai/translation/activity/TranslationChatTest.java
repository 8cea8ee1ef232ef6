package com.xiaomi.xiaoailite.ai.translation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.translation.TranslationApp;
import com.xiaomi.xiaoailite.application.db.CardRecord;
import com.xiaomi.xiaoailite.application.db.DaoManager;
import com.xiaomi.xiaoailite.application.utils.SchemeHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void type(Activity activity, String text) {
        EditText input = activity.findViewById(R.id.src_language_input);
        input.setText(text);
        activity.findViewById(R.id.start_translation_btn).performClick();
    }

    @Test
    public void typedTextIsTranslatedShownAndSaved() {
        TranslationChatActivity activity = openByLink();
        type(activity, "你好");
        assertTrue(TranslationApp.waitFor(() -> records().size() == 1));
        String saved = records().get(0).getCardString();
        assertTrue(saved, saved.contains("\"mSrcText\":\"你好\"") && saved.contains("\"mDestText\":\"ni hao\""));
        List<String> shown = new ArrayList<>();
        TranslationApp.waitFor(() -> {
            shown.clear();
            texts(activity.findViewById(R.id.recyclerview), shown);
            return shown.contains("你好");
        });
        assertTrue(shown.toString(), shown.contains("你好") && shown.stream().anyMatch(t -> t.contains("ni hao")));
    }
}
