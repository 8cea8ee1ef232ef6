/*
 * Checks paging of the conversation history. The test clears the app's shared
 * TranslationChatRecordManager store and saves twenty cards a minute apart. It then opens the
 * conversation screen, where none of them show, and simulates two pull-down gestures on
 * refresh_layout. After the first pull the list must hold the latest fifteen exchanges and after
 * the second all twenty, oldest on top. pullDown builds the touch sequence, shown lets the main
 * looper run before reading, and lines reads the cards in screen order.
 */
package com.xiaomi.xiaoailite.ai.translation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.operations.card.TranslationDialogCard;
import com.xiaomi.xiaoailite.ai.template.TranslationDialogEntity;
import com.xiaomi.xiaoailite.ai.translation.TranslationApp;
import com.xiaomi.xiaoailite.ai.translation.db.TranslationChatRecordManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Earlier exchanges come back by pulling the conversation down, a page at a time, oldest on top. */
@RunWith(RobolectricTestRunner.class)
// A tall screen shows a whole page of exchanges.
@Config(application = com.xiaomi.xiaoailite.VAApplication.class, qualifiers = "h4000dp")
public class TranslationChatHistoryTest {

    /** The finger drags the conversation down from near its top and lets go. */
    private static void pullDown(View layout) {
        // Every event shares down time t, and each event's time is offset by its y, so the drag
        // lasts 640 ms from touch to release.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // Thirty moves in 20-pixel steps from y=40 to y=620 at a fixed x=100, a 600-pixel drag
        // from the touch at y=20; small steps make the gesture a continuous drag.
        for (int y = 40; y <= 620; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 640, MotionEvent.ACTION_UP, 100, 620, 0));
    }

    /** The exchanges on screen, top to bottom, once the screen has drawn its next frame. */
    private static List<String> shown(View chat) {
        // Runs the main-looper tasks due within the next 20 ms so posted layout and adapter
        // updates land before the views are read; waitFor calls this again on every poll.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return lines(chat);
    }

    /**
     * Reads the recycler's children as they are, without idling. Children are sorted by getTop
     * because their order in the ViewGroup need not match their order on screen. Only texts
     * starting with 第 are kept, so each exchange counts once by its source line and translations
     * and other labels are dropped.
     */
    private static List<String> lines(View chat) {
        ViewGroup list = (ViewGroup) chat;
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            cards.add(list.getChildAt(i));
        }
        cards.sort(Comparator.comparingInt(View::getTop));
        List<String> out = new ArrayList<>();
        for (View card : cards) {
            for (String text : TranslationApp.texts(card)) {
                if (text.startsWith("第")) {
                    out.add(text);
                }
            }
        }
        return out;
    }

    @Test
    public void pullingDownShowsEarlierExchangesPageByPage() {
        TranslationApp.start();
        // Twenty earlier exchanges, a minute apart (the store is the app's, shared by the tests).
        TranslationChatRecordManager.getInstance().clearAll();
        // Card i is dated now minus (20 − i) minutes: card 0 is twenty minutes old, the oldest,
        // and card 19 one minute old, the newest.
        long now = System.currentTimeMillis();
        for (int i = 0; i < 20; i++) {
            TranslationDialogEntity entity = new TranslationDialogEntity();
            entity.setSrcLanguage("zh-CN");
            entity.setDestLanguage("en-US");
            entity.setSrcText("第" + i + "句");
            entity.setDestText("di " + i + " ju");
            TranslationDialogCard card = new TranslationDialogCard(entity);
            card.setTime(now - 60_000L * (20 - i));
            TranslationChatRecordManager.getInstance().saveCard(card);
        }
        // Waiting for exactly 20 also confirms that clearAll left nothing from other tests.
        assertTrue(TranslationApp.waitFor(() -> TranslationChatRecordManager.getInstance().getRecordCount() == 20));

        TranslationChatActivity activity = Robolectric.buildActivity(TranslationChatActivity.class).setup().get();
        View chat = activity.findViewById(R.id.recyclerview);
        // Before any pull the list shows none of the saved exchanges.
        assertEquals(new ArrayList<String>(), lines(chat));

        pullDown(activity.findViewById(R.id.refresh_layout));
        assertTrue(TranslationApp.waitFor(() -> shown(chat).size() == 15));
        List<String> expected = new ArrayList<>();
        // expected runs from 第0句 to 第19句 in time order, so subList(5, 20), 第5句 to 第19句, is the
        // latest fifteen.
        for (int i = 0; i < 20; i++) {
            expected.add("第" + i + "句");
        }
        // The latest fifteen, oldest on top.
        assertEquals(expected.subList(5, 20), lines(chat));

        pullDown(activity.findViewById(R.id.refresh_layout));
        // The second pull brings the remaining five, so all twenty show in time order.
        assertTrue(TranslationApp.waitFor(() -> shown(chat).size() == 20));
        assertEquals(expected, lines(chat));
    }
}
