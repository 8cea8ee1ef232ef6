/*
 * Shows stored history cards on a dialogue-flow screen, fetching them in the background and
 * handing them to the conversation adapter. On creation it registers the pull-to-refresh listener,
 * loads the first batch from offset 0 and scrolls to the top, then calls onViewsReady. Each later
 * refresh asks for more cards, starting at the adapter's current item count. Loads are Singles
 * composed with the SchedulersUtils io-to-main transformer, and each subscription is added to the
 * activity's shared disposables. An empty batch arrives as an error and is only logged, so the
 * adapter keeps what it already shows.
 */
package com.xiaomi.xiaoailite.ai.request.history;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.request.AbstractDialogueFlowActivity;
import com.xiaomi.xiaoailite.application.utils.HistoryRecordUtils;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.SchedulersUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class HistoryRecordActivity extends AbstractDialogueFlowActivity {
    private static final String TAG = "HistoryRecordActivity";

    /**
     * Turns the history lookup into a Single outcome. An empty result becomes an error, so
     * onSuccess never receives an empty list.
     */
    private static void loadHistoryCards(int offset, SingleEmitter<ArrayList<BaseCard>> emitter) {
        ArrayList<BaseCard> moreHistoryCard = HistoryRecordUtils.getInstance().getMoreHistoryCard(offset);
        if (ListUtils.isEmpty(moreHistoryCard)) {
            emitter.onError(new Throwable("no history"));
        } else {
            emitter.onSuccess(moreHistoryCard);
        }
    }

    private void onNavigationClick(View view) {
        finish();
    }

    private void onRefresh(RefreshLayout layout) {
        Logger2.logDebug(TAG, "onRefresh");
        // The offset is the number of items already shown, so with 20 cards on screen the next
        // query starts at 20. Passing false keeps the current scroll position.
        loadHistory(false, this.conversationAdapter.getItemCount());
        // This runs right after the load is subscribed, so the refresh indicator stops before the
        // cards arrive.
        this.refreshLayout.finishRefresh();
    }

    private void loadHistory(final boolean scrollToTop, int offset) {
        Single.<ArrayList<BaseCard>>create(emitter -> loadHistoryCards(offset, emitter))
                .compose(SchedulersUtils.INSTANCE.ioToMainSingleTransformer()).subscribe(new SingleObserver<ArrayList<BaseCard>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Adding the disposable to the shared container lets it be disposed along with the
                // activity's other subscriptions.
                HistoryRecordActivity.this.disposables.add(disposable);
            }

            @Override
            public void onSuccess(ArrayList<BaseCard> cards) {
                // The adapter is checked because the result is delivered asynchronously.
                if (HistoryRecordActivity.this.conversationAdapter != null) {
                    HistoryRecordActivity.this.conversationAdapter.setDatas(cards);
                    if (scrollToTop) {
                        HistoryRecordActivity.this.conversationAdapter.scrollToPositionWithOffset(0);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // An empty history also ends up here, with the message "no history", and leaves
                // the list unchanged.
                Logger2.logError(HistoryRecordActivity.TAG, "onFresh onError: ", e);
            }
        });
    }

    private void subscribeAudioEvents() {
        // refreshLayout is used without a null check, so it must already be set up when onCreate
        // calls this.
        this.refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));
    }

    private void subscribeFloatSessionEvents() {
        loadHistory(true, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_record;
    }

    @Override
    protected int getDialogType() {
        return 2;
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        Toolbar toolbar = (Toolbar) findViewById(com.xiaomi.bluetoothwidget.R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.widget_toolbar_back_icon);
        ((TextView) toolbar.findViewById(com.xiaomi.xiaoailite.data.R.id.toolbar_title)).setText(R.string.history_record_title);
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger2.logDebug(TAG, "onCreate: ");
        subscribeAudioEvents();
        subscribeFloatSessionEvents();
        onViewsReady();
    }
}
