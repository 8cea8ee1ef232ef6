/*
 * Shows one guide page with a single auto-play switch icon. loadData asks the presenter to read
 * the device state, and the presenter answers through setAutoPlayStatus, which stores the state
 * and draws the switch. A tap records the page result on the guide activity and asks the presenter
 * to write the opposite state. The icon changes only when the device's new state comes back
 * through setAutoPlayStatus.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setautoplay;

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

public class SetAutoPlayFragment extends ConnectGuideBaseFragment<SetAutoPlayContract.View2, SetAutoPlayPresenter> implements SetAutoPlayContract.View2 {

    private ImageView statusView;
    /**
     * Last state reported by the presenter, not the state the user is asking for; it stays false
     * until the first report arrives.
     */
    private boolean status;

    public static SetAutoPlayFragment newInstance(XmBluetoothDeviceInfo deviceInfo, int position,
                                                  BaseModelDescription.ModelDescriptionConnectGuideFunction function) {
        // The trailing 0 fills the slot that the headset click page fills with its click type.
        Bundle bundle = createBundle(deviceInfo, position, function, 0);
        SetAutoPlayFragment setAutoPlayFragment = new SetAutoPlayFragment();
        setAutoPlayFragment.setArguments(bundle);
        return setAutoPlayFragment;
    }

    @Override
    protected int getLayoutId(boolean small) {
        return small ? R.layout.fragment_set_auto_play_small_screen : R.layout.fragment_set_auto_play;
    }

    @Override
    protected void loadData() {
        presenter.initData();
    }

    @Override
    protected String getPageName() {
        return StringUtils.getString(R.string.xm_connect_guide_auto_play);
    }

    @Override
    public void initView(View view) {
        statusView = view.findViewById(R.id.iv_status);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentActivity activity = getActivity();
                // The result string is the page position, a colon and the state shown at tap time,
                // e.g. position 3 while on gives "3:on".
                if (activity instanceof ConnectGuideActivity) {
                    ((ConnectGuideActivity) activity).setResult(getPosition() + ":" + (status ? "on" : "off"));
                }
                presenter.updateAutoPlayStatus(!status);
            }
        });
    }

    @Override
    public void setAutoPlayStatus(boolean status) {
        this.status = status;
        statusView.setImageResource(status ? IconResources.getSwitchOpen() : IconResources.getSwitchClose());
    }

}
