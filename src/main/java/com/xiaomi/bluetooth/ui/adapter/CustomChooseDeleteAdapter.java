/*
 * Binds text rows in a choose popup and colours two kinds of rows by their text. A row whose text
 * contains the delete string gets the delete colour. A row whose text contains the
 * disconnect/connect string is black while the held device is connected and grey otherwise.
 * Selection position is ignored, so no row is ever marked as chosen.
 */
package com.xiaomi.bluetooth.ui.adapter;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.ui.dialog.ItemChoosePop;

import java.lang.ref.WeakReference;

/**
 * 自定义 itemLayout 的 adapter
 */
public class CustomChooseDeleteAdapter extends ItemChoosePop.BaseChooseAdapter {

    /**
     * Held weakly, so this adapter does not keep the device info alive. get() can return null once
     * the device info has been collected.
     */
    private WeakReference<XmBluetoothDeviceInfo> deviceInfoRef;

    public CustomChooseDeleteAdapter(XmBluetoothDeviceInfo deviceInfo){
        super(R.layout.item_custom_choose_delete);
        this.deviceInfoRef = new WeakReference<>(deviceInfo);
    }

    protected void bindChooseItem(BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_choose_name, item);
        // Uses substring matching rather than equality, so any label that contains the delete
        // string gets the delete colour.
        if(item.contains(StringUtils.getString(R.string.xmbluetooth_device_details_delete))){
            holder.setTextColor(R.id.tv_choose_name, ColorUtils.getColor(R.color.delete_enable_color));
        }

        if(item.contains(StringUtils.getString(R.string.xm_disconnect_connect))){
            // A collected device counts as not connected, which greys out the row instead of
            // failing. get() is called twice, but the null check guards the second call only
            // because both calls run back to back.
            boolean isConnect = deviceInfoRef.get() != null && DeviceStateUtils.isConnection(deviceInfoRef.get().getConnectionState());
            holder.setTextColor(R.id.tv_choose_name, ColorUtils.getColor(isConnect ? R.color.xm_common_text_color_black : R.color.xm_common_text_color_999));
        }
    }

    /**
     * Left empty, so choosing a row never changes how any row looks.
     */
    @Override
    public void setChoosePosition(int position) {
        // nothing
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String item) {
        bindChooseItem(baseViewHolder, item);
    }
}
