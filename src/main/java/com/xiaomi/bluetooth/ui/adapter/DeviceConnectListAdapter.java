/*
 * Shows a list of devices, each rendered by a DeviceItemTab view that receives the whole device
 * info object.
 */
package com.xiaomi.bluetooth.ui.adapter;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.ui.widget.DeviceItemTab;

public class DeviceConnectListAdapter extends BaseQuickAdapter {

    public DeviceConnectListAdapter() {
        super(R.layout.item_device_connect_list);
    }

    /**
     * The background is made transparent and the click key is set before setDeviceInfo, so the tab
     * holds both when it receives the device data.
     */
    protected void bindDeviceInfo(BaseViewHolder helper, XmBluetoothDeviceInfo item) {
        DeviceItemTab deviceItemTab = helper.getView(R.id.device_view);
        deviceItemTab.setBackgroundColor(ColorUtils.getColor(R.color.transparent));
        deviceItemTab.setClickKey("homepage_add_device_device_card");
        deviceItemTab.setDeviceInfo(item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        // The data list must hold only XmBluetoothDeviceInfo; any other element type throws
        // ClassCastException when its row binds.
        bindDeviceInfo(baseViewHolder, (XmBluetoothDeviceInfo) item);
    }
}
