/*
 * Multi-type adapter for the voice broadcast rows. The item type picks one of three layouts, then
 * bindDataItem fills in the function name and, for types 11 and 13, the function-specific views.
 * The click listeners registered on iv_go and hint_message are what make the activity's
 * child-click listener fire.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.voicebroadcast;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemFunction;
import com.xiaomi.bluetooth.log.LogManager;

public class VoiceBroadcastAdapter extends BaseMultiItemQuickAdapter {

    private static final String TAG = "VoiceBroadcastAdapter";

    public VoiceBroadcastAdapter() {
        // Starts with no data; rows arrive later through replaceData.
        super(null);
        addItemType(11, R.layout.item_device_details_type_low_power);
        addItemType(12, R.layout.item_device_details_type_voice_speaking);
        addItemType(13, R.layout.item_device_details_type_hint_message);
        LogManager.d(TAG, "VoiceBroadcastAdapter init...");
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        DeviceDetailsItemData itemData = (DeviceDetailsItemData) item;
        bindDataItem(helper, itemData);
    }

    protected void bindDataItem(BaseViewHolder baseViewHolder, DeviceDetailsItemData itemData) {
        LogManager.d(TAG, "getFunctionName = " + itemData.getFunctionName());
        // Not every layout has tv_function_name. getView returns null for those, so the name is
        // set only where the view exists.
        if (baseViewHolder.getView(R.id.tv_function_name) != null) {
            baseViewHolder.setText(R.id.tv_function_name, itemData.getFunctionName());
        }
        DeviceDetailsItemFunction function = itemData.getDeviceDetailsItemFunction();
        // A row with no function shows only its name.
        if (function == null) {
            return;
        }
        int itemType = itemData.getItemType();
        // Type 12 and any other type go to the default branch and get only the name binding above.
        switch (itemType) {
            case 11:
                bindStateFunction((DeviceDetailsItemFunction.VoiceBroadcastStateManagementFunction) function, baseViewHolder);
                break;
            case 13:
                // Type 13 rows carry an ExplainDecriptionFunction whose mExplain text becomes the
                // clickable hint.
                bindExplainFunction((DeviceDetailsItemFunction.ExplainDecriptionFunction) function, baseViewHolder);
                break;
            default:
                break;
        }
    }

    private void bindExplainFunction(DeviceDetailsItemFunction.ExplainDecriptionFunction function, BaseViewHolder baseViewHolder) {
        baseViewHolder.setText(R.id.hint_message, function.mExplain)
                .addOnClickListener(R.id.hint_message);
    }

    private void bindStateFunction(DeviceDetailsItemFunction.VoiceBroadcastStateManagementFunction function, BaseViewHolder baseViewHolder) {
        // The icon comes from mStateRes, which the activity rewrites on each toggle before asking
        // for a redraw.
        baseViewHolder.setText(R.id.tv_example, function.mExplainRes)
                .setImageResource(R.id.iv_go, function.mStateRes)
                .addOnClickListener(R.id.iv_go);
    }
}
