/*
 * Toggles the per-device notification switch on the device details screen for function id 3022.
 * When notifications are blocked, it can send the user to the system notification settings.
 * onClick emits the device on the main thread and acts only when the top activity is
 * DeviceDetailsActivity and the item holds a checkbox function. If app notifications and the
 * channel are both enabled, updateNotificationSwitch stores the inverse of isSupport, updates the
 * checkbox and posts a FunctionEvent. Otherwise a checked item is switched off directly, and an
 * unchecked one opens a dialog whose confirm button calls openNotificationSettings.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemFunction;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.events.FunctionEventBus;
import com.xiaomi.bluetooth.functions.connect.ActiveDeviceNotificationManager;
import com.xiaomi.bluetooth.ui.activity.DeviceDetailsActivity;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetoothwidget.dialogs.DialogFactory;
import com.xiaomi.bluetoothwidget.listener.ClickListener;
import com.xiaomi.bluetoothwidget.options.ConfirmOptions;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 通知中心点击策略
 */
public class NotificationClickStrategy implements ClickStrategy {


    @Override
    public Disposable onClick(XmBluetoothDeviceInfo deviceInfo, DeviceDetailsItemData itemData, int functionId) {
        // Maybe.create emits the device on subscription. Because of observeOn, everything in
        // doOnSuccess runs on the main thread whatever thread the caller is on.
        return Maybe.create(new MaybeOnSubscribe<XmBluetoothDeviceInfo>() {
            @Override
            public void subscribe(MaybeEmitter<XmBluetoothDeviceInfo> emitter) throws Exception {
                emitter.onSuccess(deviceInfo);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo deviceInfo) throws Exception {
                        if (deviceInfo == null) {
                            return;
                        }
                        // Any other function id falls through without effect.
                        boolean isNotificationChange = functionId == 3022;
                        Activity activity = ActivityUtils.getTopActivity();
                        if (activity instanceof DeviceDetailsActivity && isNotificationChange) {
                            DeviceDetailsItemFunction.CheckBoxManagementFunction item;
                            // Any exception while fetching or casting the item function, such as
                            // an item that holds another function type, ends the click silently.
                            try {
                                item = (DeviceDetailsItemFunction.CheckBoxManagementFunction) itemData.getDeviceDetailsItemFunction();
                            } catch (Exception e) {
                                return;
                            }
                            boolean areNotificationsEnable = CommonUtils.areNotificationsEnabled();
                            String key = BluetoothUtils.createNotificationKeyWithDevice(deviceInfo.getClassicAddress());
                            boolean isSettingEnable = ActiveDeviceNotificationManager.getInstance().isNofChannelEnable();
                            // The new state passed on is the inverse of what isSupport reports for
                            // the device, not the inverse of item.mIsCheck.
                            final boolean check = ActiveDeviceNotificationManager.getInstance().isSupport(deviceInfo);
                            // Both system-level switches must be on for the normal path. If either
                            // is off, turning on goes to the settings dialog, while turning off
                            // still works.
                            if (areNotificationsEnable && isSettingEnable) {
                                updateNotificationSwitch(item, deviceInfo, key, functionId, !check);
                            } else {
                                if (!item.mIsCheck) {
                                    showNotificationDialog();
                                } else {
                                    // Turning off this way skips the connection and active checks
                                    // in updateNotificationSwitch and makes no OnetrackReporter
                                    // call. It stores false under the per-device key and posts a
                                    // FunctionEvent carrying the function id.
                                    NamedDataStore.getInstance("common_file").put(key, false);
                                    item.mIsCheck = false;
                                    FunctionEventBus.getInstance().postData(new FunctionEventBus.FunctionEvent(functionId));
                                }
                            }
                        }
                    }
                }).subscribe();
    }

    /**
     * Shows a confirm dialog on the top activity only if that activity is alive. The cancel
     * listener is empty, and confirm opens the app's notification settings.
     */
    private void showNotificationDialog() {
        final Activity activity = ActivityUtils.getTopActivity();
        if (ActivityUtils.isActivityAlive(activity)) {
            ConfirmOptions options;
            options = new ConfirmOptions()
                    .setContext(activity)
                    .setTitle(StringUtils.getString(R.string.xm_ai_notification_title))
                    .setMessage(StringUtils.getString(R.string.xm_ai_notification_content))
                    .setCancel(StringUtils.getString(R.string.xm_ai_notification_cancle))
                    .setOnCancelClickListener(new ClickListener() {
                        @Override
                        public void onClickLister(View v) {
                        }
                    })
                    .setConfirm(StringUtils.getString(R.string.xm_ai_notification_open));
            DialogFactory.showConfirmDialog(options.setOnConfirmClickListener(new ClickListener() {
                @Override
                public void onClickLister(View v) {
                    openNotificationSettings(activity);
                }
            })).show();
        }
    }

    /**
     * Builds the intent by SDK level. Oreo and later use the package extra. Lollipop to N use the
     * same action with app_package and app_uid extras. KitKat opens the app details page instead.
     * Only a DeviceDetailsActivity starts it, with request code 31 so that activity's result
     * callback can match it.
     */
    private void openNotificationSettings(Activity activity) {
        if (activity instanceof DeviceDetailsActivity) {
            Intent intent = new Intent();
            // The package name and uid come from the application context, not from the activity.
            Context context = Utils.getApp().getApplicationContext();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
            }
            ActivityUtils.startActivityForResult(activity, intent, 31);
        }
    }

    /**
     * Applies newState only when the connection state is 2 or 4 and the device is active; in every
     * other case a toast is shown and nothing is stored. On success it writes the flag to
     * common_file, updates the checkbox and posts a FunctionEvent for the function id.
     */
    private void updateNotificationSwitch(DeviceDetailsItemFunction.CheckBoxManagementFunction item, XmBluetoothDeviceInfo deviceInfo, String key, int functionId, boolean newState) {
        int state = deviceInfo.getConnectionState();
        if (state == 2
                || state == 4) {
            if (deviceInfo.isActive()) {
                NamedDataStore.getInstance("common_file").put(key, newState);
                item.mIsCheck = newState;
                FunctionEventBus.getInstance().postData(new FunctionEventBus.FunctionEvent(functionId));
            } else {
                ToastUtils.showShort(R.string.xm_connect_device_use_tips);
            }
        } else {
            ToastUtils.showShort(R.string.xm_connect_device_more_setting);
        }
        // The report runs on every path, including the two toast branches where nothing changed,
        // and it reports newState.
        OnetrackReporter.getInstance().reportDeviceDetailsClick(functionId, "", newState, true, deviceInfo);
    }
}
