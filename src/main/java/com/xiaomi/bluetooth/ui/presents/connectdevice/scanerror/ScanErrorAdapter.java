/*
 * Renders each MessageBean as one row of the not-found layout, with its title and its message in
 * two text views. BaseQuickAdapter calls convert for every row, and convert only delegates to
 * bindNoFoundMessage.
 */
package com.xiaomi.bluetooth.ui.presents.connectdevice.scanerror;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription.ModelDescriptionMessageList.MessageBean;

public class ScanErrorAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    public ScanErrorAdapter() {
        super(R.layout.item_scan_no_fount_message);
    }

    /**
     * setText returns the same holder, so both views are filled in one chained statement.
     */
    protected void bindNoFoundMessage(BaseViewHolder helper, MessageBean item) {
        helper.setText(R.id.bluetooth_select_not_found_title, item.getTitle()).setText(R.id.bluetooth_select_not_found_message, item.getMessage());
    }

    @Override
    protected void convert(BaseViewHolder holder, MessageBean item) {
        bindNoFoundMessage(holder, item);
    }
}
