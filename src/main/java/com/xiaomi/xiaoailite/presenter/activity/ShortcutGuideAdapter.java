/*
 * Adapts a list of GuideInfo steps to RecyclerView rows. onCreateViewHolder inflates
 * item_shortcut_guide, and the ViewHolder looks up its three views once. onBindViewHolder sets the
 * step's string and image resources on those views, and getItemCount follows the list size.
 */
package com.xiaomi.xiaoailite.presenter.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.R;

import java.util.List;

/**
 * Lists the steps of the desktop-shortcut tutorial: each row shows the step, its text and its
 * picture.
 */
public final class ShortcutGuideAdapter extends RecyclerView.Adapter<ShortcutGuideAdapter.ViewHolder> {
    private final Context context;
    /**
     * The caller's list is kept as is, not copied, so later changes to it show only after a notify
     * call.
     */
    private final List<GuideInfo> guideInfos;

    public ShortcutGuideAdapter(Context context, List<GuideInfo> guideInfos) {
        this.context = context;
        this.guideInfos = guideInfos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shortcut_guide, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GuideInfo info = guideInfos.get(position);
        // The getters return resource ids, so these calls load the string and drawable resources.
        holder.stepView.setText(info.getStepResId());
        holder.descriptionView.setText(info.getDescriptionResId());
        holder.imageView.setImageResource(info.getImageResId());
    }

    @Override
    public int getItemCount() {
        return guideInfos.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView stepView;
        final TextView descriptionView;
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            stepView = itemView.findViewById(R.id.tv_guide_step);
            descriptionView = itemView.findViewById(R.id.tv_guide_description);
            imageView = itemView.findViewById(R.id.iv_guide_image);
        }
    }
}
