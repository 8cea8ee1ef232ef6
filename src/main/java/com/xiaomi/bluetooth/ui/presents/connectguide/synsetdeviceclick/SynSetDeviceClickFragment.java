/*
 * Shows a list of selectable command choices and forwards taps to the presenter. loadData asks the
 * presenter for the initial data, which arrives through initShowData and replaces the adapter's
 * contents. A tap sends the item's command type to the presenter, and the highlight moves only
 * when the presenter calls updateChoose back. The adapter is created in initView, so initShowData
 * and updateChoose depend on initView having run first.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.synsetdeviceclick;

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

import java.util.ArrayList;
import java.util.List;

public class SynSetDeviceClickFragment extends ConnectGuideBaseFragment<SynSetDeviceClickContract.View2, SynSetDeviceClickPresenter>
    implements SynSetDeviceClickContract.View2 {
  private SetDeviceInfoChooseAdapter adapter;

  /**
   * Builds the fragment with arguments from the base class's createBundle, so the presenter can
   * later read them through the view bundle.
   */
  public static SynSetDeviceClickFragment newInstance(XmBluetoothDeviceInfo deviceInfo, int connectModelId,
      BaseModelDescription.ModelDescriptionConnectGuideFunction setDescription, int step) {
    Bundle bundle = createBundle(deviceInfo, connectModelId, setDescription, step);

    SynSetDeviceClickFragment fragment = new SynSetDeviceClickFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getLayoutId(boolean isSmallScreen) {
    return isSmallScreen ? R.layout.fragment_syn_set_headset_click_small_phone :
        R.layout.fragment_syn_set_headset_click;
  }

  @Override
  protected void loadData() {
    presenter.initData();
  }

  @Override
  protected String getPageName() {
    return "";
  }

  @Override
  public void initShowData(List<DeviceInfoChooseItem> list) {
    adapter.replaceData(list);
  }

  @Override
  protected void initView(View view) {
    RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // Starts empty; rows appear once the presenter supplies them through initShowData.
    adapter = new SetDeviceInfoChooseAdapter(new ArrayList<>());
    recyclerView.setAdapter(adapter);

    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the fragment's own adapter field, which the listener parameter shadows; a
        // null item leaves nothing to choose, so the tap is ignored.
        DeviceInfoChooseItem item = SynSetDeviceClickFragment.this.adapter.getItem(position);
        if (item == null) {
          return;
        }
        presenter.updateChoose(item.getCmdType());
      }
    });
  }

  @Override
  public void updateChoose(int cmdId) {
    adapter.setChooseByCmdId(cmdId);
  }
}
