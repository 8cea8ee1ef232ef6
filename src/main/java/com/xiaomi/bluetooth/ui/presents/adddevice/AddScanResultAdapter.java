/*
 * Binds nearby scan results to item views. bindScanResult fills the pair badge, icon, name and
 * suffix, then onBindViewHolder sets the item's start and end margins from its position.
 */
package com.xiaomi.bluetooth.ui.presents.adddevice;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmScanResult;
import com.xiaomi.bluetooth.sdk.touch.ViewTouchHandler;
import com.xiaomi.bluetooth.util.ImageLoader;

public class AddScanResultAdapter extends BaseQuickAdapter<XmScanResult, BaseViewHolder> {

    public AddScanResultAdapter(int layoutResId) {
        super(layoutResId);

    }

    @Override protected void convert(BaseViewHolder baseViewHolder, XmScanResult scanResult) {
        bindScanResult(baseViewHolder, scanResult);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        View view = holder.itemView;
        if (view == null) {
            return;
        }

        Resources resources = view.getContext().getResources();
        int marginStart = resources
            .getDimensionPixelSize(R.dimen.add_device_scan_result_item_margin_start_small);
        int marginEnd = resources
            .getDimensionPixelSize(R.dimen.add_device_scan_result_item_margin_end_small);
        // The first item gets the large start margin and the last the large end margin; all others
        // keep both small margins. With a single item, only the start margin grows, because
        // position 0 takes the first branch.
        if (position == 0) {
            marginStart = resources
                .getDimensionPixelSize(R.dimen.add_device_scan_result_item_margin_start_large);
        } else if (position == (getItemCount() - 1)) {
            marginEnd = resources
                .getDimensionPixelSize(R.dimen.add_device_scan_result_item_margin_end_large);
        }

        // The cast expects the item to sit in a RecyclerView. The params are changed in place and
        // set back so the new margins apply.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
            .getLayoutParams();
        params.setMarginStart(marginStart);
        params.setMarginEnd(marginEnd);

        view.setLayoutParams(params);
    }

    protected void bindScanResult(BaseViewHolder holder, XmScanResult scanResult) {
        ImageView newTag = holder.getView(R.id.image_new_tag);
        ImageView deviceItemIcon = holder.getView(R.id.image_device_icon);
        TextView deviceName = holder.getView(R.id.tv_device_name);

        int state = scanResult.getDevicePairState();
        // State 0 hides the badge but keeps its space, 1 shows the paired icon, and 2 shows the
        // near icon the presenter gives the strongest result. Any other value leaves the badge as
        // this holder last had it.
        switch (state) {
            case 0:
                newTag.setVisibility(View.INVISIBLE);
                break;

            case 1:
                newTag.setVisibility(View.VISIBLE);
                newTag.setImageResource(R.mipmap.xmbluetooth_device_paired);
                break;
            case 2:
                newTag.setVisibility(View.VISIBLE);
                newTag.setImageResource(R.mipmap.xm_distance_near);
                break;

        }

        ImageLoader.loadUrl(scanResult.getIconUrl(), deviceItemIcon, scanResult.getDefaultIcon());
        deviceName.setText(scanResult.getName());
        TextView deviceSuffix = holder.getView(R.id.tv_device_suffix);
        // An empty suffix removes its view from the layout; otherwise the view is shown with the
        // text.
        if (TextUtils.isEmpty(scanResult.getSuffix())) {
            deviceSuffix.setVisibility(View.GONE);
        } else {
            deviceSuffix.setVisibility(View.VISIBLE);
            deviceSuffix.setText(scanResult.getSuffix());
        }

        ViewTouchHandler
            .getInstance().handleCardViewTouch(holder.itemView);
    }

}
