/*
 * Shows a full-width popup at an anchor with a card for the first device from
 * ConnectionListLiveData, a state view, a list of further devices, and links to add or manage
 * devices. The popup and its views are built once, on the first showPop, and then reused. showPop
 * queues the popup with DialogManager at immediate priority and subscribes connectionObserver,
 * which rebuilds the card and list on every change. While the popup is shown, the host window is
 * dimmed and any BooleanEventBus value closes it. On dismissal the dimming is undone, the observer
 * is removed and the bus subscription is cancelled.
 */
package com.xiaomi.bluetooth.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.events.BooleanEventBus;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.ui.adapter.DeviceConnectListAdapter;
import com.xiaomi.bluetooth.ui.widget.DeviceConnectStateView;
import com.xiaomi.bluetooth.ui.widget.DeviceItemTab;
import com.xiaomi.bluetooth.ui.widget.popup.PopupWindowDialog;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.util.TimerUtils;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class DeviceConnectListPop {

    private static final String TAG = "DeviceConnectListPop";
    private PopupWindow popupWindow;
    private DeviceConnectListAdapter adapter;
    private DeviceItemTab deviceItemTab;
    private TextView deviceManageText;
    private DeviceConnectStateView deviceStateView;
    private Disposable subscription;

    /**
     * Also assigns adapter, deviceItemTab, deviceStateView and deviceManageText, which
     * connectionObserver writes to. It must therefore run before the observer is registered, and
     * showPop keeps that order.
     */
    private PopupWindow createPopupWindow(Context context) {
        View contentView = View.inflate(context, R.layout.popup_device_connect_list, null);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable with focusable set lets the window take input such as the back
        // key. Animation style 0 turns off the show and hide animations.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(0);
        RecyclerView recyclerConnectList = contentView.findViewById(R.id.recycler_connect_list);
        recyclerConnectList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DeviceConnectListAdapter();
        recyclerConnectList.setAdapter(adapter);

        deviceItemTab = contentView.findViewById(R.id.device_item_view);
        deviceItemTab.setClickKey("homepage_add_device_device_card");
        TextView addDeviceView = contentView.findViewById(R.id.add_device);
        deviceStateView = contentView.findViewById(R.id.device_state_view);
        deviceManageText = contentView.findViewById(R.id.device_manage);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                XmBluetoothDeviceInfo deviceInfo = (XmBluetoothDeviceInfo) DeviceConnectListPop.this.adapter.getItem(position);
                ActivityUtils.startDeviceDetail(ActivityUtils.getTopActivity(), deviceInfo, false);
                DeviceConnectListPop.this.popupWindow.dismiss();
            }
        });
        deviceItemTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the live list again rather than the observer's copy; index 0 is the device
                // the card was filled with. For a null or empty list the tap does nothing and the
                // popup stays open.
                ArrayList<XmBluetoothDeviceInfo> value = ConnectionListLiveData.getInstance().getValue();
                if (value != null && value.size() > 0) {
                    ActivityUtils.startDeviceDetail(ActivityUtils.getTopActivity(), value.get(0), false);
                    DeviceConnectListPop.this.popupWindow.dismiss();
                }
            }
        });

        addDeviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startAddActivity(ActivityUtils.getTopActivity(), "homebar", "homepage_add_device_btn", "首页添加设备");
                DeviceConnectListPop.this.popupWindow.dismiss();
            }
        });
        deviceManageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.onlyStartDeviceManage("homepage_device_manage");
                DeviceConnectListPop.this.popupWindow.dismiss();
            }
        });

        deviceStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting a listener makes the view clickable, so it takes its own taps; the
                // handler only logs them.
                LogManager.debug(TAG, "no need operation click");
            }
        });

        contentView.findViewById(R.id.parent_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceConnectListPop.this.popupWindow.dismiss();
            }
        });
        return popupWindow;
    }

    /**
     * Does nothing before the popup is built or while it is hidden.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    /**
     * Rebuilds the popup contents from a snapshot of the list. The first entry fills the card and
     * the state view. If that entry is inactive, the card is hidden and the device goes into the
     * list instead. Remaining entries are listed only if DeviceStateUtils reports them connected.
     * For [A active, B connected, C not connected], the card shows A, the list shows only B, and
     * the manage text is formatted with 3.
     */
    private Observer<ArrayList<XmBluetoothDeviceInfo>> connectionObserver = new Observer<ArrayList<XmBluetoothDeviceInfo>>() {
        @Override
        public void onChanged(ArrayList<XmBluetoothDeviceInfo> deviceInfoList) {
            adapter.replaceData(new java.util.ArrayList<>());
            if (deviceInfoList != null && deviceInfoList.size() > 0) {
                // Copied so that removing the first entry below leaves the LiveData's own list
                // untouched.
                ArrayList<XmBluetoothDeviceInfo> data = new ArrayList<>(deviceInfoList);
                // The count covers all entries, including the first and any unconnected ones.
                deviceManageText.setText(String.format(StringUtils.getString(R.string.xm_device_manage_size), data.size()));
                XmBluetoothDeviceInfo xmBluetoothDeviceInfo = data.remove(0);
                deviceItemTab.setDeviceInfo(xmBluetoothDeviceInfo);

                if (xmBluetoothDeviceInfo.isActive()) {
                    deviceItemTab.setVisibility(View.VISIBLE);
                } else {
                    deviceItemTab.setVisibility(View.GONE);
                    adapter.addData(xmBluetoothDeviceInfo);
                }
                deviceStateView.setData(xmBluetoothDeviceInfo);
                for (XmBluetoothDeviceInfo item : data) {
                    if (DeviceStateUtils.isConnection(item.getConnectionState())) {
                        adapter.addData(item);
                    }
                }
            } else {
                // For a null or empty list the card is hidden, the plain manage label is shown and
                // the state view is set to no device. The list stays empty after the clear above.
                deviceItemTab.setVisibility(View.GONE);
                deviceManageText.setText(R.string.device_manager);
                deviceStateView.setNoDevice();
            }
        }
    };


    public void showPop(final View anchor, Activity activity) {
        // Built with the activity from the first call and kept; later calls reuse it together with
        // its views.
        if (popupWindow == null) {
            popupWindow = createPopupWindow(activity);
        }

        DialogManager.getInstance().askForShow(new PopupWindowDialog() {
            @Override
            protected PopupWindow createPopupWindow() {
                return DeviceConnectListPop.this.popupWindow;
            }

            @Override
            protected void setupPopupWindow(PopupWindow popupWindow) {
                Context context = popupWindow.getContentView().getContext();
                // The content view's context is the activity the popup was built with; if that
                // activity is gone, nothing is shown or subscribed. The drop-down below offsets y
                // by minus the anchor's measured height, which lifts the popup's top from the
                // anchor's bottom to its top edge. A 150 px anchor, for example, gives -150.
                if (!ActivityUtils.isActivityAlive(context)) {
                    return;
                }

                // 在anchor下面显示
                popupWindow.showAsDropDown(anchor, 0, -anchor.getMeasuredHeight());
                Window window = ((Activity) context).getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 0.7f;
                window.setAttributes(lp);

                // Any emitted value, true or false, closes the popup, and observeOn moves the
                // dismiss onto the main thread.
                subscription = BooleanEventBus.getInstance().getObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean value) {
                                DeviceConnectListPop.this.dismiss();
                            }
                        });
            }

            @Override
            protected void onPopupDismissed() {
                Activity topActivity = ActivityUtils.getTopActivity();
                if (!ActivityUtils.isActivityAlive(topActivity)) {
                    return;
                }

                Window window = topActivity.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1.0f;
                window.setAttributes(lp);

                // Pairs with the observeForever in showPop. Without this removal, the observer
                // would keep writing to the popup's views after it closes.
                ConnectionListLiveData.getInstance().removeObserver(connectionObserver);
                TimerUtils.cancelTimer(subscription);
            }

            @Override
            protected Priority getPriority() {
                return Priority.IMMEDIATE;
            }

            // Runs when the dialog queue changes and closes the popup. PopupWindow must be touched
            // on the main thread, so calls from other threads are moved there through
            // Maybe.observeOn.
            @Override
            protected void onQueueChanged() {
                super.onQueueChanged();
                if (!ThreadUtils.isMainThread()) {
                    Maybe.just(DeviceConnectListPop.this.popupWindow).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(new Consumer<PopupWindow>() {
                        @Override
                        public void accept(PopupWindow popupWindow) {
                            DeviceConnectListPop.this.dismiss();
                        }
                    }).subscribe();
                } else {
                    DeviceConnectListPop.this.dismiss();
                }
            }
        });
        // Registered after queueing. observeForever delivers the current list at once if one is
        // set, so the contents are filled right away.
        ConnectionListLiveData.getInstance().observeForever(connectionObserver);
    }
}
