/*
 * Shows the long-press options as a checked list and lets the user toggle them. The adapter starts
 * from a copy of the presenter's list. A tap builds a full flag array from the presenter's current
 * items, flips the tapped row, reports the click and hands the array to the presenter, which
 * writes it to the device. The presenter later calls updateChooseItem to swap in the refreshed
 * list.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setlongpress;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.ui.presents.connectguide.connectguidebase.ConnectGuideBaseFragment;

import java.util.List;

public class SetLongPressFragment extends ConnectGuideBaseFragment<SetLongPressContract.View2, SetLongPressPresenter> implements SetLongPressContract.View2 {

    private SetLongPressAdapter adapter;

    /**
     * Returns a new list on each call, but it holds the presenter's own item objects, so later
     * setChoose calls show in the adapter after a refresh.
     */
    private List<SetLongPressItemInfo> notifyLastPosition() {
        return presenter.getLastChooseResult();
    }

    public static SetLongPressFragment newInstance(
            XmBluetoothDeviceInfo bluetoothDeviceInfo, int position, BaseModelDescription.ModelDescriptionConnectGuideFunction functionDescription) {
        Bundle bundle = createBundle(bluetoothDeviceInfo, position, functionDescription, 0);
        SetLongPressFragment setLongPressFragment = new SetLongPressFragment();
        setLongPressFragment.setArguments(bundle);
        return setLongPressFragment;
    }

    @Override
    protected int getLayoutId(boolean isSmallScreenMode) {
        return isSmallScreenMode ? R.layout.fragment_set_long_press_small_phone : R.layout.fragment_set_long_press;
    }

    @Override
    protected void loadData() {
        presenter.initData();
    }

    @Override
    protected String getPageName() {
        return StringUtils.getString(R.string.xm_connect_guide_long_press);
    }

    @Override
    protected int getReportFunctionId() {
        return 3007;
    }

    @Override
    protected void initView(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // updateChooseItem uses this field, so it must be set before the presenter first calls
        // back.
        adapter = new SetLongPressAdapter(notifyLastPosition());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes both the adapter list and chooseResult. This holds only
                // while the adapter rows stay in the same order as the presenter's items.
                SetLongPressItemInfo item = SetLongPressFragment.this.adapter.getItem(position);
                if (item == null) {
                    return;
                }
                List<SetLongPressItemInfo> lastChooseResult = presenter.getLastChooseResult();
                // The flags come from the presenter, not from the adapter rows, so each tap starts
                // from the presenter's current state.
                boolean[] chooseResult = new boolean[lastChooseResult.size()];
                for (int j = 0; j < lastChooseResult.size(); j++) {
                    chooseResult[j] = lastChooseResult.get(j).isChoose();
                }
                if (!item.isChoose()) {
                    chooseResult[position] = true;
                } else {
                    // at least two items must stay chosen
                    if (presenter.getLastChooseSize() > 2) {
                        // Example: with three of four chosen, unchecking one leaves two. With
                        // exactly two chosen, the tap is dropped and nothing is reported or sent.
                        chooseResult[position] = false;
                    } else {
                        return;
                    }
                }
                // Reported before sending, and only for taps that change a flag.
                reportDetailClick(getPageName(), chooseResult);
                presenter.setChooseItem(chooseResult);
            }
        });

    }


    @Override
    public void updateChooseItem(List<SetLongPressItemInfo> items) {
        // replaceData swaps the rows, and the extra notify redraws every row.
        adapter.replaceData(items);
        adapter.notifyDataSetChanged();
    }
}
