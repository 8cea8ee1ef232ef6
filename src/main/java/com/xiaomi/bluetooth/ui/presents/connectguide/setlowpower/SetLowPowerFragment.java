/*
 * Shows four timeout rows for the low-power setting and mirrors the device's value. A tap hands
 * the row index to the presenter and records the choice on the guide activity. The presenter later
 * calls setLowPower with the row that matches what the device reports, and the adapter marks that
 * row.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setlowpower;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.ui.presents.connectguide.ConnectGuideActivity;
import com.xiaomi.bluetooth.ui.presents.connectguide.DeviceInfoChooseItem;
import com.xiaomi.bluetooth.ui.presents.connectguide.SetDeviceInfoChooseAdapter;
import com.xiaomi.bluetooth.ui.presents.connectguide.connectguidebase.ConnectGuideBaseFragment;

import java.util.ArrayList;

public class SetLowPowerFragment extends ConnectGuideBaseFragment<SetLowPowerContract.View2, SetLowPowerPresenter> implements SetLowPowerContract.View2 {

    private SetDeviceInfoChooseAdapter adapter;

    /**
     * Creates the adapter, so it must run before setAdapter in initView and before setLowPower is
     * called. Row i here is sent as the presenter's i-th minute value, so the label order must
     * follow that mapping.
     */
    private void notifyLastPosition() {
        ArrayList<DeviceInfoChooseItem> currensChoose = new ArrayList<>();
        currensChoose.add(new DeviceInfoChooseItem(StringUtils.getString(R.string.power_0)));
        currensChoose.add(new DeviceInfoChooseItem(StringUtils.getString(R.string.power_5)));
        currensChoose.add(new DeviceInfoChooseItem(StringUtils.getString(R.string.power_15)));
        currensChoose.add(new DeviceInfoChooseItem(StringUtils.getString(R.string.power_30)));
        adapter = new SetDeviceInfoChooseAdapter(currensChoose);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                presenter.updateLowPower(position);
                FragmentActivity activity = getActivity();
                // The result reads page position, a colon, then row, so row 3 on page 2 gives
                // "2:3". It is set even when the presenter sends nothing because the device is
                // waiting.
                if (activity instanceof ConnectGuideActivity) {
                    ((ConnectGuideActivity) activity).setResult(getPosition() + ":" + position);
                }
            }
        });
    }

    public static SetLowPowerFragment newInstance(XmBluetoothDeviceInfo bluetoothDeviceInfo, int position,
                                                  BaseModelDescription.ModelDescriptionConnectGuideFunction functionDescription) {
        Bundle bundle = createBundle(bluetoothDeviceInfo, position, functionDescription, 0);
        SetLowPowerFragment setLowPowerFragment = new SetLowPowerFragment();
        setLowPowerFragment.setArguments(bundle);
        return setLowPowerFragment;
    }

    @Override
    protected int getLayoutId(boolean isSmallScreenMode) {
        return isSmallScreenMode ? R.layout.fragment_set_low_power_small_screen : R.layout.fragment_set_low_power;
    }

    @Override
    protected void loadData() {
        presenter.initData();
    }

    @Override
    protected String getPageName() {
        return StringUtils.getString(R.string.xm_connect_guide_low_power);
    }

    @Override
    protected void initView(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Builds the adapter first, since setAdapter below needs it.
        notifyLastPosition();
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void setLowPower(int lowPower) {
        // lowPower is a row index from 0 to 3 given by the presenter, not a minute count.
        adapter.setChoose(lowPower);
    }
}
