/*
 * Hosts the noise-reduction step of the connect guide as a three-row list. The device and guide
 * position travel in the arguments. Loading hands control to the presenter, which pushes the
 * current mode back as a row index through updateChoose. A tap sends the row to the presenter and
 * records a result string on the guide activity.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.onemorenoisereduction;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.ui.presents.connectguide.ConnectGuideActivity;
import com.xiaomi.bluetooth.ui.presents.connectguide.connectguidebase.ConnectGuideBaseFragment;

public class OneMoreNoiseReductionFragment extends ConnectGuideBaseFragment<OneMoreNoiseReductionContract.NoiseReductionViewContract, OneMoreNoiseReductionPresenter> implements OneMoreNoiseReductionContract.NoiseReductionViewContract {
    private NoiseReductionAdapter noiseAdapter;

    public static OneMoreNoiseReductionFragment newInstance(XmBluetoothDeviceInfo xmBluetoothDeviceInfo, int position) {
        Bundle args = new Bundle();
        // The presenter reads the device back from the view's bundle under this same key, so the
        // two keys must match.
        args.putParcelable("bluetooth_device", xmBluetoothDeviceInfo);
        args.putInt("connect_guide_position", position);
        OneMoreNoiseReductionFragment fragment = new OneMoreNoiseReductionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadData() {
        presenter.initData();
    }

    @Override
    protected int getLayoutId(boolean smallScreen) {
        return smallScreen ? R.layout.fragment_small_one_more_noise_reduction : R.layout.fragment_one_more_noise_reduction;
    }

    @Override
    protected String getPageName() {
        return StringUtils.getString(R.string.xm_noise_reduction);
    }

    @Override
    protected void initView(View view) {
        // updateChoose uses this adapter, so it must exist before the presenter reports any state.
        noiseAdapter = new NoiseReductionAdapter();
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Row order carries meaning: the presenter maps rows 0, 1 and 2 to device status 1, 2 and
        // 0, so reordering these rows changes which mode a tap sends.
        noiseAdapter.addData(new NoiseReductionItem(StringUtils.getString(R.string.xm_noise_reduction_model),
                StringUtils.getString(R.string.xm_noise_reduction_model_message)));
        noiseAdapter.addData(new NoiseReductionItem(StringUtils.getString(R.string.xm_transparent_model),
                StringUtils.getString(R.string.xm_transparent_model_message)));
        noiseAdapter.addData(new NoiseReductionItem(StringUtils.getString(R.string.xm_close_noise_reduction),
                StringUtils.getString(R.string.xm_close_noise_reduction_message)));
        recyclerView.setAdapter(noiseAdapter);
        noiseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The check mark is not moved here; it moves only when fresh run info from the
                // device arrives through updateChoose.
                presenter.updateNoiseReductionType(position);
                // The result joins the guide position and the tapped row with a colon; for
                // example, position 3 and row 1 give "3:1". Other host activities get no result.
                FragmentActivity activity = getActivity();
                if (activity instanceof ConnectGuideActivity) {
                    ((ConnectGuideActivity) activity).setResult(getPosition() + ":" + position);
                }
            }
        });
    }

    @Override
    public void updateChoose(int position) {
        noiseAdapter.setChoosePosition(position);
    }

}
