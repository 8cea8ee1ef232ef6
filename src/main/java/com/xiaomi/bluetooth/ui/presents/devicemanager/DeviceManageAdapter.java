/*
 * Shows Bluetooth device entries in a quick-adapter list using the item_device_manager_new layout,
 * and opens a detail screen when an entry is tapped. convert hands each row to bindItem, which
 * fills the DeviceItemTab, applies the shared card touch handling and sets a bottom margin. The
 * adapter registers itself as its own click listener, so a tap goes through onItemClick to
 * startDeviceDetail.
 */
package com.xiaomi.bluetooth.ui.presents.devicemanager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.sdk.touch.ViewTouchHandler;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetooth.ui.widget.DeviceItemTab;

public class DeviceManageAdapter extends BaseQuickAdapter<XmBluetoothDeviceInfo, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
    public DeviceManageAdapter() {
        super(R.layout.item_device_manager_new);
        setOnItemClickListener(this);
    }

    /**
     * Opens the detail screen with the given connect flag, then reports an exposure event tagged
     * with a fixed source label; the only caller here passes false.
     */
    private void startDeviceDetail(XmBluetoothDeviceInfo xmBluetoothDeviceInfo, boolean connect) {
        ActivityUtils.startDeviceDetail(mContext, xmBluetoothDeviceInfo, connect);
        OnetrackReporter.getInstance().reportDeviceDetailsExpose("我的设备", xmBluetoothDeviceInfo);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, XmBluetoothDeviceInfo item) {
        bindItem(helper, item);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, final XmBluetoothDeviceInfo item) {
        DeviceItemTab itemTab = helper.getView(R.id.device_item);
        itemTab.setDeviceInfo(item);
        ViewTouchHandler.getInstance().handleCardViewTouch(helper.itemView);
        // The last row (position equal to size minus one) gets a 126.67dp bottom margin and every
        // other row gets 5dp, e.g. with 3 items only position 2 gets the large margin; both
        // branches set the margin because a recycled row may still carry the other value.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemTab.getLayoutParams();
            params.bottomMargin = ConvertUtils.dp2px(126.67f);
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemTab.getLayoutParams();
            params.bottomMargin = ConvertUtils.dp2px(5);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        XmBluetoothDeviceInfo item = getItem(position);
        startDeviceDetail(item, false);
    }

}
