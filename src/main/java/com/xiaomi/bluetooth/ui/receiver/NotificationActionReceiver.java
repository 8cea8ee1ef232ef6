/*
 * Handles three notification actions, and each one needs the parcelable XmBluetoothDeviceInfo
 * extra. A plain click collapses the notification bar and opens the device details page. A
 * function click does the same, then runs the chosen item's click strategy on the UI thread after
 * a short delay. A noise reduction click sends the mode command asynchronously and refreshes run
 * info on success. The two click actions are refused, with a toast, while a firmware update is
 * running, and each handled action is reported to analytics.
 */
package com.xiaomi.bluetooth.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.click.strategy.ClickStrategyContext;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.functions.device.runinfo.vendor.NoiseReductionCommand;
import com.xiaomi.bluetooth.functions.ota.OtaManager;
import com.xiaomi.bluetooth.util.ActivityUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class NotificationActionReceiver extends BroadcastReceiver {

    /**
     * Each action matches one case in onReceive. Any other action is ignored.
     */
    public static final String NOTIFICATION_CLICK_ACTION = "android.bluetooth.NOTIFICATION_CLICK";
    public static final String FUNCTION_CLICK_ACTION = "android.bluetooth.FUNCTION_CLICK";
    public static final String NOISE_REDUCTION_CLICK_ACTION = "android.bluetooth.NOISE_REDUCTION_CLICK";

    public static final String EXTRA_DEVICE_INFO = "xm_bluetooth_device_info";
    public static final String EXTRA_ITEM_DATA = "device_details_item_data";
    public static final String EXTRA_NOISE_REDUCTION_TYPE = "noise_reduction_type";

    private static final String TAG = "NotificationActionRecei";
    /**
     * ArrayMap 容量大小
     */
    private static final int MAP_CAPACITY = 4;
    /**
     * 延时多少毫秒
     */
    private static final int FUNCTION_CLICK_DELAY_MS = 100;

    /**
     * 打开设备详情页
     */
    private void openDeviceDetails(XmBluetoothDeviceInfo deviceInfo) {
        ActivityUtils.finishDeviceDetails();
        Intent intent = ActivityUtils.getDeviceDetailsIntent(Utils.getApp(),
                deviceInfo, false, "other");
        ActivityUtils.startActivity(intent);
        OnetrackReporter.getInstance().reportDeviceDetailsExpose("通知栏", deviceInfo);
    }

    /**
     * action 点击事件上报
     *
     * @param actionName action 名称
     */
    private void reportNotifyClick(String actionName) {
        // Null or empty action names are not reported.
        if (TextUtils.isEmpty(actionName)) {
            return;
        }
        ArrayMap<String, Object> params = new ArrayMap<>(MAP_CAPACITY);
        params.put("click_type", actionName);
        ReportV3.report("CLICK", "lite_bt_system_notice", params);
    }

    /**
     * 若固件版本升级中，忽略处理
     *
     * @return true 表示升级，false 表示非升级
     */
    private boolean isOtaUpdating() {
        // The toast is shown here as a side effect, so callers only need to return when this is
        // true.
        if (OtaManager.getInstance().isOta(null)) {
            ToastUtils.showShort(R.string.xm_has_device_ota_updating);
            return true;
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, missing device info or empty action all end silently. Device info is
        // checked first, so even unknown actions need it.
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        final XmBluetoothDeviceInfo deviceInfo = intent.getParcelableExtra(EXTRA_DEVICE_INFO);

        if (deviceInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(action)) {
            return;
        }

        LogManager.d(TAG, "onReceive action: " + action);
        switch (action) {
            case NOTIFICATION_CLICK_ACTION:
                // The bar is collapsed before the update check, so a refused click still closes
                // the notification shade.
                BarUtils.setNotificationBarVisibility(false);
                if (isOtaUpdating()) {
                    return;
                }
                // A failure to open the page is logged, but the click is still reported below.
                try {
                    openDeviceDetails(deviceInfo);
                } catch (Exception e) {
                    LogManager.d(TAG, "notification click exception = " + e.toString());
                }
                reportNotifyClick("other");
                OnetrackReporter.getInstance().reportDeviceOperationNotifyClick(deviceInfo, "空白");
                break;
            case FUNCTION_CLICK_ACTION:
                BarUtils.setNotificationBarVisibility(false);
                if (isOtaUpdating()) {
                    return;
                }
                // Example: if openDeviceDetails succeeds, time is 100 and the strategy runs 100 ms
                // later; if it throws, time stays 0 and the strategy is posted with no delay.
                int delay = 0;
                try {
                    openDeviceDetails(deviceInfo);
                    delay = FUNCTION_CLICK_DELAY_MS;
                } catch (Exception e) {
                    LogManager.d(TAG, "function click exception = " + e.toString());
                }
                final int time = delay;
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The item data is read from the captured intent only when the runnable
                        // runs. A missing item or a function id of -1 means nothing is clicked or
                        // reported.
                        DeviceDetailsItemData deviceDetailInfo = intent.getParcelableExtra(EXTRA_ITEM_DATA);
                        if (deviceDetailInfo == null) {
                            return;
                        }
                        int functionId = deviceDetailInfo.getFunctionId();
                        if (functionId == -1) {
                            return;
                        }
                        ClickStrategyContext strategyContext = new ClickStrategyContext(functionId, false);
                        strategyContext.onClick(deviceInfo, deviceDetailInfo, functionId);
                        reportNotifyClick(deviceDetailInfo.getFunctionName());
                        OnetrackReporter.getInstance().reportDeviceOperationNotifyClick(deviceInfo, functionId);
                    }
                }, time);
                break;
            case NOISE_REDUCTION_CLICK_ACTION:
                // The int extra is narrowed to a byte. A missing extra gives 0, which falls into
                // the first reporting case.
                byte type = (byte) intent.getIntExtra(EXTRA_NOISE_REDUCTION_TYPE, 0);
                updateNoiseReductionType(type, deviceInfo);
                break;
            default:
                break;
        }
    }

    /**
     * The command result arrives later on the main thread. A non-null result triggers a run info
     * request for the device, and a null result shows a retry toast. The analytics label is
     * reported right away, before the device answers.
     */
    public void updateNoiseReductionType(byte type, XmBluetoothDeviceInfo deviceInfo) {
        LogManager.d(TAG, "updateNoiseReductionType");
        final XmBluetoothDeviceInfo bluetoothDevice = deviceInfo;
        new NoiseReductionCommand().updateNoise(deviceInfo, type)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<DeviceCmdResult<CommandBase>>() {
                    @Override
                    public void accept(DeviceCmdResult<CommandBase> result) throws Exception {
                        if (result.getResult() != null) {
                            RunInfoManager.getInstance().requestRunInfo(bluetoothDevice.getBluetoothDeviceExt());
                        } else {
                            ToastUtils.showShort(StringUtils.getString(R.string.xm_set_headerset_fail_please_retry));
                        }
                    }
                }).subscribe();
        // Types 0 to 3 map to report labels. Any other type is still sent to the device but is not
        // reported.
        switch (type) {
            case 0:
                OnetrackReporter.getInstance().reportDeviceOperationNotifyClick(deviceInfo, "关闭");
                break;
            case 1:
                OnetrackReporter.getInstance().reportDeviceOperationNotifyClick(deviceInfo, "降噪");
                break;
            case 2:
                OnetrackReporter.getInstance().reportDeviceOperationNotifyClick(deviceInfo, "通透");
                break;
            case 3:
                OnetrackReporter.getInstance().reportDeviceOperationNotifyClick(deviceInfo, "降风噪");
                break;
            default:
                break;
        }
    }
}
