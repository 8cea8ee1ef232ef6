/*
 * Shows a single switch for the device's hot word setting during the connect guide. Loading and
 * writing go through SetHotWorldPresenter, which calls setHotWorldStatus once the device reports
 * its state. A tap records the position and the state shown at the time in the activity result,
 * reports the click, and asks the presenter for the opposite state. hotWorldOn and the switch
 * image change only when the presenter reports back, not when the user taps.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.sethotworld;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.ui.presents.connectguide.ConnectGuideActivity;
import com.xiaomi.bluetooth.ui.presents.connectguide.connectguidebase.ConnectGuideBaseFragment;
import com.xiaomi.bluetooth.util.IconResources;

/**
 * 设置热词开关界面
 */
public class SetHotWorldFragment extends ConnectGuideBaseFragment<SetHotWorldContract.HotWorldContractView, SetHotWorldPresenter>
        implements SetHotWorldContract.HotWorldContractView {
    private boolean hotWorldOn;
    private ImageView statusImage;

    public static SetHotWorldFragment newInstance(XmBluetoothDeviceInfo deviceInfo, int position, BaseModelDescription.ModelDescriptionConnectGuideFunction guideFunctionInfo) {
        Bundle bundle = createBundle(deviceInfo, position, guideFunctionInfo, 0);
        SetHotWorldFragment fragment = new SetHotWorldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId(boolean isPortrait) {
        // Portrait uses the small screen layout.
        return isPortrait ? R.layout.fragment_set_hot_world_small_screen : R.layout.fragment_set_hot_world;
    }

    @Override
    protected void loadData() {
        presenter.initData();
    }

    @Override
    protected String getPageName() {
        return StringUtils.getString(R.string.xm_connect_guide_hot_world);
    }

    @Override
    protected int getReportFunctionId() {
        return 3007;
    }

    @Override
    public void initView(View view) {
        statusImage = view.findViewById(R.id.iv_status);
        // The result written has the form position:state, for example 2:on, and it holds the state
        // shown at the time of the tap because hotWorldOn changes only in setHotWorldStatus.
        statusImage.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity instanceof ConnectGuideActivity) {
                ((ConnectGuideActivity) activity).setResult(getPosition() + ":" + (hotWorldOn ? "on" : "off"));
            }
            reportDetailClick(getPageName(), hotWorldOn ? "on" : "off");
            presenter.updateHotWorldStatus(!hotWorldOn);
        });
    }

    @Override
    public void setHotWorldStatus(boolean on) {
        // Relies on initView having set statusImage first; the flag and the image are updated
        // together so the next tap flips the state shown.
        hotWorldOn = on;
        statusImage.setImageResource(on ? IconResources.getSwitchOpen() : IconResources.getSwitchClose());
    }
}
