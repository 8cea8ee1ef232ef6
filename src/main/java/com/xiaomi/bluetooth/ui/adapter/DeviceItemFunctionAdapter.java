/*
 * Lists device functions, each as a title and an icon. The device info field is carried with the
 * adapter for callers through its getter and setter; binding never reads it.
 */
package com.xiaomi.bluetooth.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.util.IconResources;

public class DeviceItemFunctionAdapter extends BaseQuickAdapter {

    /**
     * Nothing in binding uses this field; only callers read and write it, directly or through the
     * accessors below.
     */
    public XmBluetoothDeviceInfo deviceInfo;

    public DeviceItemFunctionAdapter() {
        super(R.layout.item_device_item_function);
    }

    protected void bindFunctionItem(BaseViewHolder holder, DeviceDetailsItemData item) {
        // The icon resource comes from IconResources keyed by the function id, so the displayed
        // name and the icon come from different fields.
        holder.setText(R.id.function_title, item.getFunctionName())
                .setImageResource(R.id.function_icon, IconResources.getFunctionIconRes(item.getFunctionId()));
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        // Data elements must be DeviceDetailsItemData, or the cast throws.
        bindFunctionItem(baseViewHolder, (DeviceDetailsItemData) item);
    }

    public XmBluetoothDeviceInfo getXmBluetoothDeviceInfo(){
        return deviceInfo;
    }

    public void setXmBluetoothDeviceInfo(XmBluetoothDeviceInfo deviceInfo){
        this.deviceInfo = deviceInfo;
    }
}
