/*
 * Binds guide choice rows to a title and a chosen or unchosen icon, and moves a single selection
 * between rows by position or by command value.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;

import java.util.List;

public class SetDeviceInfoChooseAdapter extends BaseQuickAdapter<DeviceInfoChooseItem, BaseViewHolder> {

    /**
     * Index of the row last marked chosen; it starts at 0, so the list must not be empty before a
     * selection call.
     */
    private int selectedIndex;

    public SetDeviceInfoChooseAdapter(List<DeviceInfoChooseItem> data) {
        super(R.layout.item_set_choose_adapter, data);
    }

    @Override
    protected void convert(BaseViewHolder item, DeviceInfoChooseItem data) {
        bindItem(item, data);
    }

    protected void bindItem(BaseViewHolder item, DeviceInfoChooseItem info) {
        item.setText(R.id.choose_title, info.getItemDetails());
        int resId = info.isChoose() ? R.drawable.connect_guide_item_choose : R.drawable.connect_guide_indicator_unchoose;
        item.setImageResource(R.id.iv_choose, resId);
    }

    public void setChoose(int position) {
        // Clears the previous row first, so only one row shows as chosen.
        getData().get(selectedIndex).setChoose(false);
        selectedIndex = position;
        getData().get(position).setChoose(true);
        notifyDataSetChanged();
    }

    public void setChooseByCmdId(int cmdId){
        List<DeviceInfoChooseItem> datas = getData();
        datas.get(selectedIndex).setChoose(false);
        // Chooses the first row with that command value; with no match, the old row stays cleared,
        // nothing is chosen and selectedIndex keeps its value.
        for (int i=0;i< datas.size();i++){
            DeviceInfoChooseItem info = datas.get(i);
            if(cmdId == info.getCmdType()){
                selectedIndex = i;
                info.setChoose(true);
                break;
            }
        }
        notifyDataSetChanged();
    }


}
