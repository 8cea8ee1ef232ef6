/*
 * Shows a list of text reasons with a cancel control and reports the user's choice to one
 * listener. After inflation, onFinishInflate wires the RecyclerView to a private adapter and the
 * cancel view to the listener. setDislikeReasons then hands the list to the adapter, and
 * setOnReasonSelectListener stores the same listener here for cancel and in the adapter for row
 * taps. A tap on a row reports that row's displayed text through onSelectReason, and a tap on
 * cancel calls onCancel.
 */
package com.xiaomi.xiaoailite.ai.request.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ui.widget.LinearLayoutManagerWrapper;
import com.xiaomi.xiaoailite.widgets.wrapper.RecyclerViewWrapper;

import java.util.List;

/**
 * 显示不喜欢的原因列表
 */
public class DislikeReasonLayout extends ConstraintLayout {

    /**
     * Created in setupViews, so it stays null until inflation finishes; setDislikeReasons and
     * setOnReasonSelectListener need it to exist, so call them only after the layout is inflated.
     */
    private DislikeReasonAdapter adapter;
    /**
     * Used only by the cancel click; the adapter keeps its own reference to the same listener for
     * row taps.
     */
    private ReasonSelectListener reasonListener;
    public DislikeReasonLayout(Context context) {
        super(context);
    }

    public DislikeReasonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DislikeReasonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setupViews() {
        // The list and cancel views must be among this layout's inflated children, and the cast
        // requires the list view to be a RecyclerViewWrapper.
        RecyclerViewWrapper rvReasons = (RecyclerViewWrapper) findViewById(R.id.tv_dislike_list);
        rvReasons.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        adapter = new DislikeReasonAdapter();
        rvReasons.setAdapter(adapter);
        findViewById(R.id.tv_dislike_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set after setup is still used, and a click
                // with no listener does nothing.
                if (reasonListener != null) {
                    reasonListener.onCancel();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the children are inflated, the earliest point where findViewById can find the
        // list and cancel views.
        setupViews();
    }

    public void setDislikeReasons(List<String> reasons) {
        adapter.setReasons(reasons);
    }

    public void setOnReasonSelectListener(ReasonSelectListener listener) {
        reasonListener = listener;
        // Both places must get the listener: this field serves the cancel click, the adapter's
        // copy serves row taps.
        adapter.setOnReasonSelectListener(listener);
    }

    /**
     * 不喜欢原因选项list
     */
    private static class DislikeReasonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<String> reasons;
        private ReasonSelectListener listener;

        private static class ReasonViewHolder extends RecyclerView.ViewHolder {

            private TextView textView;

            ReasonViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView;
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so no rows are bound before setReasons is called.
            return reasons == null ? 0 : reasons.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ReasonViewHolder vh = (ReasonViewHolder) holder;
            String reason = reasons == null ? "" : reasons.get(position);
            vh.textView.setText(reason);

            // A new click listener is set on every bind, so a recycled row reports its current
            // text rather than one from an earlier position.
            vh.textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    if (v instanceof TextView) {
                        // The reason is read back from the view's text, which is the string bound
                        // from the list at this row's position.
                        listener.onSelectReason(((TextView) v).getText().toString());
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached to it; the item's root
            // view must be a TextView because ReasonViewHolder casts it.
            View itemView = LayoutInflater.from(VAApplication.getContext()).inflate(
                    R.layout.float_dislike_reason_item_ly, parent, false);
            return new ReasonViewHolder(itemView);
        }

        public void setOnReasonSelectListener(ReasonSelectListener listener) {
            this.listener = listener;
        }

        public void setReasons(List<String> reasons) {
            this.reasons = reasons;
            // The list is kept by reference and every row is rebound; later changes to that same
            // list show only after another notify.
            notifyDataSetChanged();
        }
    }

    public interface ReasonSelectListener {

        void onSelectReason(String reason);

        void onCancel();
    }
}
