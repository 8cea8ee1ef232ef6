/*
 * Lists the user's Bluetooth devices in a RecyclerView. DeviceManagerPresenter fills it through
 * the View2 callbacks, and an empty-state view links to the add-device flow. Tapping a row opens
 * that device's detail screen with isConnect false and records an exposure event. Both the toolbar
 * back action and the system back button clear the whole activity stack through
 * ActivityStackManager instead of finishing only this screen.
 */
package com.xiaomi.bluetooth.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.mvp.MVPBaseActivity;
import com.xiaomi.bluetooth.ui.presents.devicemanager.DeviceManageAdapter;
import com.xiaomi.bluetooth.ui.presents.devicemanager.DeviceManagerContract;
import com.xiaomi.bluetooth.ui.presents.devicemanager.DeviceManagerPresenter;
import com.xiaomi.bluetoothwidget.base.BluetoothBaseActivity;
import com.xiaomi.bluetooth.util.ActivityStackManager;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetooth.util.LocationPermissionUtils;

import java.util.ArrayList;

public class DeviceManagerActivity extends MVPBaseActivity<DeviceManagerContract.View2, DeviceManagerPresenter> implements BaseQuickAdapter.OnItemClickListener, DeviceManagerContract.View2 {

    private final static String TAG = "DeviceManagerActivity";

    private DeviceManageAdapter adapter;

    /**
     * Fills the inflated empty-state layout. Its button finds the activity from the clicked view's
     * context and starts the add flow only while that activity is alive.
     */
    private void bindEmptyView(View view) {
        ImageView devicesEmptyImg = view.findViewById(R.id.iv_icon);
        devicesEmptyImg.setImageResource(R.drawable.xmbluetooth_device_manager_empty);
        TextView devicesEmptyDesc = view.findViewById(R.id.tv_tips);
        devicesEmptyDesc.setText(R.string.xmbluetooth_device_manager_bt_empty_tips);
        TextView addDevice = view.findViewById(R.id.tv_button);
        addDevice.setText(R.string.add_device);
        addDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = com.xiaomi.bluetooth.util.ActivityUtils.getActivityByContext(v.getContext());
                if (com.xiaomi.bluetooth.util.ActivityUtils.isActivityAlive(activity)) {
                    ActivityUtils.startAddActivity(activity, "mange_device", "my_device", "\u6211\u7684\u8bbe\u5907\u52a0\u53f7");
                }
            }
        });
    }

    /**
     * Every detail launch from this screen also records an exposure event with a fixed source
     * label.
     */
    private void openDeviceDetail(XmBluetoothDeviceInfo bluetoothDeviceInfo, boolean isConnect) {
        ActivityUtils.startDeviceDetail(this, bluetoothDeviceInfo, isConnect);
        OnetrackReporter.getInstance().reportDeviceDetailsExpose("\u6211\u7684\u8bbe\u5907", bluetoothDeviceInfo);
    }

    private void setupToolbar() {
        // setupToolbar and the builder use the same toolbar id. The builder replaces the finish
        // action with clearing the stack.
        setupToolbar(R.id.device_manager_toolbar);
        new BluetoothBaseActivity.ToolbarBuilder()
                .setBaseActivity(this)
                .setToolbarRes(R.id.device_manager_toolbar)
                .setOnFinishClickListener(new BluetoothBaseActivity.OnBackClickListener() {
                    @Override
                    public void onClickListener() {
                        finishAllActivities();
                    }
                })
                .build();
    }

    /**
     * Must run after setContentView, since it looks up the recycler and the add button by id. It
     * also creates the adapter that both notifyDataChange methods use.
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.device_list_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new DeviceManageAdapter();
        // Inflated with the recycler as parent but not attached, so it gets layout params from the
        // recycler while the adapter decides when to show it.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.item_device_manager_empty, recyclerView, false);
        bindEmptyView(emptyView);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        findViewById(R.id.add_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startAddActivity(DeviceManagerActivity.this, "mange_device", "my_device", "\u6211\u7684\u8bbe\u5907\u52a0\u53f7");
                OnetrackReporter.getInstance().reportDeviceAddClick();
            }
        });
    }

    private void finishAllActivities() {
        ActivityStackManager.getInstance().removeAllActivity();
    }


    @Override
    protected String getPageTitle() {
        return getString(R.string.xm_my_device);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    protected boolean keepScanning() {
        return true;
    }

    /**
     * Redraws the rows the adapter already holds without replacing the list.
     */
    @Override
    public void notifyDataChange() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Swaps in the presenter's new list in a single replaceData call.
     */
    @Override
    public void notifyDataChange(ArrayList<XmBluetoothDeviceInfo> list) {
        adapter.replaceData(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogManager.debug(TAG, "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);
    }

    /**
     * Does not call super, so instead of finishing just this screen the entire activity stack is
     * cleared.
     */
    @Override
    public void onBackPressed() {
        finishAllActivities();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager);
        setupToolbar();
        initRecyclerView();

        // Called after the views are set up; whether a notice actually appears is decided inside
        // LocationPermissionUtils.
        LocationPermissionUtils.tryShowLocationPermissionNoticeDialog(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the item through the adapter field, not the parameter, and casts it to
        // XmBluetoothDeviceInfo.
        openDeviceDetail((XmBluetoothDeviceInfo) this.adapter.getItem(position), false);
    }
}
