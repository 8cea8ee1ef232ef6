/*
 * Hosts a conversation screen: it inflates the subclass layout, builds a bottom-anchored card list
 * backed by ConversationAdapter, and keeps it current from two event streams. Cards shown in a
 * float session arrive through ConversationManager and are appended with addCard.
 * AudioChangedEvent posts on the EventBus cause a full rebind on the main thread. Subclasses
 * supply the layout and dialog type, and may hook in before and after the list is built. Both
 * subscriptions are added to the inherited disposables.
 */
package com.xiaomi.xiaoailite.ai.request;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.ConversationManager;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.request.conversation.ConversationAdapter;
import com.xiaomi.xiaoailite.ai.request.event.MediaEvents;
import com.xiaomi.xiaoailite.ai.event.AiEvent;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.presenter.activity.BaseActivity;
import com.xiaomi.xiaoailite.ui.widget.LinearLayoutManagerWrapper;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.wrapper.RecyclerViewWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Abstract Dialogue flow activity
 * <p>
 * subclasses override getLayoutId/getDialogType to use their own resources
 */

public abstract class AbstractDialogueFlowActivity extends BaseActivity {
    private static final String TAG = "AbstractDialogueFlowActivity";

    protected SmartRefreshLayout refreshLayout;
    protected ConversationAdapter conversationAdapter;

    protected abstract int getDialogType();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: findViewById in initRecyclerView returns null until the content view
        // is set, and the subscriptions come last because addCard uses the adapter without a null
        // check.
        setContentView(getLayoutId());
        onPreCreate();
        initRecyclerView();
        onViewsReady();
        subscribeAudioEvents();
        subscribeFloatSessionEvents();
    }

    protected void onPreCreate(){}

    protected void initRecyclerView(){
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        RecyclerViewWrapper recyclerView = (RecyclerViewWrapper) findViewById(R.id.recyclerview);
        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(this);
        // Reverse layout draws adapter position 0, the footer, at the bottom edge, so the newest
        // card, at position 1, sits just above it.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // With no view cache, items scrolled off screen go straight to the recycled pool and are
        // rebound through onBindViewHolder when they return.
        recyclerView.setItemViewCacheSize(0);
        recyclerView.addItemDecoration(new SpacingItemDecoration());
        // The adapter reads the layout manager from this view in its constructor, so
        // setLayoutManager must run first.
        conversationAdapter = new ConversationAdapter(this, recyclerView, getDialogType());
        recyclerView.setAdapter(conversationAdapter);
    }

    protected void onViewsReady(){}

    protected void addCard(BaseCard baseCard) {
        Logger2.logDebug(TAG, "addCard card = " + baseCard);
        conversationAdapter.addCard(baseCard);
    }

    private void onDialogueEvent(AiEvent event) {
        // Every other event type from the session stream is ignored.
        if (event instanceof AiEvent.CardShownEvent) {
            addCard(((AiEvent.CardShownEvent) event).getCard());
        }
    }

    private void onAudioChanged(MediaEvents.AudioChangedEvent changedEvent) {
        Logger2.logDebug(TAG, "notify audio changed to refresh ui");
        // The adapter stays null until initRecyclerView runs, and a subclass may override that
        // method.
        if (null != conversationAdapter) {
            conversationAdapter.notifyDataSetChanged();
        }
    }

    private void subscribeAudioEvents() {
        // Events are moved to the main thread because notifyDataSetChanged must update views
        // there.
        disposables.add(EventBus
                .getInstance()
                .register(MediaEvents.AudioChangedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAudioChanged));
    }

    private void subscribeFloatSessionEvents() {
        disposables.add(ConversationManager
                .getInstance()
                .registerFloatSessionEvent(this::onDialogueEvent)
        );
    }

    private static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Read once, in pixels, through the application context; every item, the footer included,
         * gets it as its bottom offset.
         */
        private final int spacing;

        public SpacingItemDecoration() {
            spacing = VAApplication.getContext().getResources().getDimensionPixelSize(R.dimen.divider_space);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.bottom = spacing;
        }
    }
}
