package com.xiaomi.xiaoailite.ai.request.history;

import static com.xiaomi.xiaoailite.ai.request.AfterGuide.await;
import static com.xiaomi.xiaoailite.ai.request.AfterGuide.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.ConversationManager;
import com.xiaomi.xiaoailite.ai.operations.card.QueryCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.request.AfterGuide;
import com.xiaomi.xiaoailite.application.db.DaoManager;
import com.xiaomi.xiaoailite.application.utils.HistoryRecordUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The conversation history: what the float window showed is kept in the database and shown again, a page at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class HistoryRecordTest {

    private static long storedRecords() {
        return DaoManager.getInstance().getDaoSession().getHistoryRecordDao().count();
    }

    private static RecyclerView.Adapter<?> openHistory(HistoryRecordActivity[] out) {
        HistoryRecordActivity activity = Robolectric.buildActivity(HistoryRecordActivity.class).setup().get();
        out[0] = activity;
        return ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter();
    }

    @Test
    public void earlierQueriesAndAnswersFromDatabase() {
        AfterGuide.start();
        // The database outlives one test in this process: start from an empty history.
        HistoryRecordUtils.getInstance().clearAll();
        ConversationManager.getInstance().sendNlpStartEvent(1, true, false, "今天天气怎么样", "d1", 0, null, null);
        ConversationManager.getInstance().sendAddCardEvent(1, new ToastCard("今天晴"));
        idle(100);
        // The day's time card, the query and the answer.
        assertTrue(await(() -> storedRecords() == 3));

        HistoryRecordActivity[] activity = new HistoryRecordActivity[1];
        RecyclerView.Adapter<?> list = openHistory(activity);
        // The three cards below the padding footer, newest (the answer) first.
        assertTrue(await(() -> list.getItemCount() == 4));
        assertEquals(8, list.getItemViewType(1));
        assertEquals(2, list.getItemViewType(2));
        assertEquals(18, list.getItemViewType(3));
    }

    @Test
    public void pagesOlderCardsOnPullAndEmptyAfterClearing() {
        AfterGuide.start();
        // The database outlives one test in this process: start from an empty history.
        HistoryRecordUtils.getInstance().clearAll();
        for (int i = 0; i < 25; i++) {
            HistoryRecordUtils.getInstance().saveCard(new QueryCard("问题" + i));
        }
        assertTrue(await(() -> storedRecords() == 25));

        HistoryRecordActivity[] activity = new HistoryRecordActivity[1];
        RecyclerView.Adapter<?> list = openHistory(activity);
        assertTrue("the first page", await(() -> list.getItemCount() == 21));
        ((SmartRefreshLayout) activity[0].findViewById(R.id.refresh_layout)).autoRefresh();
        // The next page comes in below those shown; the first ones stay.
        assertTrue("all after one pull", await(() -> list.getItemCount() == 26));

        HistoryRecordUtils.getInstance().clearAll();
        assertEquals(0, storedRecords());
        RecyclerView.Adapter<?> cleared = openHistory(activity);
        idle(500);
        assertEquals("only the footer", 1, cleared.getItemCount());
    }
}
