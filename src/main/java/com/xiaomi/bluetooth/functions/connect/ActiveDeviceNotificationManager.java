/*
 * Keeps one ongoing notification for the current Bluetooth headset, built from RemoteViews with
 * its name, icon, battery slots, noise-reduction buttons and up to four function shortcuts. The
 * singleton constructor registers two forever-observers on the UI thread: one on the connection
 * list and one on the electric map. These observers decide between showNotification and
 * cancelNotification. showNotification checks connection, support and active state, stores
 * activeDeviceInfo and lastVoltageList, and re-subscribes to ANC changes. It then loads the device
 * icon with Glide, and in the callback NotificationBuilder assembles the notification, which is
 * posted under NOTIFICATION_ID. cancelNotification removes it and clears that shared state, and
 * taps are sent out as package-scoped broadcasts.
 */
package com.xiaomi.bluetooth.functions.connect;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceConnectStateInfo;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.RunResponseWrap;
import com.xiaomi.bluetooth.beans.bean.VoltageInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmElectricInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.device.action.DeviceAction;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.devicedetails.DeviceDetailsFunctionDispatcher;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.functions.livedata.ElectricLiveData;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.DeviceModel;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.util.IconResources;
import com.xiaomi.bluetooth.util.MiuiUtils;
import com.xiaomi.bluetooth.util.NotifyChannelUtils;
import com.xiaomi.bluetooth.util.TimerUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 蓝牙设备常驻通知管理类
 *
 */
@SuppressWarnings("deprecation")
public class ActiveDeviceNotificationManager {
    // 日志 Tag
    private static final String TAG = "ActiveDeviceNotificationManager";
    // 服务名
    private static final String ACTIVE_DEVICE_SERVICE_NAME = "com.xiaomi.bluetooth.service.ActiveDeviceService";
    /**
     * Stands in as the vidpid report value whenever the device returns a null or empty string, so
     * the expose event always carries this key.
     */
    private static final String NO_VID_PID = "no_vid_pid";

    /**
     * Noise buttons and function items use their loop index as request code, which is at most 3,
     * so 4 never repeats one of those codes.
     */
    private static final int CONTENT_REQUEST_CODE = 4;
    // 电量icon的个数
    private static final int VOLTAGE_COUNT = 3;
    // 通知栏常驻
    private static final int NOTIFICATION_ID = 3171;

    // 控制器用于控制通知栏显示
    private NotificationManager notificationManager;

    // 设备功能条目的标题Id数组
    private static final int[] FUNCTION_TITLE_IDS = {R.id.function_title1, R.id.function_title2,
            R.id.function_title3, R.id.function_title4};
    // 设备功能条目的Icon Id组
    private static final int[] FUNCTION_ICON_IDS = {R.id.function_icon1, R.id.function_icon2,
            R.id.function_icon3, R.id.function_icon4};
    // 设备功能条目LayoutId组
    private static final int[] FUNCTION_LAYOUT_IDS = {R.id.layout_function1, R.id.layout_function2,
            R.id.layout_function3, R.id.layout_function4};
    // 用于获取电量view的id数组
    private static final int[] VOLTAGE_LAYOUT_IDS = {R.id.ll_voltage_1, R.id.ll_voltage_2, R.id.ll_voltage_3};
    /**
     * VOLTAGE_LAYOUT_IDS and these three arrays are parallel: index i in each belongs to the same
     * battery slot, and there are three slots.
     */
    private static final int[] VOLTAGE_NAME_IDS = {R.id.tv_voltage_name_1, R.id.tv_voltage_name_2, R.id.tv_voltage_name_3};
    private static final int[] VOLTAGE_VALUE_IDS = {R.id.tv_voltage_value_1, R.id.tv_voltage_value_2, R.id.tv_voltage_value_3};
    private static final int[] VOLTAGE_ICON_IDS = {R.id.iv_voltage_value_1, R.id.iv_voltage_value_2, R.id.iv_voltage_value_3};

    // 最后一次电量
    private List<VoltageInfo> lastVoltageList;

    // 当前常驻通知栏显示的设备信息
    private XmBluetoothDeviceInfo activeDeviceInfo;
    // 耳机降噪变化订阅
    private Disposable noiseSubscription;
    // 最后一次降噪情况
    private int lastAncStatus = -1;

    /**
     * The holder class is initialised by the JVM on first access, and class initialisation is
     * thread-safe, so the constructor and its observer registration run once.
     */
    private static class InstanceHolder {
        private static final ActiveDeviceNotificationManager INSTANCE = new ActiveDeviceNotificationManager();
    }

    /**
     * The first call constructs the instance, and that is what registers the LiveData observers;
     * before any call nothing reacts to connection or battery changes.
     */
    public static ActiveDeviceNotificationManager getInstance() {
        return ActiveDeviceNotificationManager.InstanceHolder.INSTANCE;
    }

    /**
     * 获取常驻通知栏服务通知管理构造方法
     */
    private ActiveDeviceNotificationManager() {
        // Diagnostic logging only; it has no effect on the notification.
        LogManager.debug(TAG, "width:" + ScreenUtils.getScreenDensityDpi() + " height: " + ScreenUtils.getScreenHeight() + " density: " + ScreenUtils.getScreenDensity()
                + " 10dp: " + Utils.getApp().getResources().getDimension(R.dimen.active_device_notification_big_remote_views_dp_64));
        // 在 UI 线程中实现
        ThreadUtils.runOnUiThread(new Runnable() {
            // LiveData.observeForever must be called on the main thread, which is why registration
            // is posted here instead of running directly in the constructor.
            @Override
            public void run() {
                // Fetched here so later paths find it set, although getNotificationManager also
                // fills it lazily if they run first.
                notificationManager = getNotificationManager();
                // 耳机连接状态
                ConnectionListLiveData.getInstance()
                        .observeForever(new Observer<ArrayList<XmBluetoothDeviceInfo>>() {
                            // Registered with observeForever and never removed, so it lives as
                            // long as the singleton.
                            @Override
                            public void onChanged(ArrayList<XmBluetoothDeviceInfo> bluetoothDeviceInfoList) {
                                // 连接列表为空或者不包含 activeDeviceInfo 时清除通知信息
                                boolean bluetoothDeviceInfoListEmpty = CollectionUtils.isEmpty(bluetoothDeviceInfoList);
                                // True when the list still has entries, a device is currently
                                // shown, and that device is no longer in the list; contains relies
                                // on XmBluetoothDeviceInfo.equals.
                                boolean clear = !CollectionUtils.isEmpty(bluetoothDeviceInfoList)
                                        && activeDeviceInfo != null
                                        && !bluetoothDeviceInfoList.contains(activeDeviceInfo);
                                // 判断是否为空
                                if (bluetoothDeviceInfoListEmpty || clear) {
                                    // 销毁常驻通知栏
                                    cancelNotification();
                                } else {
                                    if (!CollectionUtils.isEmpty(bluetoothDeviceInfoList)) {
                                        // Only the first entry is considered; a connected device
                                        // at any later index never gets a notification from this
                                        // observer.
                                        XmBluetoothDeviceInfo xmBluetoothDeviceInfo = bluetoothDeviceInfoList.get(0);
                                        int connectedStatus = xmBluetoothDeviceInfo.getConnectionState();
                                        // 展示通知信息的耳机信息
                                        LogManager.debug(TAG, "connectedStatus: " + connectedStatus
                                                + " xmBluetoothDeviceInfo: " + xmBluetoothDeviceInfo
                                                + " mActiveDeviceInfo: " + activeDeviceInfo);
                                        // Only states 2 and 4 lead to showNotification; every
                                        // other value removes the notification.
                                        if (connectedStatus == 2
                                                || connectedStatus == 4) {
                                            // 显示通知信息
                                            showNotification(xmBluetoothDeviceInfo);
                                        } else {
                                            // 其他状态清除通知信息
                                            cancelNotification();
                                            LogManager.debug(TAG, "device unactivated!");
                                        }
                                    }
                                }
                            }
                        });

                // 耳机电量
                ElectricLiveData.getInstance()
                        .observeForever(new Observer<HashMap<BluetoothDeviceExt, XmElectricInfo>>() {
                            // The map content is not read; a change only triggers re-reading the
                            // shown device's voltages through its DeviceAction.
                            @Override
                            public void onChanged(HashMap<BluetoothDeviceExt, XmElectricInfo> stringXmElectricInfoHashMap) {
                                // A null map is ignored and leaves the current notification
                                // untouched.
                                if (stringXmElectricInfoHashMap == null) {
                                    return;
                                }
                                LogManager.debug(TAG, "onChanged");
                                // 判断当前设备是否为空或未激活
                                if (activeDeviceInfo == null || !activeDeviceInfo.isActive()) {
                                    // Clears the notification and shared state when nothing is
                                    // shown or the shown device is no longer active.
                                    cancelNotification();
                                    return;
                                }
                                // Compared with lastVoltageList by List.equals, so
                                // VoltageInfo.equals decides. For example, a change from slot
                                // values 80,75 to 80,74 differs and refreshes the notification,
                                // while an equal list does nothing. A null result against a stored
                                // list also counts as different.
                                List<VoltageInfo> deviceVoltage = getVoltageList(activeDeviceInfo);
                                LogManager.debug(TAG, "mLastDeviceVoltage: " + lastVoltageList
                                        + " deviceState: " + deviceVoltage
                                        + " mActiveDeviceInfo: " + activeDeviceInfo);
                                // 上次电量与当前电量对比，不同才刷新通知栏
                                if (lastVoltageList == null || !lastVoltageList.equals(deviceVoltage)) {
                                    // 刷新通知栏
                                    showNotification(activeDeviceInfo);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Returns null when DeviceActionManager has no action for the device.
     */
    private List<VoltageInfo> getVoltageList(XmBluetoothDeviceInfo deviceInfo) {
        DeviceAction action = DeviceActionManager.getInstance().getAction(deviceInfo);
        if (action == null) {
            return null;
        }
        return action.getVoltageList();
    }

    /**
     * Sends an EXPOSE event with the device's vidpid as its only parameter.
     */
    private void reportNotificationExpose(String vidPid) {
        if (TextUtils.isEmpty(vidPid)) {
            vidPid = NO_VID_PID;
        }
        // Capacity 4 is only an initial size; a single entry is stored.
        ArrayMap<String, Object> para = new ArrayMap<>(4);
        para.put("vidpid", vidPid);
        ReportV3.report("EXPOSE", "lite_bt_system_notice", para);
    }

    /**
     * Disposes any earlier subscription first and resets lastAncStatus to -1. The first status
     * from the new device then passes the filter, because the mode values used in this class are 0
     * to 3.
     */
    private void subscribeNoiseChange(XmBluetoothDeviceInfo info) {
        TimerUtils.cancelTimer(noiseSubscription);
        lastAncStatus = -1;
        // Devices without the noise-reduction tab get no subscription, but the old one has already
        // been cancelled above.
        if (!DeviceInfoUtils.isSupportNoiseReductionTab(info)) {
            return;
        }
        // observeOn moves delivery to the main thread, so lastAncStatus and showNotification run
        // on the same thread as the LiveData observers.
        noiseSubscription = RunInfoManager.getInstance().register(info.getBluetoothDeviceExt())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<RunResponseWrap>() {
                    @Override
                    public boolean test(RunResponseWrap runResponseWrap) {
                        LogManager.debug(TAG, "addNoiseChangeListener : device noise change");
                        // Passes only when a run-info response exists and its ANC status differs
                        // from the last one delivered. For example, with a last status of 1,
                        // another 1 is dropped and a 2 passes.
                        return (runResponseWrap.getDeviceRunInfoResponse() != null)
                                && (runResponseWrap.getDeviceRunInfoResponse().getAncStatus() != lastAncStatus);
                    }
                })
                .subscribe(new Consumer<RunResponseWrap>() {
                    @Override
                    public void accept(RunResponseWrap runResponseWrap) {
                        // showNotification, once its checks pass, calls subscribeNoiseChange
                        // again, which disposes this subscription, sets lastAncStatus back to -1
                        // and registers a new one.
                        lastAncStatus = runResponseWrap.getDeviceRunInfoResponse().getAncStatus();
                        showNotification(info);
                    }
                });
    }


    /**
     * 获取通知管理类
     *
     * @return NotificationManager
     */
    private NotificationManager getNotificationManager() {
        // Lazily resolves the system service from the application context, so callers get a
        // manager even before the UI-thread runnable has assigned one.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) Utils.getApp().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * 取消通知栏
     */
    public void cancelNotification() {
        // Disposing the ANC subscription stops ANC changes from re-posting a notification after it
        // has been cancelled.
        LogManager.debug(TAG, "cancelNotification");
        TimerUtils.cancelTimer(noiseSubscription);
        notificationManager = getNotificationManager();
        // Removes only the notification posted under NOTIFICATION_ID.
        notificationManager.cancel(NOTIFICATION_ID);
        // With activeDeviceInfo null, the electric observer keeps cancelling, and the next
        // showNotification treats any device as new and reports it to OnetrackReporter.
        activeDeviceInfo = null;
        // Cleared so the next electric update compares against nothing and refreshes the
        // notification.
        lastVoltageList = null;
    }

    /**
     * Delegates the check of the channel's enabled state to NotifyChannelUtils, using the lazily
     * obtained manager.
     */
    public boolean isNofChannelEnable() {
        return NotifyChannelUtils.isEnableActiveChannel(getNotificationManager());
    }

    /**
     * Requires a function model for the given ids with a description. A saved per-device checkbox
     * value, keyed by classic address, overrides the default. The result is true only if app
     * notifications and the channel are also enabled. For example, with no saved value, the
     * default true, notifications on and the channel on, it returns true; with a saved false, it
     * returns false.
     */
    public boolean isSupport(XmBluetoothDeviceInfo deviceInfo) {
        DeviceModelInfo activeModelInfo = DeviceInfoUtils.getFunctionModel(deviceInfo,
                800, 3022);
        if (activeModelInfo == null || activeModelInfo.getFunctionDescription() == null) {
            return false;
        }
        // When CommonUtils.isXiaoLite() is true, the default is on no matter what the function
        // description says.
        boolean defaultValue = CommonUtils.isXiaoLite() || activeModelInfo.getFunctionDescription().isFunctionIsDefault();
        boolean notificationEnable = CommonUtils.areNotificationsEnabled();
        boolean channelEnable = isNofChannelEnable();
        String notificationKey = BluetoothUtils.createNotificationKeyWithDevice(deviceInfo.getClassicAddress());
        // The default is used only when nothing is stored under the key yet.
        boolean checkBoxStatus = NamedDataStore.getInstance("common_file").getBoolean(notificationKey, defaultValue && notificationEnable && channelEnable);
        return notificationEnable && channelEnable && checkBoxStatus;
    }


    /**
     * 显示常驻通知
     *
     * @param xmBluetoothDeviceInfo 设备信息
     */
    public void showNotification(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        // A null device is ignored without touching the current notification.
        if (xmBluetoothDeviceInfo == null) {
            return;
        }
        // A disconnected device returns here without cancelling, so any notification already shown
        // stays in place.
        if (!DeviceStateUtils.isConnected(xmBluetoothDeviceInfo.getBluetoothDeviceExt())) {
            LogManager.debug(TAG, "showNotification : device is disconnect");
            return;
        }
        // Reported only when the device differs by equals from the one shown, so refreshes of the
        // same device are not reported again; this happens before the support check.
        if (!xmBluetoothDeviceInfo.equals(activeDeviceInfo)) {
            OnetrackReporter.getInstance().reportDeviceOperationNotifyView(xmBluetoothDeviceInfo);
        }
        boolean isCallIn = xmBluetoothDeviceInfo.isActive();
        // An unsupported device, or one that is not active, never gets a notification.
        if ((!isSupport(xmBluetoothDeviceInfo)) || (!isCallIn)) {
            // Cancels only when a different instance is currently held; when the same instance
            // fails the checks, its notification stays.
            if ((activeDeviceInfo != null) && (activeDeviceInfo != xmBluetoothDeviceInfo)) {
                cancelNotification();
            }
            LogManager.debug(TAG, "showNotification : not support");
            return;
        }
        // Subscribing and storing activeDeviceInfo happen before the remaining checks, so the
        // early returns below leave the device recorded and subscribed even though nothing is
        // posted.
        subscribeNoiseChange(xmBluetoothDeviceInfo);
        activeDeviceInfo = xmBluetoothDeviceInfo;

        // 获取 ApplicationContext 上下文
        final Context applicationContext = Utils.getApp().getApplicationContext();

        // 耳机名称
        final String deviceName = xmBluetoothDeviceInfo.getName();
        // An empty name posts nothing and keeps any earlier notification.
        if (TextUtils.isEmpty(deviceName)) {
            return;
        }
        // 耳机信息
        GetAllDeviceListInfo deviceInfo = xmBluetoothDeviceInfo.getDeviceInfo();
        // Without server device info there is no icon source, so nothing is posted.
        if (deviceInfo == null) {
            return;
        }
        // 耳机图标
        final String deviceIcon = DeviceInfoUtils.getDeviceIcon(deviceInfo.getExtraInfo(),
                xmBluetoothDeviceInfo.getBluetoothDeviceExt().getColorType());

        // 耳机操作类
        DeviceAction action = DeviceActionManager.getInstance().getAction(xmBluetoothDeviceInfo);
        // Without a DeviceAction there is no state or voltage data for the views.
        if (action == null) {
            return;
        }
        DeviceConnectStateInfo deviceStateInfo = action.getDeviceStateInfo(xmBluetoothDeviceInfo.getConnectionState());
        // No state info for this connection state means nothing is posted.
        if (deviceStateInfo == null) {
            return;
        }
        // 耳机状态， 已连接/已断开/连接中/...
        final String connectMessage = deviceStateInfo.getConnectMessage();
        // Stored here so the electric observer can skip refreshes when voltages have not changed.
        lastVoltageList = action.getVoltageList();
        // 耳机连接状态 Icon
        int stateIconRes;
        // States 0 and 4 map to the not-connected icon, 2 to the low-voltage drawable, and any
        // other value to the connected icon.
        switch (deviceStateInfo.getConnectState()) {
            case 0:
            case 4: {
                stateIconRes = R.mipmap.ic_bluetooth_not_connect;
                break;
            }
            case 2: {
                stateIconRes = R.drawable.bluetooth_low_voltage_drawable;
                break;
            }
            default: {
                stateIconRes = R.mipmap.ic_bluetooth_connected;
                break;
            }
        }
        // Copied into a final local so the Glide callback can capture it.
        final int finalStateIconRes = stateIconRes;

        // 获取耳机功能列表
        List<DeviceModelInfo> functionModelInfo = xmBluetoothDeviceInfo.getDeviceModelInfo(900);
        // Produces the function shortcut items for the notification from the model list obtained
        // with id 900.
        DeviceDetailsFunctionDispatcher functionDispatcher = new DeviceDetailsFunctionDispatcher(2);
        final ArrayList<DeviceDetailsItemData> functionItems = functionDispatcher.createUseFunction(functionModelInfo, xmBluetoothDeviceInfo);
        // 功能列表和降噪列表都为空时，不展示通知
        if (CollectionUtils.isEmpty(functionItems) && !DeviceInfoUtils.isSupportNoiseReductionTab(activeDeviceInfo)) {
            return;
        }

        // 申明组装通知用的 NotificationCompat.Builder
        final NotificationCompat.Builder[] builder = new NotificationCompat.Builder[1];
        // From Android O a notification needs a channel; calling createNotificationChannel with an
        // existing id only updates that channel, so repeating it on each show does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建 NotificationChannel
            notificationManager = getNotificationManager();
            // The channel comes from NotifyChannelUtils, and the builder below is created with its
            // id.
            NotificationChannel channel = NotifyChannelUtils.getActiveChannel(notificationManager);
            notificationManager.createNotificationChannel(channel);
            builder[0] = new NotificationCompat.Builder(applicationContext, channel.getId());
        } else {
            // Below O, the builder is created without a channel id.
            builder[0] = new NotificationCompat.Builder(applicationContext);
        }
        LogManager.debug(TAG, "showNotification");
        // The notification is posted only after Glide delivers the icon bitmap to this target on
        // the main thread. Failure is not handled here, so a failed load posts nothing.
        Glide.with(applicationContext)
                .load(deviceIcon)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                GlideAnimation<? super Bitmap> glideAnimation) {
                        try {
                            // A null bitmap posts nothing.
                            if (resource != null) {
                                // Voltages are read again at callback time, so the posted values
                                // can be newer than lastVoltageList.
                                Notification notification = new NotificationBuilder(applicationContext)
                                        .setDeviceName(deviceName)
                                        .setDeviceIcon(deviceIcon)
                                        .setStateIconRes(finalStateIconRes)
                                        .setDeviceBitmap(resource)
                                        .setDeviceState(connectMessage)
                                        .setBuilder(builder[0])
                                        .setFunctionItems(functionItems)
                                        .setDeviceInfo(xmBluetoothDeviceInfo)
                                        .setVoltageInfos(action.getVoltageList())
                                        .build();
                                // Assigning flags replaces whatever the builder set; ongoing plus
                                // no-clear keeps the notification from being swiped or cleared.
                                notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE
                                        | Notification.FLAG_NO_CLEAR;
                                notification.extras.putBoolean("miui.customHeight", true);
                                notificationManager = getNotificationManager();
                                // Reusing NOTIFICATION_ID replaces the previous notification
                                // instead of adding another.
                                notificationManager.notify(NOTIFICATION_ID, notification);
                                // The expose event is reported one second after posting, on the UI
                                // thread.
                                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        reportNotificationExpose(xmBluetoothDeviceInfo.getVidPid());
                                    }
                                }, 1000);
                                LogManager.debug(TAG, "showNotification");
                            }
                        } catch (Throwable e) {
                            // Any error while building or posting is logged and swallowed, so that
                            // update simply does not appear.
                            LogManager.debug(TAG, "onStartCommand showNotification ", e);
                        }
                    }
                });
    }


    /**
     * Collects values through chained setters, then build() turns them into RemoteViews.
     * setBuilder must be called before build(), which dereferences the builder.
     */
    private static class NotificationBuilder {
        private final ArrayList<DeviceDetailsItemData> functionItems = new ArrayList<>();
        private final Context context;
        private String deviceName;
        private String deviceState;
        private String deviceIcon;
        private int stateIconRes;
        private Bitmap deviceBitmap;
        private XmBluetoothDeviceInfo deviceInfo;
        private NotificationCompat.Builder builder;
        private List<VoltageInfo> voltageInfos;

        NotificationBuilder(Context context) {
            this.context = context;
        }

        /**
         * build() passes the expanded view here, not the collapsed one.
         */
        private void setNoiseReduction(RemoteViews smallRemoteViews, String packageName, XmBluetoothDeviceInfo deviceInfo) {
            // Unsupported or unconnected devices get the frame emptied, so no noise buttons
            // appear.
            if (!DeviceInfoUtils.isSupportNoiseReductionTab(deviceInfo) || !DeviceStateUtils.isConnection(deviceInfo.getConnectionState())) {
                LogManager.debug(TAG, "setDeviceNoiseReduction : device not support");
                smallRemoteViews.removeAllViews(R.id.frame_layout);
                return;
            }
            RunResponseWrap wrap = RunInfoManager.getInstance().getRunInfo(deviceInfo.getBluetoothDeviceExt());
            if (wrap == null || wrap.getDeviceRunInfoResponse() == null) {
                LogManager.debug(TAG, "setDeviceNoiseReduction : device data error");
                // Missing run info triggers a request and returns, leaving the frame as the layout
                // defines it. A later ANC change then refreshes the notification through the
                // subscription.
                RunInfoManager.getInstance().requestRunInfo(deviceInfo.getBluetoothDeviceExt());
                return;
            }
            int ancStatus = wrap.getDeviceRunInfoResponse().getAncStatus();
            // The frame is emptied before one noise layout is added, so repeated builds never
            // stack layouts.
            smallRemoteViews.removeAllViews(R.id.frame_layout);
            // Reads the field instead of the parameter; build() passes that same field, so both
            // refer to the same device.
            boolean supportWindNoise = DeviceInfoUtils.supportWindNoise(this.deviceInfo);
            // Wind-noise support selects the wind layout, except for devices that
            // DeviceModel.isK71 or isL71 match, which fall back to the plain layout.
            if (supportWindNoise
                    && !DeviceModel.isK71(this.deviceInfo.getVid(), this.deviceInfo.getPid())
                    && !DeviceModel.isL71(this.deviceInfo.getVid(), this.deviceInfo.getPid())) {
                smallRemoteViews.addView(R.id.frame_layout, new RemoteViews(packageName, R.layout.notify_wind_reduction));
                // Tw100 devices get a different label on the wind button.
                if (DeviceModel.isTw100(this.deviceInfo.getVid(), this.deviceInfo.getPid())) {
                    smallRemoteViews.setTextViewText(R.id.tv_wind_noise, StringUtils.getString(com.xiaomi.bluetooth.R.string.xm_wind_noise_model));
                }
            } else {
                smallRemoteViews.addView(R.id.frame_layout, new RemoteViews(packageName, R.layout.notify_noise_reduction));
            }
            // Parallel to ancStatusArray: reduction sends mode 1, close sends 0, background sends
            // 2 and wind sends 3.
            int[] idArray = new int[]{R.id.tv_reduction_noise, R.id.tv_close_reduction, R.id.tv_background_noise, R.id.tv_wind_noise};
            // 与 idArray 对应的降噪模式值
            int[] ancStatusArray = new int[]{1, 0, 2, 3};
            // Four buttons with wind support, otherwise three, which leaves out the wind button.
            int size = supportWindNoise ? idArray.length : idArray.length - 1;
            for (int i = 0; i < size; i++) {
                int status = ancStatusArray[i];
                int textId = idArray[i];
                // Each button broadcasts the device and its mode to the package; the extras carry
                // the choice.
                Intent reductionIntent = new Intent();
                reductionIntent.setPackage(packageName);
                reductionIntent.putExtra("xm_bluetooth_device_info", this.deviceInfo);
                reductionIntent.putExtra("noise_reduction_type", status);
                reductionIntent.setAction("android.bluetooth.NOISE_REDUCTION_CLICK");
                // The request code i keeps each mode's PendingIntent separate, so
                // FLAG_UPDATE_CURRENT does not overwrite one button's extras with another's.
                smallRemoteViews.setOnClickPendingIntent(textId,
                        PendingIntent.getBroadcast(context, i, reductionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                // The button whose mode equals the current ancStatus is highlighted. For example,
                // with ancStatus 2, tv_background_noise gets white text and the chosen background,
                // while the others get the normal colour and a transparent background.
                if (status != ancStatus) {
                    smallRemoteViews.setTextColor(idArray[i], ColorUtils.getColor(R.color.notify_reduction_noise_normal_color));
                    smallRemoteViews.setInt(textId, "setBackgroundColor",
                            ColorUtils.getColor(R.color.transparent));
                } else {
                    smallRemoteViews.setTextColor(textId, ColorUtils.getColor(R.color.white));
                    smallRemoteViews.setInt(textId, "setBackgroundResource",
                            R.drawable.bg_noise_reduction_choose);
                }
            }
        }

        /**
         * Builds both RemoteViews, binds battery, noise and function controls plus click intents,
         * then finishes the supplied NotificationCompat.Builder.
         */
        Notification build() {
            // 包名
            String packageName = AppUtils.getAppPackageName();
            LogManager.debug(TAG, "Notification mDeviceName: " + deviceName
                    + " mDeviceState: " + deviceState
                    + " mDeviceIcon: " + deviceIcon);

            // 通知栏展开的view
            RemoteViews bigRemoteViews;
            // 通知栏非展开的view
            RemoteViews smallRemoteViews;
            // CommonUtils.isXiaoLite() selects its own pair of layouts; otherwise the other pair
            // is used.
            if (CommonUtils.isXiaoLite()) {
                // XiaoLite 使用的布局
                bigRemoteViews = new RemoteViews(packageName, R.layout.notification_active_device_big);
                smallRemoteViews = new RemoteViews(packageName, R.layout.notification_active_device_small);
            } else {
                // 其他情况使用 MIUI 布局
                bigRemoteViews = new RemoteViews(packageName, R.layout.notification_active_device_big_miui);
                smallRemoteViews = new RemoteViews(packageName, R.layout.notification_active_device_small_miui);
            }
            // 设置耳机名称
            bigRemoteViews.setTextViewText(R.id.tv_device_name, deviceName);
            // 设置耳机图标
            if (deviceBitmap != null) {
                // Without a bitmap the icon view keeps its layout default.
                bigRemoteViews.setImageViewBitmap(R.id.iv_device_icon, deviceBitmap);
            }
            // 设置电量
            LogManager.debug(TAG, "Notification : mVoltageInfos = " + voltageInfos);
            // All three slots are hidden first, so any slot beyond the current list stays hidden.
            // For example, two entries leave slot 3 hidden.
            for (int index : VOLTAGE_LAYOUT_IDS) {
                bigRemoteViews.setViewVisibility(index, View.GONE);
            }
            if (ObjectUtils.isNotEmpty(voltageInfos)) {
                for (int i = 0; i < voltageInfos.size(); i++) {
                    VoltageInfo voltageInfo = voltageInfos.get(i);
                    int voltage = voltageInfo.getVoltage();
                    // Slot i is matched to list index i; the slot is shown for every entry.
                    bigRemoteViews.setViewVisibility(VOLTAGE_LAYOUT_IDS[i], View.VISIBLE);
                    // A negative voltage hides the value and icon but keeps the slot and its name.
                    // For example, -1 shows the name with no percentage.
                    int gone = voltage >= 0 ? View.VISIBLE : View.GONE;
                    bigRemoteViews.setViewVisibility(VOLTAGE_VALUE_IDS[i], gone);
                    bigRemoteViews.setViewVisibility(VOLTAGE_ICON_IDS[i], gone);
                    bigRemoteViews.setTextViewText(VOLTAGE_NAME_IDS[i], voltageInfos.get(i).getAlias2());

                    // The text is set even when the view is hidden, so the view always holds the
                    // latest value.
                    bigRemoteViews.setTextViewText(VOLTAGE_VALUE_IDS[i], voltage + "%");
                    // Charging entries use the charge icon set; both sets are picked by the
                    // voltage value.
                    bigRemoteViews.setImageViewResource(VOLTAGE_ICON_IDS[i], voltageInfo.isCharge() ?
                            IconResources.getVoltageChargeRes(voltage) : IconResources.getVoltageRes(voltage));
                }
            }
            // Content 区域点击事件
            Intent contentIntent = new Intent();
            // The package restriction limits delivery of the content-click broadcast to this app.
            contentIntent.setPackage(packageName);
            // Carries the device so the click handler knows which headset was tapped.
            contentIntent.putExtra("xm_bluetooth_device_info", deviceInfo);
            // Extra 设置点击事件
            contentIntent.setAction("android.bluetooth.NOTIFICATION_CLICK");
            // 设置降噪
            setNoiseReduction(bigRemoteViews, packageName, deviceInfo);

            // All four function slots start hidden, so unused slots stay empty.
            for (int functionLayoutId : FUNCTION_LAYOUT_IDS) {
                bigRemoteViews.setViewVisibility(functionLayoutId, View.GONE);
            }
            // At most four items are shown (i from 0 to 3). For example, with six items, the first
            // four appear and the rest are dropped.
            for (int i = 0; i < functionItems.size() && i <= 3; i++) {
                DeviceDetailsItemData itemData = functionItems.get(i);
                // The function id selects the icon through IconResources.
                int functionAction = itemData.getFunctionId();
                Intent functionIntent = new Intent();
                functionIntent.setPackage(packageName);
                functionIntent.putExtra("xm_bluetooth_device_info", deviceInfo);
                functionIntent.putExtra("device_details_item_data", itemData);
                // Each item's broadcast carries the device and the item data under the
                // FUNCTION_CLICK action.
                functionIntent.setAction("android.bluetooth.FUNCTION_CLICK");

                bigRemoteViews.setViewVisibility(FUNCTION_LAYOUT_IDS[i], View.VISIBLE);
                // 设置功能名称
                bigRemoteViews.setTextViewText(FUNCTION_TITLE_IDS[i], itemData.getFunctionName());
                // 设置功能图标
                int iconRes = IconResources.getFunctionIconRes(functionAction);
                bigRemoteViews.setImageViewResource(FUNCTION_ICON_IDS[i], iconRes);
                // 设置功能点击
                PendingIntent functionPendingIntent = PendingIntent.getBroadcast(context, i, functionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // The click is bound to the whole item layout, not only to its icon or title.
                bigRemoteViews.setOnClickPendingIntent(FUNCTION_LAYOUT_IDS[i], functionPendingIntent);
            }
            // 设置耳机名
            smallRemoteViews.setTextViewText(R.id.tv_device_name, deviceName);
            // 设置耳机连接信息
            smallRemoteViews.setTextViewText(R.id.tv_device_state, deviceState);
            // 设置耳机连接图标
            smallRemoteViews.setImageViewResource(R.id.iv_device_state, stateIconRes);
            //setSmallIcon区域点击事件
            builder = builder
                    .setSmallIcon(R.mipmap.xm_notification_icon)
                    .setContentIntent(
                            PendingIntent.getBroadcast(context,
                                    CONTENT_REQUEST_CODE,
                                    contentIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .setOnlyAlertOnce(true)
                    .setWhen(0);

            // The collapsed and expanded custom views are both used only for XiaoLite or a low
            // MIUI version. Otherwise setContent uses only the expanded view, and the collapsed
            // view's name, state and icon are not shown.
            if (CommonUtils.isXiaoLite() || MiuiUtils.isMiuiLowVersion()) {
                builder = builder.setCustomContentView(smallRemoteViews)
                        .setCustomBigContentView(bigRemoteViews);
            } else {
                builder = builder.setContent(bigRemoteViews);
            }
            return builder.build();

        }

        /**
         * Each setter stores one value and returns this, so calls can be chained.
         */
        NotificationBuilder setStateIconRes(int stateIconRes) {
            this.stateIconRes = stateIconRes;
            return this;
        }

        NotificationBuilder setDeviceBitmap(Bitmap bitmap) {
            this.deviceBitmap = bitmap;
            return this;
        }

        NotificationBuilder setBuilder(NotificationCompat.Builder builder) {
            this.builder = builder;
            return this;
        }

        NotificationBuilder setDeviceInfo(XmBluetoothDeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        NotificationBuilder setDeviceIcon(String deviceIcon) {
            this.deviceIcon = deviceIcon;
            return this;
        }

        /**
         * Copies into the builder's own list, so later changes to the caller's list do not affect
         * the built views.
         */
        NotificationBuilder setFunctionItems(ArrayList<DeviceDetailsItemData> functionItems) {
            this.functionItems.clear();
            this.functionItems.addAll(functionItems);
            return this;
        }

        NotificationBuilder setVoltageInfos(List<VoltageInfo> voltageInfos) {
            this.voltageInfos = voltageInfos;
            return this;
        }

        NotificationBuilder setDeviceState(String deviceState) {
            this.deviceState = deviceState;
            return this;
        }

        NotificationBuilder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }
    }

}
