/*
 * Supplies the pages of a two-list pager. Each page is a RecyclerView from R.layout.recycler_view:
 * page 0 shows Bluetooth devices through a DeviceManageAdapter, and page 1 shows remote devices
 * through a MiotDeviceListAdapter. Both inner adapters exist from construction, so the update
 * methods can replace their data before or after the pages are bound. Each page gets an empty
 * view. Page 1's empty view is kept and rebound on updates to show either an add-device prompt or
 * a login prompt, depending on login state.
 */
package com.xiaomi.bluetooth.ui.presents.devicemanager;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.account.session.AccountManager;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.beans.bean.MiotDevice;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.util.CommonUtils;

import java.util.ArrayList;

public final class DeviceManagerViewPagerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final String TAG = "DeviceManagerViewPagerAdapter";
    private final Context context;
    /**
     * The page count is fixed at construction; only positions 0 and 1 receive an inner adapter.
     */
    private final int itemCount;
    private final DeviceManageAdapter xmDeviceAdapter = new DeviceManageAdapter();
    private final MiotDeviceListAdapter miotDeviceAdapter = new MiotDeviceListAdapter();
    /**
     * Null until page 1 is first bound; until then updateMiotEmpty does nothing.
     */
    private View emptyMiotView;

    public DeviceManagerViewPagerAdapter(final Context context, final int itemCount) {
        this.context = context;
        this.itemCount = itemCount;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // All pages share one layout, and the view type is ignored.
        return new BaseViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_view, viewGroup, false));
    }

    private void bindXmEmptyView(View emptyView) {
        ImageView ivIcon = emptyView.findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.xmbluetooth_device_manager_empty);
        TextView tvTips = emptyView.findViewById(R.id.tv_tips);
        tvTips.setText(R.string.xmbluetooth_device_manager_bt_empty_tips);
        TextView button = emptyView.findViewById(R.id.tv_button);
        button.setText(R.string.add_device);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = ActivityUtils.getActivityByContext(view.getContext());
                if (ActivityUtils.isActivityAlive(activity)) {
                    ActivityUtils.startAddActivity(activity, "mange_device", "my_device", "我的设备加号");
                }
            }
        });
    }

    private void bindMiotEmptyView(View emptyView) {
        ImageView ivIcon = emptyView.findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.xmbluetooth_device_manager_empty);
        TextView tvTips = emptyView.findViewById(R.id.tv_tips);
        tvTips.setText(R.string.xmbluetooth_device_manager_miot_empty_tips);
        TextView button = emptyView.findViewById(R.id.tv_button);
        button.setText(R.string.add_device);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = ActivityUtils.getActivityByContext(view.getContext());
                if (ActivityUtils.isActivityAlive(activity)) {
                    // If the given package is installed, it is launched through CommonUtils;
                    // otherwise a toast appears only when CommonUtils.isXiaoLite() is true, and
                    // nothing happens in any other case.
                    if (AppUtils.isAppInstalled("com.xiaomi.smarthome")) {
                        LogManager.d(TAG, "SmartHome is installed!");
                        CommonUtils.startSmartHome(activity);
                    } else {
                        if (CommonUtils.isXiaoLite()) {
                            ToastUtils.showLong(R.string.xmbluetooth_device_manager_not_install_smart_home_tips);
                        }
                    }
                }
            }
        });
    }

    /**
     * Login prompt for page 1; after login, updateMiotEmpty has to run again to switch to the
     * add-device prompt.
     */
    private void bindLoginEmptyView(View emptyView) {
        ImageView ivIcon = emptyView.findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.xmbluetooth_device_manager_not_login);
        TextView tvTips = emptyView.findViewById(R.id.tv_tips);
        tvTips.setText(R.string.xmbluetooth_device_manager_miot_login_tips);
        TextView button = emptyView.findViewById(R.id.tv_button);
        button.setText(R.string.login);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountManager.getInstance().startLogin();
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int position) {
        RecyclerView view = viewHolder.getView(R.id.recycler_view);
        // Each page is configured only once; when its RecyclerView already has an adapter, a
        // rebind leaves the adapter and empty view as they are.
        if (view.getAdapter() == null) {
            view.setLayoutManager(new LinearLayoutManager(context));
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(layoutParams);
            }
            // Inflated with the inner RecyclerView as parent but not attached, so it gets layout
            // params suited to that parent.
            View emptyView = LayoutInflater.from(context).inflate(R.layout.item_device_manager_empty, view, false);
            if (position == 0) {
                bindXmEmptyView(emptyView);
                xmDeviceAdapter.setEmptyView(emptyView);

                view.setAdapter(xmDeviceAdapter);
            } else if (position == 1) {
                // Only the icon is set here; the tips and button are filled by the updateMiotEmpty
                // call below, according to login state.
                emptyMiotView = emptyView;
                ImageView ivIcon = emptyView.findViewById(R.id.iv_icon);
                ivIcon.setImageResource(R.drawable.xmbluetooth_device_manager_empty);
                miotDeviceAdapter.setEmptyView(emptyView);
                view.setAdapter(miotDeviceAdapter);
                updateMiotEmpty();
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Replaces page 0's rows; this works before the page is bound, because the adapter already
     * exists.
     */
    public void updateXmDevices(final ArrayList<XmBluetoothDeviceInfo> xmBluetoothDeviceInfos) {
        xmDeviceAdapter.replaceData(xmBluetoothDeviceInfos);
    }

    /**
     * The empty view is rebound after new data, so a login change since the last update shows
     * correctly when the list is empty.
     */
    public void updateMiotDevices(final ArrayList<MiotDevice> devices) {
        miotDeviceAdapter.replaceData(devices);
        updateMiotEmpty();
    }

    /**
     * Picks the empty view content from the current login state on each call, so calling it after
     * login or logout refreshes page 1.
     */
    public void updateMiotEmpty() {
        if (emptyMiotView != null) {
            if (AccountManager.getInstance().isLogin()) {
                bindMiotEmptyView(emptyMiotView);
            } else {
                bindLoginEmptyView(emptyMiotView);
            }
        }
    }

    /**
     * Redraws every row of page 0 from the data it already holds.
     */
    public void notifyXmDevicesDataSetChanged() {
        xmDeviceAdapter.notifyDataSetChanged();
    }
}
