/*
 * Binds suggestion items into clickable text chips and reports clicks and exposure through
 * ResultSuggestionReportUtils. Each bind sets the chip text and background and gives only the last
 * chip a right margin. It also wires a click that passes the send query, or the display text when
 * that is empty, to the registered SuggestClickListener. Attach and detach callbacks keep a sorted
 * set of on-screen positions, and each attach also posts ExposeReporter one second later on that
 * item view. setSuggestItems replaces the item list wholesale.
 */
package com.xiaomi.xiaoailite.ai.request.conversation.suggest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.ResultSuggestionReportUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("WeakerAccess")
public class SuggestViewAdapter extends RecyclerView.Adapter {

    /**
     * Delay in milliseconds before ExposeReporter runs after an item is attached.
     */
    private static final int REPORT_DELAY_MS = 1000;

    private Context context;
    private List<SuggestItem> suggestItems;
    /**
     * 0 keeps the layout's own background; only positive resource ids are applied on bind.
     */
    private int itemBackgroundId = 0;
    private SuggestView.SuggestClickListener clickListener;
    /**
     * A TreeSet keeps positions unique and in ascending order, which fixes the order
     * ExposeReporter joins them in.
     */
    private Set<Integer> exposedPositions;
    private ExposeReporter exposeReporter;

    SuggestViewAdapter(Context context) {
        this.context = context;
        this.suggestItems = new ArrayList<>();
        this.exposedPositions = new TreeSet<>();
        exposeReporter = new ExposeReporter();
    }

    @Override
    public int getItemCount() {
        return suggestItems != null ? suggestItems.size() : 0;
    }

    private void onItemClick(String query, int position, View view) {
        if (clickListener != null) {
            clickListener.OnSuggestClick(query);
        }
        // The click is reported even when no listener is registered.
        ResultSuggestionReportUtils.reportResultSuggestionClickEvent(query, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SuggestViewHolder suggestViewHolder = (SuggestViewHolder) holder;
        SuggestItem item = suggestItems.get(position);

        // 处理最后一个item的margin
        View itemView = suggestViewHolder.itemView;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Other positions must reset the margin to 0 because a recycled holder may still carry the
        // last chip's margin.
        if (position == getItemCount() - 1) {
            layoutParams.rightMargin = itemView.getResources().getDimensionPixelSize(R.dimen.suggest_view_margin_right);
        } else {
            layoutParams.rightMargin = 0;
        }
        itemView.setLayoutParams(layoutParams);

        String queryText = item.getQuery();
        String sendQuery = item.getSendQuery();

        TextView titleView = suggestViewHolder.titleView;
        if (itemBackgroundId > 0) {
            titleView.setBackgroundResource(itemBackgroundId);
        }
        titleView.setText(queryText);

        // A click sends sendQuery when StringUtils.isNotEmpty accepts it, otherwise the displayed text.
        String clickQuery = StringUtils.isNotEmpty(sendQuery) ? sendQuery : queryText;
        // position is captured at bind time, so the click reports the index the chip had when it
        // was last bound.
        titleView.setOnClickListener((v) -> {
            onItemClick(clickQuery, position, v);
        });

        // Exposure is reported on every bind, so a chip scrolled back into view and rebound is
        // reported again.
        ResultSuggestionReportUtils.reportResultSuggestionExposeEvent(clickQuery, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.suggest_view_item_ly, parent, false);
        return new SuggestViewHolder(itemView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // Holders without a layout position are skipped. For the rest, the pending report on this
        // item view is removed and posted again, so it runs REPORT_DELAY_MS after the latest
        // attach.
        if (position != RecyclerView.NO_POSITION) {
            exposedPositions.add(position);
            holder.itemView.removeCallbacks(exposeReporter);
            holder.itemView.postDelayed(exposeReporter, REPORT_DELAY_MS);
            ResultSuggestionReportUtils.reportResultSuggestionViewEvent();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (position != RecyclerView.NO_POSITION) {
            // Set.remove takes an object here, so the boxed position value is removed, not an
            // element at that index.
            exposedPositions.remove(position);
        }
    }

    private class ExposeReporter implements Runnable {
        @Override
        public void run() {
            // Nothing is built when every recorded chip has detached before the delay ends.
            if (exposedPositions.isEmpty()) {
                return;
            }
            StringBuilder indexArrayBuilder = new StringBuilder();
            int i = 0;
            // Joins the sorted positions with a vertical bar, e.g. {0, 2, 3} gives 0|2|3.
            for (Integer position : exposedPositions) {
                if (i != 0) {
                    indexArrayBuilder.append("|");
                }
                indexArrayBuilder.append(position);
                i++;
            }
        }
    }

    private static class SuggestViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        SuggestViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_suggest_result);
        }
    }

    public static class SuggestItem {
        private String query;
        private String sendQuery;

        String getSendQuery() {
            return sendQuery;
        }

        void setSendQuery(String sendQuery) {
            this.sendQuery = sendQuery;
        }

        public String getQuery() {
            return query;
        }

        public void setQuery(String query) {
            this.query = query;
        }
    }


    void setItemBackground(int itemBackgroundId) {
        this.itemBackgroundId = itemBackgroundId;
    }

    void setSuggestClickListener(SuggestView.SuggestClickListener clickListener) {
        this.clickListener = clickListener;
    }

    void setSuggestItems(List<SuggestItem> suggestItems) {
        // The caller's list is kept as given, not copied, and every row is rebound.
        this.suggestItems = suggestItems;
        notifyDataSetChanged();
    }


}
