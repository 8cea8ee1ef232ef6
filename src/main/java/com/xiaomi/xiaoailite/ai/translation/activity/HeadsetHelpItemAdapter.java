/*
 * Binds a list of device-list entries to RecyclerView rows, each showing a headset picture and
 * name. The adapter reads the caller's list through the reference it is given, so later changes to
 * that list show after the next bind. Three cases are bound: a null entry gives a blank row, an
 * entry without extra info shows only its name, and any other entry shows its name and its display
 * icon.
 */
package com.xiaomi.xiaoailite.ai.translation.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.util.ImageLoader;
import com.xiaomi.xiaoailite.R;

import java.util.List;

/**
 * The headsets that translate face to face, each with its picture and name.
 */
public final class HeadsetHelpItemAdapter extends RecyclerView.Adapter<HeadsetHelpItemAdapter.ViewHolder> {
    private final Context context;
    /**
     * May be null; getItemCount then reports 0, so onBindViewHolder is never called on it. Entries
     * inside it may also be null.
     */
    private final List<GetAllDeviceListInfo> devices;

    public HeadsetHelpItemAdapter(Context context, List<GetAllDeviceListInfo> devices) {
        this.context = context;
        this.devices = devices;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false lets the row's layout params resolve
        // for the list, while the RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_headset_translation_help, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GetAllDeviceListInfo device = devices.get(position);
        // A headset the device list does not know shows without picture and name.
        if (device == null) {
            holder.name.setText("");
            holder.icon.setImageDrawable(null);
            return;
        }
        holder.name.setText(device.getName());
        // Holders are reused, so every branch sets the picture; without the null drawable, a
        // recycled row would keep the previous headset's image.
        if (device.getExtraInfo() != null) {
            ImageLoader.loadUrl(device.getExtraInfo().getDisplayIcon(), holder.icon);
        } else {
            holder.icon.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    /**
     * Caches the two views, so findViewById runs once per inflated row rather than on each bind.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_headset_icon);
            name = itemView.findViewById(R.id.tv_headset_name);
        }
    }
}
