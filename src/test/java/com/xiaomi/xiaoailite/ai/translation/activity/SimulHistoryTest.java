/*
 * Checks the simultaneous-translation history screens against records inserted directly through
 * SimlRecordManager. Lines saved with the same session id form one session, titled by its first
 * line. Rows are found by walking the view tree for a RecyclerView child whose tv_title matches,
 * and follow builds the activity the last click started, so the screens chain as the user would
 * move through them. Records persist across tests, so two tests use fresh session ids from the
 * clock and the month test clears all records first.
 */
package com.xiaomi.xiaoailite.ai.translation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.translation.TranslationApp;
import com.xiaomi.xiaoailite.ai.translation.db.SimlRecordManager;
import com.xiaomi.xiaoailite.ai.translation.model.SimultaneousResult;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The saved simultaneous sessions, reached from the conversation screen, and one session's lines. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.xiaomi.xiaoailite.VAApplication.class)
public class SimulHistoryTest {

    private static void saveLine(long session, String src, String dest) {
        // Each call stores one source line and one translation under the given session id; the
        // other arguments are the same for every line in these tests.
        SimlRecordManager.INSTANCE.insert(new SimultaneousResult("en-US", Arrays.asList(src), 0,
                Arrays.asList(dest), 0, false, false), session);
    }

    private static <T extends Activity> T follow(Class<T> type) {
        // Fails if the last started activity is not of the expected type, then creates the
        // activity from that intent so it receives the intent's extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The history row whose title is the text. */
    private static View row(View view, String title) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            TextView titleView = group.findViewById(R.id.tv_title);
            // Only direct children of a RecyclerView count as rows. Without that check, any outer
            // group that contains a matching tv_title would be returned instead of the row itself.
            if (group.getParent() instanceof androidx.recyclerview.widget.RecyclerView && titleView != null
                    && title.equals(titleView.getText().toString())) {
                return group;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no row matches, and also for a view that is not a group.
        return null;
    }

    @Test
    public void aSavedSessionOpensWithItsLinesInOrder() {
        // Session ids are timestamps, so the third line, saved 60 s earlier, belongs to a second
        // session.
        long session = System.currentTimeMillis();
        saveLine(session, "你好", "ni hao");
        saveLine(session, "谢谢", "xie xie");
        saveLine(session - 60_000, "再见", "zai jian");

        TranslationChatActivity chat = Robolectric.buildActivity(TranslationChatActivity.class).setup().get();
        chat.findViewById(R.id.tv_simul_history).performClick();
        SimulHistoryActivity history = follow(SimulHistoryActivity.class);
        View root = history.findViewById(R.id.ll_history_groups);
        // One row per session, titled by its first line.
        assertTrue(TranslationApp.waitFor(() -> row(root, "你好") != null && row(root, "再见") != null));
        // The second line of a session gets no row of its own.
        assertEquals(null, row(root, "谢谢"));

        row(root, "你好").performClick();
        SimulDetailHistoryActivity detail = follow(SimulDetailHistoryActivity.class);
        View lines = detail.findViewById(R.id.recyclerview);
        assertTrue(TranslationApp.waitFor(() -> TranslationApp.texts(lines).contains("xie xie")));
        List<String> shown = TranslationApp.texts(lines);
        // Lines are shown in the order they were inserted, each with its translation.
        assertTrue(shown.toString(), shown.indexOf("你好") < shown.indexOf("谢谢") && shown.contains("ni hao"));
        // The other session's line must not appear on this detail page.
        assertFalse(shown.contains("再见"));
    }

    @Test
    public void aPickedSessionIsDeleted() {
        long session = System.currentTimeMillis();
        saveLine(session, "早安", "zao an");
        saveLine(session - 120_000, "晚安", "wan an");
        SimulHistoryActivity history = Robolectric.buildActivity(SimulHistoryActivity.class).setup().get();
        View root = history.findViewById(R.id.ll_history_groups);
        assertTrue(TranslationApp.waitFor(() -> row(root, "早安") != null));
        // A long press picks the session and brings up the delete button.
        row(root, "早安").performLongClick();
        // The delete button is looked up only after the long press, which makes it visible.
        View delete = history.findViewById(R.id.tv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deleting removes only the picked session's records; the earlier session keeps its one
        // line.
        assertTrue(SimlRecordManager.INSTANCE.queryBySessionId(session).isEmpty());
        assertEquals(1, SimlRecordManager.INSTANCE.queryBySessionId(session - 120_000).size());
        // The list refreshes after the delete, so the test waits for the remaining row to show.
        TranslationApp.waitFor(() -> row(root, "晚安") != null);
        assertEquals(null, row(root, "早安"));
        assertTrue(row(root, "晚安") != null);
    }

    @Test
    public void sessionsAreGroupedByMonthNewestFirst() {
        // Clears records left by other tests, so the month headers and their order depend only on
        // the lines saved below.
        SimlRecordManager.INSTANCE.deleteAllItems();
        Calendar march = Calendar.getInstance();
        march.set(2026, Calendar.MARCH, 10, 9, 0);
        Calendar november = Calendar.getInstance();
        november.set(2026, Calendar.NOVEMBER, 2, 9, 0);
        saveLine(march.getTimeInMillis(), "春天", "chun tian");
        saveLine(november.getTimeInMillis(), "冬天", "dong tian");
        // This line falls one day (86400000 ms) after the first line, in the same month, so that
        // month holds two sessions, with the newer one listed first.
        saveLine(march.getTimeInMillis() + 86_400_000L, "夏天", "xia tian");

        SimulHistoryActivity history = Robolectric.buildActivity(SimulHistoryActivity.class).setup().get();
        View root = history.findViewById(R.id.ll_history_groups);
        // The newest month comes first, and within a month the newer session comes first.
        List<String> expected = Arrays.asList("2026年11月", "冬天", "2026年3月", "夏天", "春天");
        assertTrue(TranslationApp.waitFor(() -> TranslationApp.texts(root).containsAll(expected)));
        List<String> shown = new java.util.ArrayList<>(TranslationApp.texts(root));
        // retainAll drops every other text but keeps the shown order, so the equality checks the
        // order of the headers and titles.
        shown.retainAll(expected);
        assertEquals(expected, shown);
    }
}
