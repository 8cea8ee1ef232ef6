/*
 * Lists feedback device types with an icon loaded by Glide and a display name. Only the row at
 * selectedIndex is checked. A tap reports the row index to the listener. The adapter never changes
 * selectedIndex itself, so the check mark moves only if a new adapter is built with another index.
 */
package com.xiaomi.bluetooth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.fastjson.FeedbackDevice;

import java.util.List;

public class SelectDeviceTypeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<FeedbackDevice> devices;
    private DeviceTypeSelectListener listener;
    /**
     * Fixed at construction. Any index outside the list, such as -1, leaves every row unchecked.
     */
    private int selectedIndex;

    public SelectDeviceTypeAdapter(Context context, List<FeedbackDevice> devices, int selectedIndex) {
        this.context = context;
        this.devices = devices;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return (devices == null) ? 0 : devices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceTypeViewHolder deviceTypeViewHolder = (DeviceTypeViewHolder) holder;
        FeedbackDevice device = devices.get(position);
        Glide.with(context).load(device.getDisplayIcon()).fitCenter().into(deviceTypeViewHolder.iconView);
        deviceTypeViewHolder.typeView.setText(device.getDisplayName());
        // Every bind sets the checked state explicitly, so a recycled row cannot keep a stale
        // check mark.
        boolean isSelected = (selectedIndex == position);
        deviceTypeViewHolder.selectView.setChecked(isSelected);
        // A new listener replaces the old one on each bind. The position reported is the one
        // captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener stays null until setOnSelectResultListener is called, and until
                // then taps do nothing.
                if (listener != null) {
                    listener.onSelectResult(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for correct layout params, but not attached; the
        // RecyclerView attaches it.
        View inflate = LayoutInflater.from(context).inflate(R.layout.popup_window_feed_back_select_device_item, parent,false);
        return new DeviceTypeViewHolder(inflate);
    }

    public void setOnSelectResultListener(DeviceTypeSelectListener listener){
        this.listener = listener;
    }

    public interface DeviceTypeSelectListener {
        void onSelectResult(int index);
    }

    private static class DeviceTypeViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView typeView;
        private CheckedTextView selectView;

        public DeviceTypeViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.device_icon);
            typeView = itemView.findViewById(R.id.device_type);
            selectView = itemView.findViewById(R.id.device_select_view);
        }
    }


}
