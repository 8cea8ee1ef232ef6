/*
 * Lists plain strings with a BaseQuickAdapter, writing each item into the version-name text view
 * of item_debug_bluetooth_info.
 */
package com.xiaomi.xiaoailite.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.xiaoailite.R;

public class DebugBluetoothInfoAdapter extends BaseQuickAdapter {

    public DebugBluetoothInfoAdapter() {
        super(R.layout.item_debug_bluetooth_info);
    }

    protected void bindVersionName(BaseViewHolder holder, String versionName) {
        holder.setText(R.id.tv_version_name, versionName);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be Strings; anything else fails this cast.
        bindVersionName(helper, (String) item);
    }

}
