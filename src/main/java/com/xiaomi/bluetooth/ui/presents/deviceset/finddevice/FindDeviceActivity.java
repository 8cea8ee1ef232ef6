/*
 * Shows one device's connection state, name and icon, plus a three-column grid of left, both and
 * right find choices, and passes taps on that grid to FindDevicePresenter. The launching intent
 * carries the device under "bluetooth_device", and the presenter reads it from there. A tap
 * changes item states locally first, then calls updateFindChoose. The presenter later pushes
 * states back through setFindChooseStatus (which choices are usable, from connection and
 * voltages), updateChooseStatus (the state the device reports) and updateChooseOpenSuccess (a
 * confirmed start). Every change edits FindDeviceInfo objects in the adapter's list in place and
 * then refreshes the whole list.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.finddevice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.config.command.DeviceStateConfig;
import com.xiaomi.bluetooth.mvp.MVPBaseActivity;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.util.ImageLoader;
import com.xiaomi.bluetoothwidget.base.BluetoothBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找设备
 */
public class FindDeviceActivity extends MVPBaseActivity<FindDeviceContract.FindDeviceViewContract, FindDevicePresenter> implements FindDeviceContract.FindDeviceViewContract {
    private static final String TAG = "FindDeviceActivity";
    private ImageView connectStateIcon;
    private TextView connectStateText;
    private ImageView deviceIconView;
    private TextView deviceNameView;
    private RecyclerView chooseRecycler;
    private FindDeviceAdapter adapter;

    /**
     * Puts the device under the same key that FindDevicePresenter.init reads with
     * getParcelableExtra, so the two keys must stay equal.
     */
    public static void startActivity(Context context, XmBluetoothDeviceInfo deviceInfo) {
        Intent activityIntent = new Intent(context, FindDeviceActivity.class);
        activityIntent.putExtra("bluetooth_device", deviceInfo);
        CommonUtils.startActivitySafely(context, activityIntent);
    }

    @Override
    protected String getPageTitle() {
        return StringUtils.getString(R.string.find_device);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before initToolbar and initViews because both look up views by
        // id; every view callback below uses the fields that initViews fills.
        setContentView(R.layout.activity_find_device);
        initToolbar();
        initViews();
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        new BluetoothBaseActivity.ToolbarBuilder()
                .setBaseActivity(this)
                .setToolbarRes(R.id.device_details_toolbar)
                .setExpand(false)
                .build();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        deviceNameView = findViewById(R.id.tv_device_name);
        connectStateIcon = findViewById(R.id.iv_connect_state);
        connectStateText = findViewById(R.id.tv_connect_state);
        deviceIconView = findViewById(R.id.iv_device_icon);
        chooseRecycler = findViewById(R.id.recycler_choose);
        // Three columns hold the three items from buildDeviceList in one row.
        chooseRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new FindDeviceAdapter(buildDeviceList());
        chooseRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                toggleItemChoose(position);
            }
        });
    }

    @Override
    public void setConnectState(int state) {
        // Only the icon and text change here; which grid items are usable is set separately
        // through setFindChooseStatus.
        if (!DeviceStateUtils.isConnection(state)) {
            connectStateIcon.setImageResource(R.mipmap.ic_bluetooth_not_connect);
            connectStateText.setText(R.string.find_device_disconnect);

        } else {
            connectStateIcon.setImageResource(R.mipmap.ic_bluetooth_connected);
            connectStateText.setText(R.string.find_device_connect);
        }
    }

    @Override
    public void setDeviceInfo(String deviceName, String url) {
        deviceNameView.setText(deviceName);
        ImageLoader.loadUrl(url, deviceIconView);
    }

    @Override
    public void updateChooseStatus(DeviceStateConfig deviceStateConfig) {
        List<FindDeviceInfo> infos = adapter.getData();
        // Items of another type lose a chosen state, so afterwards only the reported type can be
        // chosen. Example: config type 3 with state 1 while left is chosen turns left to normal
        // (0) and both to chosen (1), and leaves right untouched.
        for (FindDeviceInfo info : infos) {
            if (deviceStateConfig.getDeviceType() != info.getDeviceType()) {
                if (info.getChooseStatues() == FindDeviceConstants.STATE_CHOOSE) {
                    info.setChooseStatues(FindDeviceConstants.STATE_NORMAL);
                }
                continue;
            }
            // A disabled item is never re-enabled by a device report, and an equal state needs no
            // write; only setFindChooseStatus lifts the disabled state.
            if (info.getChooseStatues() == FindDeviceConstants.STATE_UNENABLED || deviceStateConfig.getState() == info.getChooseStatues()) {
                continue;
            }
            info.setChooseStatues(deviceStateConfig.getState());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateChooseOpenSuccess(int deviceType) {
        // Marks only the first item of that type as chosen and touches no other item;
        // toggleItemChoose cleared any chosen item before the request was made.
        List<FindDeviceInfo> infos = adapter.getData();
        for (FindDeviceInfo info : infos) {
            if (info.getDeviceType() == deviceType) {
                info.setChooseStatues(FindDeviceConstants.STATE_CHOOSE);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void setFindChooseStatus(int type) {
        // Indexes follow buildDeviceList: 0 is left, 1 is both, 2 is right. The case values match
        // FindDeviceConstants: 1 TYPE_LEFT, 2 TYPE_RIGHT, 3 TYPE_ALL, 4 STATE_DISCONNECTED.
        FindDeviceInfo deviceInfo0 = (FindDeviceInfo) adapter.getItem(0);
        FindDeviceInfo deviceInfo1 = (FindDeviceInfo) adapter.getItem(1);
        FindDeviceInfo deviceInfo2 = (FindDeviceInfo) adapter.getItem(2);
        switch (type) {
            //未连接，全部不可选
            case 4:
                // The disconnected case writes all three items directly, so even a chosen item
                // becomes disabled.
                deviceInfo0.setChooseStatues(FindDeviceConstants.STATE_UNENABLED);
                deviceInfo1.setChooseStatues(FindDeviceConstants.STATE_UNENABLED);
                deviceInfo2.setChooseStatues(FindDeviceConstants.STATE_UNENABLED);
                break;
            //三项均可选
            case 3:
                // These cases go through applyChooseStatus, which never demotes a chosen item to
                // normal.
                applyChooseStatus(deviceInfo0, FindDeviceConstants.STATE_NORMAL);
                applyChooseStatus(deviceInfo1, FindDeviceConstants.STATE_NORMAL);
                applyChooseStatus(deviceInfo2, FindDeviceConstants.STATE_NORMAL);
                break;
            //只能选择右耳
            case 2:
                applyChooseStatus(deviceInfo0, FindDeviceConstants.STATE_UNENABLED);
                applyChooseStatus(deviceInfo1, FindDeviceConstants.STATE_UNENABLED);
                applyChooseStatus(deviceInfo2, FindDeviceConstants.STATE_NORMAL);
                break;
            //只能选择左耳
            case 1:
                applyChooseStatus(deviceInfo0, FindDeviceConstants.STATE_NORMAL);
                applyChooseStatus(deviceInfo1, FindDeviceConstants.STATE_UNENABLED);
                applyChooseStatus(deviceInfo2, FindDeviceConstants.STATE_UNENABLED);
                break;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes the state only when disabling, or when the item is currently disabled. Examples: a
     * chosen item given NORMAL stays chosen; a disabled item given NORMAL becomes normal; any item
     * given UNENABLED becomes disabled. A null item is skipped.
     */
    private void applyChooseStatus(FindDeviceInfo mFindDeviceInfo, int state) {
        if (mFindDeviceInfo == null) {
            return;
        }
        if (state == FindDeviceConstants.STATE_UNENABLED ||
                mFindDeviceInfo.getChooseStatues() == FindDeviceConstants.STATE_UNENABLED) {
            mFindDeviceInfo.setChooseStatues(state);
        }
    }

    private void toggleItemChoose(int position) {
        FindDeviceInfo findDeviceInfo = (FindDeviceInfo) adapter.getItem(position);
        if (findDeviceInfo == null) {
            return;
        }
        //禁用状态不可点击
        if (findDeviceInfo.getChooseStatues() == FindDeviceConstants.STATE_UNENABLED) {
            return;
        }
        // Deselecting takes effect at once and is sent with -1 as the other type.
        if (findDeviceInfo.getChooseStatues() == FindDeviceConstants.STATE_CHOOSE) {
            findDeviceInfo.setChooseStatues(FindDeviceConstants.STATE_NORMAL);
            mPresenter.updateFindChoose(findDeviceInfo.getDeviceType(), -1, FindDeviceConstants.STATE_NORMAL);
        } else if (findDeviceInfo.getChooseStatues() == FindDeviceConstants.STATE_NORMAL) {
            // Selecting clears any chosen item and passes its type on as antherType, so the
            // presenter can reset that type on the device if opening is refused. -1 means no other
            // item was chosen; if several were, the last in list order wins. The tapped item
            // itself is marked chosen only when updateChooseOpenSuccess arrives.
            int antherType = -1;
            for (FindDeviceInfo info : (List<FindDeviceInfo>) adapter.getData()) {
                if (info.getChooseStatues() == FindDeviceConstants.STATE_CHOOSE) {
                    info.setChooseStatues(FindDeviceConstants.STATE_NORMAL);
                    antherType = info.getDeviceType();
                }
            }
            mPresenter.updateFindChoose(findDeviceInfo.getDeviceType(), antherType, FindDeviceConstants.STATE_CHOOSE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * This order fixes the indexes that setFindChooseStatus relies on. Each item starts normal,
     * because chooseStatues defaults to 0, which is STATE_NORMAL.
     */
    private List<FindDeviceInfo> buildDeviceList() {
        List<FindDeviceInfo> list = new ArrayList<>();
        list.add(new FindDeviceInfo(getString(R.string.find_device_only_left), getString(R.string.find_device_press_default), FindDeviceConstants.TYPE_LEFT));
        list.add(new FindDeviceInfo(getString(R.string.find_device_left_and_right), getString(R.string.find_device_press_default), FindDeviceConstants.TYPE_ALL));
        list.add(new FindDeviceInfo(getString(R.string.find_device_only_right), getString(R.string.find_device_press_default), FindDeviceConstants.TYPE_RIGHT));
        return list;
    }
}
