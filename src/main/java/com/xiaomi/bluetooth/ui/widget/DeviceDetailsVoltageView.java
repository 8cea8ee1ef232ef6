/*
 * Shows the battery levels of one or more device parts. The entry point is setVoltage. An empty
 * list hides the view. Otherwise, one entry picks the single layout (labels plus a
 * ChargeBatteryView) and several entries pick a grid RecyclerView. setMode inflates the chosen
 * layout only when the mode changes, replacing any earlier children. setData then binds the list
 * according to the current mode. No constructor inflates anything, so the view is empty until
 * setVoltage runs.
 */
package com.xiaomi.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.VoltageInfo;
import com.xiaomi.bluetooth.util.IconResources;

import java.util.ArrayList;
import java.util.List;

public class DeviceDetailsVoltageView extends ConstraintLayout {
    private static final String TAG = "DeviceDetailsVoltageView";

    /**
     * MODE_NONE is the starting mode, so the first setVoltage call always inflates a layout.
     */
    private static final int MODE_NONE = -1;
    private static final int MODE_SINGLE = 1;
    private static final int MODE_MORE = 2;
    /**
     * setMode gives this the single layout, but setData binds nothing for it.
     */
    private static final int MODE_SINGLE_ALT = 3;

    private TextView nameText;
    private ChargeBatteryView batteryView;
    private ImageView chargeIcon;
    private TextView typeText;
    private TextView valueText;
    private VoltageAdapter adapter;
    private int mode = MODE_NONE;

    public DeviceDetailsVoltageView(Context context) {
        super(context);
    }

    public DeviceDetailsVoltageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceDetailsVoltageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void setupMorePowerView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_details_more_power, this);
        RecyclerView recyclerView = findViewById(R.id.recycler_voltage);
        adapter = new VoltageAdapter();
        recyclerView.setAdapter(adapter);
        // A 6-column grid, so span 3 puts two items on a row and span 2 puts three.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Two entries fill one row with two halves. Any other count uses a third of the
                // width, so three fit per row.
                if (adapter.getData().size() == 2) {
                    return 3;
                } else {
                    int count = adapter.getData().size();
                    return 2;
                }
            }

        });
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setMode(int newMode) {
        if (mode == newMode) {
            return;
        }
        // The old layout's children are removed before the new one is inflated, so the single and
        // grid layouts never appear together. With MODE_NONE the view is simply left empty.
        removeAllViews();
        switch (newMode) {
            case MODE_NONE:
                break;
            case MODE_SINGLE_ALT:
            case MODE_SINGLE:
                setupSinglePowerView();
                break;
            case MODE_MORE:
                setupMorePowerView();
                break;
            default:
                break;
        }
        // Set only after the layout is built, so the next setData reads the new mode.
        mode = newMode;
    }

    private void setupSinglePowerView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_details_single_power, this, true);
        nameText = findViewById(R.id.tv_voltage_name);
        typeText = findViewById(R.id.tv_voltage_type);
        valueText = findViewById(R.id.tv_voltage_value);
        batteryView = findViewById(R.id.iv_voltage_value);
        chargeIcon = findViewById(R.id.iv_charge_device);
    }

    private void setData(List<VoltageInfo> data) {
        switch (mode) {
            case MODE_SINGLE:
                setSinglePower(data);
                break;
            case MODE_MORE:
                setMorePower(data);
            default:
                break;
        }
    }

    private void setMorePower(List<VoltageInfo> data) {
        // Works on a copy, so the reorder does not change the caller's list.
        List<VoltageInfo> needToDraw = new ArrayList<>(data);
        // With three entries, the second and third are swapped: [a, b, c] is shown as [a, c, b].
        if (needToDraw.size() == 3) {
            VoltageInfo left = needToDraw.get(2);
            needToDraw.set(2, needToDraw.get(1));
            needToDraw.set(1, left);
        }
        // input parameters to feed adapter
        adapter.replaceData(needToDraw);
    }

    private void setSinglePower(List<VoltageInfo> voltageInfos) {
        // Only the first entry is shown. setVoltage sends this mode just one entry.
        final VoltageInfo info = voltageInfos.get(0);
        // if voltage <0, hide the value and its unit
        if (info.getVoltage() < 0) {
            typeText.setVisibility(GONE);
            valueText.setVisibility(GONE);
        } else {
            typeText.setVisibility(VISIBLE);
            valueText.setVisibility(VISIBLE);
            typeText.setText("%");
            valueText.setText("" + info.getVoltage());
        }
        // -10 is also negative, so the number is hidden above. In this case the battery drawing is
        // swapped for an icon chosen by IconResources.
        if (info.getVoltage() == -10) {
            batteryView.setVisibility(GONE);
            chargeIcon.setVisibility(VISIBLE);
            chargeIcon.setImageResource(IconResources.getVoltageRes(info.getVoltage()));
        } else {
            batteryView.setVisibility(VISIBLE);
            chargeIcon.setVisibility(GONE);
            // Other negative values reach the battery view, which draws them as full.
            batteryView.setPower(info.getVoltage());
            batteryView.setCharge(info.isCharge());
        }
        nameText.setText(info.getAlias1());
    }

    public void setVoltage(List<VoltageInfo> details) {
        if (ObjectUtils.isEmpty(details)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Both the single and grid modes read the list, so the layout must exist before setData
        // binds it.
        setMode(details.size() != 1 ? MODE_MORE : MODE_SINGLE);
        setData(details);
    }

    /**
     * Binds each VoltageInfo to a grid cell, using the item layout passed to the base adapter.
     */
    private static class VoltageAdapter extends BaseQuickAdapter<VoltageInfo, BaseViewHolder> {

        private VoltageAdapter() {
            super(R.layout.item_device_details_voltage);
        }

        @Override
        protected void convert(BaseViewHolder helper, VoltageInfo item) {
            bindItem(helper, item);
        }

        private void bindItem(BaseViewHolder helper, VoltageInfo item) {
            helper.setText(R.id.tv_details_voltage_name, item.getAlias1())
                .setText(R.id.tv_details_voltage_value, "" + item.getVoltage())
                .setText(R.id.tv_details_voltage_type, "%");
            ChargeBatteryView batteryView = helper.getView(R.id.iv_details_voltage_value);
            // Each cell gets its own ChargeBatteryView level and charging state, and negative
            // voltages are drawn as full. Unlike the single layout, the cell always shows the
            // number with "%".
            batteryView.setPower(item.getVoltage());
            batteryView.setCharge(item.isCharge());
        }
    }
}
