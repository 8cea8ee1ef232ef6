/*
 * Shows the two shutdown options, automatic and never, as a list and passes a tapped position to
 * the presenter. initView builds the adapter through notifyLastPosition and then attaches it to
 * the RecyclerView. loadData asks the presenter for the device's current setting, which comes back
 * through updatePosition. A tap also reports this page's position and the tapped row to the
 * hosting activity when that is a ConnectGuideActivity.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.shutdown;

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
import com.xiaomi.bluetooth.ui.presents.connectguide.connectguidebase.ConnectGuideBaseFragment;
import com.xiaomi.bluetooth.ui.presents.connectguide.onemorenoisereduction.NoiseReductionAdapter;
import com.xiaomi.bluetooth.ui.presents.connectguide.onemorenoisereduction.NoiseReductionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 关机时间页面
 */
public class ShutdownFragment extends ConnectGuideBaseFragment<ShutdownContract.ShutdownContractView, ShutdownPresenter>
        implements ShutdownContract.ShutdownContractView {

    /**
     * Created in notifyLastPosition during initView; updatePosition uses it, so that callback must
     * not arrive before initView.
     */
    private NoiseReductionAdapter adapter;

    /**
     * 创建关机选项列表的adapter
     */
    private void notifyLastPosition() {
        // Row order is fixed and must match the presenter's mapping: index 0 is auto shutdown and
        // index 1 is never shutdown.
        List<NoiseReductionItem> data = new ArrayList<>();
        data.add(new NoiseReductionItem(StringUtils.getString(R.string.auto_shutdown), StringUtils.getString(R.string.auto_shutdown_message)));
        data.add(new NoiseReductionItem(StringUtils.getString(R.string.never_shutdown), StringUtils.getString(R.string.never_shutdown_message)));
        adapter = new NoiseReductionAdapter();
        adapter.addData(data);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unlike the EQ page, a tap on the row already chosen still sends the command. The
                // row is not marked here; the choice comes back through updatePosition after the
                // presenter reads the run info again.
                presenter.updateChoose(position);
                // The result joins the page position and the tapped row, so page 2 and row 1 give
                // "2:1". It is set right after the command is sent, without waiting for the
                // device's answer.
                FragmentActivity activity = getActivity();
                if (activity instanceof ConnectGuideActivity) {
                    ((ConnectGuideActivity) activity).setResult(getPosition() + ":" + position);
                }
            }
        });
    }

    public static ShutdownFragment newInstance(XmBluetoothDeviceInfo xmBluetoothDeviceInfo, int position,
                                               BaseModelDescription.ModelDescriptionConnectGuideFunction connectGuideFunctionGroupBean) {
        Bundle buider = createBundle(xmBluetoothDeviceInfo, position, connectGuideFunctionGroupBean, 0);
        ShutdownFragment fragment = new ShutdownFragment();
        fragment.setArguments(buider);
        return fragment;
    }

    @Override
    protected int getLayoutId(boolean isSmallPhone) {
        return isSmallPhone ? R.layout.fragment_small_shutdown : R.layout.fragment_shutdown;
    }

    @Override
    protected void loadData() {
        presenter.initData();
    }

    @Override
    protected String getPageName() {
        return StringUtils.getString(R.string.xm_connect_guide_shutdown);
    }

    @Override
    protected void initView(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Must run before setAdapter, which would otherwise receive a null adapter.
        notifyLastPosition();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void updatePosition(int position) {
        // Position 0 marks auto shutdown and 1 marks never shutdown, as mapped by the presenter
        // from the device's low-power value.
        adapter.setChoosePosition(position);
    }
}
