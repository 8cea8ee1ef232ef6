/*
 * Shows the voice broadcast settings for one Bluetooth device as a list of rows that the presenter
 * supplies through update. The device arrives as a parcelable extra written by start. The
 * presenter reads "bluetooth_device" and "from_guide_dialog" through the view's intent. A tap on a
 * row child is routed by function id: 11001 toggles low-power reminders through
 * VoiceBroadcastManager and redraws the row's switch icon, and 11003 hands the tap to
 * ClickStrategyContext. Opening the page also clears the speaking guide flag and broadcasts a
 * request to close the guide.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.voicebroadcast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemFunction;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.connect.VoiceBroadcastManager;
import com.xiaomi.bluetooth.functions.click.strategy.ClickStrategyContext;
import com.xiaomi.bluetooth.functions.facade.BluetoothFacade.SpeakGuideFacade;
import com.xiaomi.bluetooth.mvp.MVPBaseActivity;
import com.xiaomi.bluetooth.ui.widget.NetWorkErrorView;
import com.xiaomi.bluetooth.util.IconResources;

import java.util.List;

public class VoiceBroadcastActivity extends MVPBaseActivity<VoiceBroadcastContract.View, VoiceBroadcastPresenter>
        implements VoiceBroadcastContract.View {

    private VoiceBroadcastAdapter adapter;
    private XmBluetoothDeviceInfo deviceInfo;
    private NetWorkErrorView networkErrorView;

    /**
     * Builds the intent from the current top activity. The extra keys must match those read in
     * onCreate and in the presenter.
     */
    public static void start(XmBluetoothDeviceInfo deviceInfo,
                             boolean fromGuideDialog,
                             boolean isFromDetails) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), VoiceBroadcastActivity.class);
        intent.putExtra("bluetooth_device", deviceInfo);
        intent.putExtra("from_guide_dialog", fromGuideDialog);
        intent.putExtra("is_from_details", isFromDetails);
        ActivityUtils.startActivity(intent);
    }


    @Override
    protected String getPageTitle() {
        return "播报设置";
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public NetWorkErrorView getNetworkErrorView() {
        return networkErrorView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_broadcast);
        // Kept for the click handlers, which read its address and vid/pid.
        deviceInfo = getIntent().getParcelableExtra("bluetooth_device");
        initViews();
        // 关闭指引
        SpeakGuideFacade.setShowSpeakGuide(false);
        SpeakGuideFacade.sendBroadcastToCloseGuide(getApplicationContext());
        OnetrackReporter.getInstance().reportVoiceBroadCastView(deviceInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        setupToolbar(R.id.device_details_toolbar);
        initRecyclerView();
        // getNetworkErrorView returns null until this assignment runs.
        networkErrorView = findViewById(R.id.network_error);
        networkErrorView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only repeats the server request; the cached list is not reloaded.
                presenter.retryServiceData();
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_function);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VoiceBroadcastAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The field adapter is the same instance as the listener's parameter. The null
                // check skips positions that have no item.
                DeviceDetailsItemData itemData = (DeviceDetailsItemData) VoiceBroadcastActivity.this.adapter.getItem(position);
                if (itemData == null) {
                    return;
                }
                // Ids other than 11001 and 11003 change nothing but still reach the row refresh
                // below.
                switch (itemData.getFunctionId()) {
                    // 低电量播报开关
                    case 11001: {
                        handleLowPowerClick(deviceInfo.getClassicAddress(), itemData);
                        break;
                    }
                    // 提示说明
                    case 11003:
                        VoiceBroadcastActivity.this.onTipsClick(itemData);
                        break;
                }
                // Runs after every branch, so the row rebinds and picks up a new mStateRes icon.
                VoiceBroadcastActivity.this.adapter.notifyItemChanged(position);
            }
        });

    }

    /**
     * The tip click is delegated to ClickStrategyContext, and its result goes to the inherited
     * addDisposable. The same 2004 is passed to both the constructor and onClick.
     */
    private void onTipsClick(DeviceDetailsItemData data) {
        ClickStrategyContext context = new ClickStrategyContext(2004, true);
        addDisposable(context.onClick(deviceInfo, data, 2004));
        ReportV3.reportVoiceBroadcastTipsClick();
    }


    private void handleLowPowerClick(String address, DeviceDetailsItemData itemData) {
        // 返回 100 表示开关已打开
        int state = VoiceBroadcastManager.getInstance().updateLowPowerRemindDevices(address);
        // The cast relies on the row with id 11001 carrying a
        // VoiceBroadcastStateManagementFunction, the type the adapter binds for item type 11.
        DeviceDetailsItemFunction.VoiceBroadcastStateManagementFunction function = (DeviceDetailsItemFunction.VoiceBroadcastStateManagementFunction) itemData.getDeviceDetailsItemFunction();
        ReportV3.reportVoiceBroadcastLowPowerState(deviceInfo.getVidPid(), deviceInfo.getClassicAddress(), state == 100);
        // Example: state 100 gives the open switch icon, and any other value gives the closed one.
        // The item data is changed in place so that notifyItemChanged in the listener redraws it.
        function.mStateRes = state == 100 ? IconResources.getSwitchOpen() : IconResources.getSwitchClose();
        OnetrackReporter.getInstance().reportVoiceBroadCastClick(deviceInfo, "低电量播报", state == 100 ? "开" : "关");
    }


    @Override
    public void update(List<DeviceDetailsItemData> deviceDetailsItemData) {
        // Replaces the whole list. This is called for the cached result and again for the server
        // result.
        adapter.replaceData(deviceDetailsItemData);
    }
}
