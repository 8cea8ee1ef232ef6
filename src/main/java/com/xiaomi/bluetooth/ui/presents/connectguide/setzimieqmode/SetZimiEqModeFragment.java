/*
 * Shows the device's EQ modes as a single-choice list and passes a pick to the presenter. initView
 * builds one row from the value and key of each EqModelOrder entry for this device. loadData has
 * the presenter fetch the device's current mode, which comes back through updateChooseItem to mark
 * the row with that command value. A tap on the row already chosen sends nothing.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setzimieqmode;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.ui.presents.connectguide.DeviceInfoChooseItem;
import com.xiaomi.bluetooth.ui.presents.connectguide.SetDeviceInfoChooseAdapter;
import com.xiaomi.bluetooth.ui.presents.connectguide.connectguidebase.ConnectGuideBaseFragment;
import com.xiaomi.bluetooth.commands.EqModelOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SetZimiEqModeFragment extends ConnectGuideBaseFragment<SetZimiEqModeContract.SetZimiEqModeContractView, SetZimiEqModePresenter>
        implements SetZimiEqModeContract.SetZimiEqModeContractView {

    public static SetZimiEqModeFragment newInstance(XmBluetoothDeviceInfo xmBluetoothDeviceInfo, int position,
                                                    BaseModelDescription.ModelDescriptionConnectGuideFunction connectGuideFunctionGroupBean) {
        // Packs the device, page position and function description into the arguments through the
        // base-class helper; the trailing 0 is passed as given, as on the shutdown page.
        Bundle buider = createBundle(xmBluetoothDeviceInfo, position, connectGuideFunctionGroupBean, 0);
        SetZimiEqModeFragment fragment = new SetZimiEqModeFragment();
        fragment.setArguments(buider);
        return fragment;
    }

    @Override
    protected int getLayoutId(boolean isSmallPhone) {
        return isSmallPhone ? R.layout.fragment_set_eq_mode_small_phone : R.layout.fragment_set_eq_mode;
    }

    @Override
    protected void loadData() {
        presenter.init();
    }

    @Override
    protected String getPageName() {
        return getString(R.string.xm_connect_guide_set_eq);
    }

    @Override
    protected void initView(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        List<DeviceInfoChooseItem> data = new ArrayList<>();
        // Rows follow this map's iteration order, so the list order depends on the kind of map
        // EqModelOrder returns for the device.
        Map<Integer, String> eqModelOrder = EqModelOrder.getEqModelOrder(deviceInfo);
        for (Map.Entry<Integer, String> entry : eqModelOrder.entrySet()) {
            DeviceInfoChooseItem item = new DeviceInfoChooseItem(entry.getValue(), entry.getKey());
            data.add(item);
        }
        adapter = new SetDeviceInfoChooseAdapter(data);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // BaseQuickAdapter.getItem gives null for a position outside its data, so that
                // case is ignored.
                DeviceInfoChooseItem item = (DeviceInfoChooseItem) SetZimiEqModeFragment.this.adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Picking the mode already shown sends no command to the device.
                if (item.isChoose()) {
                    return;
                }
                // The row is not marked here; it changes only once the presenter reads the mode
                // back from the device and calls updateChooseItem.
                presenter.updateChooseCmd(item.getCmdType());
            }
        });
    }

    /**
     * Set in initView; updateChooseItem reads it, so that callback must not arrive before initView
     * has run.
     */
    private SetDeviceInfoChooseAdapter adapter;

    @Override
    public void updateChooseItem(int cmdType) {
        // Calls setChoose for every row whose command value equals cmdType; a value that matches
        // no row makes no call.
        List<DeviceInfoChooseItem> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getCmdType() == cmdType) {
                adapter.setChoose(i);
            }
        }
    }
}
