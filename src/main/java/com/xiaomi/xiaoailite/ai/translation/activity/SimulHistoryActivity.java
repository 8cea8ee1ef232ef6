/*
 * Lists saved simultaneous-translation sessions grouped by month, rebuilt from the store on each
 * resume. load turns the month-to-records map from queryAll into one first-line record per
 * session, newest session id first. show then rebuilds the screen from scratch: a header plus a
 * full-height RecyclerView for each month. The picking flag is the shared state. The adapter's
 * long-press callback turns it on, every adapter is built with it, and deleting or pressing back
 * turns it off and reloads. Deletion reads the isSelected flag on each first-line record.
 */
package com.xiaomi.xiaoailite.ai.translation.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.translation.db.SimlRecordManager;
import com.xiaomi.xiaoailite.application.db.TranslationRecord;
import com.xiaomi.xiaoailite.presenter.activity.BaseActivity;
import com.xiaomi.xiaoailite.ui.adapter.SimulSubHistoryAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The saved simultaneous-translation sessions, newest month first, one row per session (its first
 * line); a row opens the session ({@link SimulDetailHistoryActivity}). A long press starts picking
 * sessions to delete.
 */
public class SimulHistoryActivity extends BaseActivity implements SimulSubHistoryAdapter.OnShowDeleteOperationListener {
    /**
     * The month key is split for its header as date/100 and date%100; a key of 202403 gives 2024
     * and 3. LinkedHashMap keeps the months in the order queryAll returns them.
     */
    private final Map<Long, List<TranslationRecord>> sessionsByMonth = new LinkedHashMap<>();
    private LinearLayout groupsView;
    private View deleteView;
    /**
     * Adapters get this only when built, so each change to it is followed by show(), which makes
     * new adapters.
     */
    private boolean picking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simultaneous_history);
        setupToolbar(findViewById(R.id.toolbar), R.string.translation_simultaneous_history);
        groupsView = findViewById(R.id.ll_history_groups);
        deleteView = findViewById(R.id.tv_delete);
        deleteView.setOnClickListener(v -> deletePicked());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here makes the list match the store each time the screen comes back to the
        // front.
        load();
        show();
    }

    private void load() {
        // Clearing first drops months that no longer have any records.
        sessionsByMonth.clear();
        for (Map.Entry<Long, List<TranslationRecord>> month : SimlRecordManager.INSTANCE.queryAll().entrySet()) {
            Map<Long, TranslationRecord> firstLines = new LinkedHashMap<>();
            for (TranslationRecord record : month.getValue()) {
                TranslationRecord first = firstLines.get(record.getSessionId());
                // Keeps the earliest record of each session. Records of session 7 at times 30, 10
                // and 20 keep the one at 10; with equal times, the strict < keeps the one seen
                // first.
                if (first == null || record.getTimestamp() < first.getTimestamp()) {
                    firstLines.put(record.getSessionId(), record);
                }
            }
            List<TranslationRecord> sessions = new ArrayList<>(firstLines.values());
            // Descending by session id: sessions 5 and 9 show as 9 then 5. Long.compare avoids the
            // overflow a subtraction could give.
            sessions.sort((a, b) -> Long.compare(b.getSessionId(), a.getSessionId()));
            sessionsByMonth.put(month.getKey(), sessions);
        }
    }

    private void show() {
        groupsView.removeAllViews();
        // The empty text shows only when no month has any session.
        findViewById(R.id.tv_empty).setVisibility(sessionsByMonth.isEmpty() ? View.VISIBLE : View.GONE);
        deleteView.setVisibility(picking ? View.VISIBLE : View.GONE);
        int position = 0;
        for (Map.Entry<Long, List<TranslationRecord>> month : sessionsByMonth.entrySet()) {
            TextView header = new TextView(this);
            long date = month.getKey();
            header.setText(getString(R.string.translation_simultaneous_history_month, (int) (date / 100), (int) (date % 100)));
            header.setPadding(48, 24, 48, 8);
            groupsView.addView(header);
            RecyclerView list = new RecyclerView(this);
            list.setLayoutManager(new LinearLayoutManager(this));
            // Each list is WRAP_CONTENT, so it shows all its rows and leaves scrolling to its
            // parent.
            list.setNestedScrollingEnabled(false);
            // position is the month's index, counted from 0 in display order.
            SimulSubHistoryAdapter adapter = new SimulSubHistoryAdapter(this, month.getValue(), position++, picking);
            adapter.setOnShowDeleteOperationListener(this);
            list.setAdapter(adapter);
            groupsView.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onShowDeleteLayout() {
        // Turns on picking and rebuilds every month's list, so all rows enter pick mode, not just
        // the list that was long-pressed.
        picking = true;
        show();
    }

    private void deletePicked() {
        for (List<TranslationRecord> sessions : sessionsByMonth.values()) {
            for (TranslationRecord session : sessions) {
                if (session.getIsSelected()) {
                    // Deletes the whole session by its id, not just the first-line record shown in
                    // the row.
                    SimlRecordManager.INSTANCE.deleteBySessionId(session.getSessionId());
                }
            }
        }
        picking = false;
        load();
        show();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves pick mode and reloads; only a second press closes the screen.
        if (picking) {
            picking = false;
            load();
            show();
            return;
        }
        super.onBackPressed();
    }
}
