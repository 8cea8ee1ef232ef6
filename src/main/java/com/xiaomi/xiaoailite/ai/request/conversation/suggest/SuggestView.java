/*
 * Shows a horizontal strip of query suggestions and fades it in or out. setSuggestResult turns
 * server suggestions into SuggestItem rows for SuggestViewAdapter. show and hide hand timing to a
 * ViewStateController, which calls back into this view for the alpha animators, visibility changes
 * and cancellation. show acts only when the adapter has items, so results must be set first, and
 * clicks reach the listener registered through setOnSuggestClickListener.
 */
package com.xiaomi.xiaoailite.ai.request.conversation.suggest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.Suggestion;
import com.xiaomi.xiaoailite.ai.request.widget.ViewStateController;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SuggestView extends RecyclerView implements ViewStateController.Callback {

    private SuggestViewAdapter adapter;

    private ViewStateController controller;

    public SuggestView(Context context) {
        super(context);
        init();
    }

    public SuggestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuggestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this, so the adapter and controller exist once construction ends.
     */
    private void init() {
        setItemViewCacheSize(0);
        setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new SuggestViewAdapter(getContext());
        setAdapter(adapter);
        controller = new ViewStateController(this);
    }

    public interface SuggestClickListener {
        /**
         * query点击回调
         *
         * @param query query
         */
        void OnSuggestClick(String query);
    }

    public int getState() {
        // 4 is returned only when no controller exists.
        return controller != null ? controller.getState() : 4;
    }

    public boolean hasSuggest() {
        return adapter.getItemCount() > 0;
    }

    @Override
    public ViewPropertyAnimator getHideAnimator() {
        // Only alpha is animated here; the visibility change comes through updateVisibility when
        // the controller asks for it.
        return animate().alpha(0f);
    }

    @Override
    public ViewPropertyAnimator getShowAnimator() {
        return animate().alpha(1f);
    }

    @Override
    public void updateVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public void doCancelAnimate() {
        animate().cancel();
    }

    /**
     * 建议词隐藏
     */
    public void hide(long duration) {
        if (controller != null) {
            controller.hide(duration, null);
        }
    }

    public void setItemBackgroundId(int bgId) {
        adapter.setItemBackground(bgId);
    }

    public void setOnSuggestClickListener(SuggestClickListener listener) {
        adapter.setSuggestClickListener(listener);
    }

    public void setSuggestResult(List<Suggestion.QuerySuggestion> resultList) {
        // A null list is treated as empty, which clears any earlier suggestions.
        if (resultList == null) {
            resultList = new ArrayList<>();
        }

        List<SuggestViewAdapter.SuggestItem> items = new ArrayList<>();

        for (Suggestion.QuerySuggestion item : resultList) {
            String queryText = item.getQuery();
            // The send text goes through UrlUtils.optionalGet before it is stored beside the
            // display text.
            String sendQuery = UrlUtils.optionalGet(item.getSendQuery());
            // An entry is kept only when StringUtils.isNotEmpty accepts its display text.
            if (StringUtils.isNotEmpty(queryText)) {
                SuggestViewAdapter.SuggestItem suggestItem = new SuggestViewAdapter.SuggestItem();
                suggestItem.setQuery(queryText);
                suggestItem.setSendQuery(sendQuery);
                items.add(suggestItem);
            }
        }
        // The adapter keeps this new list and rebinds every row.
        adapter.setSuggestItems(items);

        if (adapter.getItemCount() > 0) {
            // Jumps back to the first suggestion so a new result set is not shown at the old
            // scroll offset.
            scrollToPosition(0);
        }
    }

    /**
     * 建议词显示，有建议词时才显示
     */
    public void show(long duration) {
        if (controller != null && adapter.getItemCount() > 0) {
            controller.show(duration, null);
        }
    }
}
