/*
 * Binds each XmScanResult to a scan selector row showing a pair-state badge, the device name, an
 * icon loaded from a URL with a default fallback, and an optional suffix. convert delegates every
 * row to bindScanResult, which also gives each row view card touch handling through
 * ViewTouchHandler.
 */
package com.xiaomi.bluetooth.ui.presents.connectdevice.scanselector;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmScanResult;
import com.xiaomi.bluetooth.util.ImageLoader;
import com.xiaomi.bluetooth.sdk.touch.ViewTouchHandler;

public class ScanSelectorAdapter extends BaseQuickAdapter<XmScanResult, BaseViewHolder> {
    public ScanSelectorAdapter(int layoutResId) {
        super(layoutResId);
    }


    protected void bindScanResult(BaseViewHolder helper, XmScanResult item) {
        ImageView icon = helper.getView(R.id.iv_device_icon);
        TextView name = helper.getView(R.id.tv_device_name);
        ImageView distance = helper.getView(R.id.iv_distance_near);
        // Pair state 0 hides the badge, 1 shows the paired icon, and 2 shows the nearby icon. Any
        // other value leaves the badge exactly as the recycled view last had it.
        switch (item.getDevicePairState()) {
            case 0:
                distance.setVisibility(View.GONE);
                break;
            case 1:
                distance.setVisibility(View.VISIBLE);
                distance.setImageResource(R.mipmap.xmbluetooth_device_paired);
                break;
            case 2:
                distance.setVisibility(View.VISIBLE);
                distance.setImageResource(R.mipmap.xm_distance_near);
                break;
            default:
        }
        name.setText(item.getName());
        ImageLoader.loadUrl(item.getIconUrl(), icon, item.getDefaultIcon());
        TextView deviceSuffix = helper.getView(R.id.tv_device_suffix);
        // TextUtils.isEmpty treats null and "" alike, so rows without a suffix hide the suffix
        // view. Because the view's visibility is always reset, recycled rows stay correct.
        if (TextUtils.isEmpty(item.getSuffix())) {
            deviceSuffix.setVisibility(View.GONE);
        } else {
            deviceSuffix.setVisibility(View.VISIBLE);
            deviceSuffix.setText(item.getSuffix());
        }
        ViewTouchHandler.getInstance().handleCardViewTouch(helper.itemView);
    }

    @Override
    protected void convert(BaseViewHolder holder, XmScanResult item) {
        bindScanResult(holder, item);
    }

}
