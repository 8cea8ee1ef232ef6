/*
 * Lists battery levels, one row per VoltageInfo, showing a name, a percentage text and a battery
 * drawing.
 */
package com.xiaomi.bluetooth.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.VoltageInfo;
import com.xiaomi.bluetooth.ui.widget.ChargeBatteryView;

public class DeviceItemVoltageAdapter extends BaseQuickAdapter {
    public DeviceItemVoltageAdapter() {
        super(R.layout.item_voltage);
    }

    protected void bindVoltage(BaseViewHolder helper, VoltageInfo item) {
        // A negative voltage hides both the percentage text and the battery icon. For example, -1
        // still sets the text to "-1%", but that text is invisible. A value of 0 or more shows
        // both views.
        helper.setText(R.id.tv_voltage_name, item.getAlias2())
                .setText(R.id.tv_voltage_value, item.getVoltage() + "%")
                .setVisible(R.id.tv_voltage_value, item.getVoltage() >= 0)
                .setVisible(R.id.iv_voltage_value, item.getVoltage() >= 0);
        // The battery view gets the charge flag and the power level even when it has just been
        // hidden.
        ChargeBatteryView chargeBatteryView = helper.getView(R.id.iv_voltage_value);
        chargeBatteryView.setCharge(item.isCharge());
        chargeBatteryView.setPower(item.getVoltage());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        bindVoltage(baseViewHolder, (VoltageInfo) item);
    }
}
