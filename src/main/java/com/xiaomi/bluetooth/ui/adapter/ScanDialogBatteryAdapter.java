/*
 * Lists battery levels in the scan dialog, each row showing a name, a percentage and a battery
 * drawing.
 */
package com.xiaomi.bluetooth.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.VoltageInfo;
import com.xiaomi.bluetooth.ui.widget.ChargeBatteryView;

public class ScanDialogBatteryAdapter extends BaseQuickAdapter {

    public ScanDialogBatteryAdapter() {
        super(R.layout.item_scan_dialog_battery);
    }

    protected void bindBattery(BaseViewHolder helper, VoltageInfo item) {
        // setText returns the holder, so the chain sets the name from alias1 and the percentage
        // text, then fetches the battery icon view.
        ChargeBatteryView batteryView = (ChargeBatteryView) helper.setText(R.id.tv_battery_name, item.getAlias1())
                .setText(R.id.tv_battery, item.getVoltage() + "%")
                .getView(R.id.battery_icon);

        // Only the level is applied. No charge state or visibility change is set here.
        batteryView.setPower(item.getVoltage());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        bindBattery(baseViewHolder, (VoltageInfo) item);
    }
}
