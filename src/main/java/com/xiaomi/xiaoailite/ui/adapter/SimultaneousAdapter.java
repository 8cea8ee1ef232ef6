/*
 * Shows translation results as text bubbles, followed by one footer row whenever the list is not
 * empty. addItem appends and refreshes. setRecording and setChanged store the state that convert
 * reads, then rebind every row. For each result, convert colors the bubble from the recording
 * state and picks source or translated text from fragmentId and the destination language. It then
 * animates the bubble to the start or end edge of its ConstraintLayout.
 */
package com.xiaomi.xiaoailite.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import com.xiaomi.bluetooth.util.DimensionUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.translation.model.SimultaneousResult;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public final class SimultaneousAdapter extends CommonRecyclerViewAdapter<SimultaneousResult> {

    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 0;
    private final int drawableId;
    private final int fragmentId;
    private boolean isChanged;
    private int recordState;

    public final int getFragmentId() {
        return this.fragmentId;
    }

    public SimultaneousAdapter(Context context, int drawableId, int fragmentId) {
        // The layout id given here matters only to the base createItemView, which this class
        // overrides.
        super(context, null, R.layout.item_simul_layout);
        this.drawableId = drawableId;
        this.fragmentId = fragmentId;
        // Replaces the null passed above so that addItem can append straight away.
        this.data = (List<SimultaneousResult>) (new ArrayList());
    }

    /**
     * Clears the opposite side's constraint so the bubble is held to one side, then attaches the
     * chosen side to the parent with a 25dp margin. beginDelayedTransition must come before
     * applyTo for the move to animate.
     */
    private void layoutStartOrEnd(ConstraintLayout rootView, boolean layoutStart) {
        ConstraintSet set = new ConstraintSet();
        set.clone(rootView);
        int side = layoutStart ? ConstraintSet.START : ConstraintSet.END;
        if (layoutStart) {
            set.clear(R.id.rv_text, ConstraintSet.END);
        } else {
            set.clear(R.id.rv_text, ConstraintSet.START);
        }
        set.connect(R.id.rv_text, side, ConstraintSet.PARENT_ID, side,
                DimensionUtils.dip2px(this.context, 25.0f));
        TransitionManager.beginDelayedTransition(rootView);
        set.applyTo(rootView);
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == TYPE_ITEM) {
            itemView = LayoutInflater.from(this.context).inflate(R.layout.item_simul_layout, parent, false);
        } else {
            itemView = LayoutInflater.from(this.context).inflate(R.layout.item_simul_footer_layout, parent, false);
        }
        return itemView;
    }

    public final void addItem(SimultaneousResult data) {
        Logger2.d("shen", "addTranslationRecord = " + data.toJsonString());
        this.data.add(data);
        // Rebinds every row, so the footer appears once the first item is added.
        notifyDataSetChanged();
    }

    @Override
    public void convert(CommonRecyclerViewHolder holder, SimultaneousResult item, int position) {
        Logger2.d("shen",
                "addTranslationRecord = 111 + " + (item != null ? item.toJsonString() : null) + " + position = " +
                        position);
        // The footer position is past the data, so getItem returns null there and the footer is
        // left untouched.
        if (item != null) {
            ConstraintLayout layout =
                    holder.itemView instanceof ConstraintLayout ? (ConstraintLayout) holder.itemView : null;
            if (layout != null) {
                // 0 gives the constructor's drawable with dark text, -1 and 1 the recording look
                // with light text; other states change nothing, so recycled rows keep their old
                // style.
                switch (this.recordState) {
                    case 0:
                        holder.setBackgroundResource(R.id.rv_text, this.drawableId);
                        holder.setTextColor(R.id.rv_text, this.context.getResources().getColor(R.color.black_75));
                        break;
                    case -1:
                    case 1:
                        holder.setBackgroundResource(R.id.rv_text, R.drawable.bg_simul_recording);
                        holder.setTextColor(R.id.rv_text, this.context.getResources().getColor(R.color.white_60));
                        break;
                    default:
                        break;
                }
                // fragmentId -1 shows the translated text when the destination is en-US and the
                // source otherwise; 1 does the reverse. Any other value sets no text.
                int fragmentId = this.fragmentId;
                if (fragmentId != -1) {
                    if (fragmentId == 1) {
                        String text;
                        if ("en-US".equals(item.getDestLang())) {
                            text = item.getSrcText();
                        } else {
                            text = item.getDestText();
                        }
                        holder.setText(R.id.rv_text, text);
                    }
                } else {
                    String text;
                    if ("en-US".equals(item.getDestLang())) {
                        text = item.getDestText();
                    } else {
                        text = item.getSrcText();
                    }
                    holder.setText(R.id.rv_text, text);
                }
                // Start when "destination is en-US" equals isChanged, e.g. en-US with isChanged
                // false gives end, so toggling isChanged mirrors every bubble.
                layoutStartOrEnd(layout,  "en-US".equals(item.getDestLang()) == this.isChanged);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, e.g. 3 results give 4 rows; an empty list shows no footer.
        return ListUtils.isEmpty(this.data) ? 0 : this.data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The index equal to the list size is the footer, e.g. position 3 with 3 results.
        return position == this.data.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    public final void setChanged(boolean changed) {
        this.isChanged = changed;
        this.notifyDataSetChanged();
    }

    public final void setRecording(int state) {
        this.recordState = state;
        this.notifyDataSetChanged();
    }
}
