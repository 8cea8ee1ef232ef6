/*
 * Shows up to ten scanned Bluetooth devices, each row forced to a fixed width. Row content comes
 * from DeviceInfoCache, looked up by the device's vendor and product ids. Click listeners are
 * attached once per holder and read the adapter position at click time. Close and connect actions
 * go to a FoundScanListener set through setClickListener.
 */
package com.xiaomi.bluetooth.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.ImageLoader;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;

import java.util.ArrayList;

public class FoundScanAdapter extends RecyclerView.Adapter<FoundScanAdapter.FoundViewHolder> {
    /**
     * Caps the rows shown, however many devices are in the list.
     */
    private static final int MAX_ITEM_COUNT = 10;
    private LayoutInflater inflater;
    /**
     * The caller's list, kept by reference. Changes to it show up only after the caller notifies
     * the adapter.
     */
    private ArrayList<BluetoothDeviceExt> devices;
    private int itemWidth;
    private FoundScanListener clickListener;


    public FoundScanAdapter(LayoutInflater inflater, ArrayList<BluetoothDeviceExt> devices, int itemWidth) {

        this.inflater = inflater;
        this.devices = devices;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getItemCount() {
        // For example, 14 devices show 10 rows, and a null list shows 0 rows.
        return Math.min(devices == null ? 0 : devices.size(), MAX_ITEM_COUNT);
    }

    @Override
    public void onBindViewHolder(FoundViewHolder holder, int position) {
        // The full list size, not the capped row count, is passed to bind, which uses it for the
        // nearest badge.
        int size = devices.size();
        if(position < size) {
            holder.bind(devices.get(position), position, size);
        }
    }

    /**
     * Listeners are set once per holder. They ask the holder for its current adapter position at
     * click time, so a recycled holder reports the row it is showing now.
     */
    private void bindClickListeners(final FoundViewHolder holder){
        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if(clickListener != null) {
                    clickListener.onCloseClick(position);
                }
            }
        });

        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    int position = holder.getAdapterPosition();
                    // The connect click is forwarded only for a position that is non-negative and
                    // inside the current list.
                    if(position >= 0 && CollectionUtils.isNotEmpty(devices) && devices.size() > position){
                        clickListener.onConnectClick(devices.get(position), position);
                    }
                }
            }
        });
    }

    private void applyItemWidth(View view){
        // The cast works because the view was inflated against the RecyclerView parent, which
        // gives it RecyclerView layout params.
        RecyclerView.LayoutParams params =  (RecyclerView.LayoutParams)view.getLayoutParams();
        params.width = itemWidth;
        view.setLayoutParams(params);
    }

    @Override
    public FoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false creates the right layout params without
        // adding the view; the RecyclerView adds it later.
        View itemView = inflater.inflate(R.layout.item_found_scan, parent, false);
        applyItemWidth(itemView);
        FoundViewHolder viewHolder = new FoundViewHolder(itemView);
        bindClickListeners(viewHolder);
        return viewHolder;
    }

    static class FoundViewHolder extends RecyclerView.ViewHolder{

        private final TextView nameView;

        private final ImageView closeView;

        private final ImageView nearestView;

        private final ImageView logoView;

        private final TextView actionView;

        FoundViewHolder(View view) {
            super(view);
            nameView= view.findViewById(R.id.item_found_name);
            closeView = view.findViewById(R.id.item_found_close);
            nearestView = view.findViewById(R.id.item_found_distance_nearest);
            logoView = view.findViewById(R.id.item_found_logo);
            actionView = view.findViewById(R.id.item_found_btn);
        }

        void bind(BluetoothDeviceExt device, int position, int size) {
            // Device details come from the cache by vendor and product id. Nothing is bound when
            // the cache has no entry, and the row's previous content is cleared.
            GetAllDeviceListInfo deviceInfo = DeviceInfoCache.getInstance().getDeviceInfo(device.getVendorID(), device.getProductID());
            if(deviceInfo == null) {
                nameView.setText("");
                nearestView.setVisibility(View.INVISIBLE);
                logoView.setImageDrawable(null);
                return;
            }

            nameView.setText(deviceInfo.getName());
            // The nearest badge shows only on the first row and only when there is more than one
            // device. With 1 device it stays hidden; with 3 devices only row 0 shows it.
            nearestView.setVisibility(position == 0 && size > 1 ? View.VISIBLE : View.INVISIBLE);
            // The icon depends on both the cached extra info and the device's colour type.
            String deviceIcon = DeviceInfoUtils.getDeviceIcon(deviceInfo.getExtraInfo(), device.getColorType());
            ImageLoader.loadUrl(deviceIcon, logoView, "");
        }
    }

    public void setClickListener(FoundScanListener clickListener){
        this.clickListener = clickListener;
    }

    public interface FoundScanListener {
        void onCloseClick(int position);
        void onConnectClick(BluetoothDeviceExt device, int position);
    }
}
