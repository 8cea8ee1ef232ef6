/*
 * Shows official tones as grid cells and marks the one in use. setOfficialToneList copies the
 * given list into the adapter's own list and redraws every cell. Each bind asks ToneHelper which
 * tone is current; when no official tone is set and the current tone is the default one,
 * ToneHelper's default official tone counts as current. A tap hands the tone's vendor and speaker
 * to ToneHelper and then plays that tone's sample.
 */
package com.xiaomi.xiaoailite.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.tone.ToneHelper;
import com.xiaomi.xiaoailite.model.tone.OfficialTone;

import java.util.ArrayList;
import java.util.List;

/**
 * The official tones in a grid (OfficialToneLayout): tapping one makes it the speaking voice and
 * plays its sample; the tone in use is marked.
 */
public class OfficialToneAdapter extends RecyclerView.Adapter<OfficialToneAdapter.ViewHolder> {
    private final Context context;
    /** Number of columns of the grid; each cell takes an equal share of the row. */
    private final int spanCount;
    private final List<OfficialTone> officialTones = new ArrayList<>();

    public OfficialToneAdapter(Context context, int spanCount) {
        this.context = context;
        this.spanCount = spanCount;
    }

    /**
     * The list is cleared first, so a null list leaves the grid empty. Because the adapter keeps
     * its own copy, later changes to the caller's list are not seen until this is called again.
     */
    public void setOfficialToneList(List<OfficialTone> list) {
        officialTones.clear();
        if (list != null) {
            officialTones.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_official_tone, parent, false);
        // A parent that is not laid out yet has width 0, and the item then keeps the width from
        // its layout. Otherwise the width is split evenly: 1080 px over 4 columns gives each cell
        // 270 px, and any remainder of the integer division is left unused.
        if (parent.getWidth() > 0) {
            view.getLayoutParams().width = parent.getWidth() / spanCount;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final OfficialTone tone = officialTones.get(position);
        final ToneHelper toneHelper = ToneHelper.getInstance();
        OfficialTone current = toneHelper.getCurrentOfficialTone();
        if (current == null && toneHelper.isCurrentToneDefault()) {
            current = toneHelper.getDefaultOfficialTone();
        }
        holder.nameView.setText(tone.getName());
        // The comparison is by reference, so only the very same OfficialTone object is marked.
        // When there is no current tone, no cell is marked.
        holder.itemView.setSelected(current == tone);
        holder.itemView.setOnClickListener(v -> {
            toneHelper.setCurrentTone(tone.getVendor(), "", tone.getSpeaker());
            toneHelper.playOfficialSampleTts(tone);
        });
    }

    @Override
    public int getItemCount() {
        return officialTones.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_official_tone_name);
        }
    }
}
