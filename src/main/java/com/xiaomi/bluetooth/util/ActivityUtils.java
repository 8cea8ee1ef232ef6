/*
 * Wraps utilcode's activity helpers and launches this module's screens: the device manager, device
 * details, add-device and connection-guide pages. Most launchers first find a live Activity (the
 * caller's, one resolved from a Context, or the current top activity) and skip the launch when
 * none is alive; startActivity(Intent, Bundle) instead falls back to the application context. The
 * startActivity and startActivityForResult variants catch launch exceptions, log them and return
 * false, so callers learn of a failure only from that boolean. The composite methods call the
 * launchers in a fixed order: the details page is requested before any guide, and the add-device
 * reports are sent after the add page is requested.
 */
package com.xiaomi.bluetooth.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.xiaomi.bluetooth.report.ReportHelper;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.history.HistoryDataManager;
import com.xiaomi.bluetooth.functions.connect.ConnectedGuideManager;
import com.xiaomi.bluetooth.functions.operation.ConnectedCheckFunction;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.ui.activity.DeviceDetailsActivity;
import com.xiaomi.bluetooth.ui.activity.DeviceManagerActivity;
import com.xiaomi.bluetooth.ui.activity.DeviceManagerLiteActivity;
import com.xiaomi.bluetooth.ui.presents.adddevice.AddDeviceActivity;
import com.xiaomi.bluetooth.ui.presents.connectguide.ConnectGuideActivity;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import io.reactivex.disposables.Disposable;

public class ActivityUtils {

    private static final String TAG = "XmActivityUtils";

    /**
     * The top activity, as the app's activity tracking (utilcode) knows it.
     */
    public static Activity getTopActivity() {
        return com.blankj.utilcode.util.ActivityUtils.getTopActivity();
    }

    /**
     * Both isActivityAlive overloads and getActivityByContext only delegate to utilcode, and the
     * launchers below call utilcode directly for the same checks.
     */
    public static boolean isActivityAlive(Activity activity) {
        return com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activity);
    }

    public static boolean isActivityAlive(Context context) {
        return com.blankj.utilcode.util.ActivityUtils.isActivityAlive(context);
    }

    public static Activity getActivityByContext(Context context) {
        return com.blankj.utilcode.util.ActivityUtils.getActivityByContext(context);
    }

    /**
     * A null or already disposed subscription is left alone, so repeated teardown calls do nothing
     * more after the first dispose.
     */
    public static void cancel(Disposable rxDisposable){
        if (rxDisposable != null && !rxDisposable.isDisposed()){
            rxDisposable.dispose();
        }
    }

    /**
     * 销毁DeviceDetails页面；
     */
    public static void finishDeviceDetails() {
        ActivityStackManager.getInstance().finishDeviceDetails();
    }

    /**
     * The same needImmediateUpdate flag is written under both "start_upgrade" and
     * "need_immediate_update", so the details page sees one value whichever key it reads; the
     * entrance goes under "extra_from".
     */
    public static Intent getDeviceDetailsIntent(Context cxt, XmBluetoothDeviceInfo wrap, boolean needImmediateUpdate,
                                                String entrance) {
        Intent intent = new Intent(cxt, DeviceDetailsActivity.class);
        intent.putExtra("current_bluetooth", wrap);
        intent.putExtra("start_upgrade", needImmediateUpdate);
        intent.putExtra("need_immediate_update", needImmediateUpdate);
        intent.putExtra("extra_from", entrance);
        return intent;
    }

    /**
     * 获取top activity，若不存在，返回ApplicationContext
     */
    public static Context getTopActivityOrContext() {
        // When no activity is alive this returns the application, and that is why
        // startActivity(Intent, Bundle) adds FLAG_ACTIVITY_NEW_TASK whenever the result is not an
        // Activity.
        Activity topActivity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        if (com.blankj.utilcode.util.ActivityUtils.isActivityAlive(topActivity)) {
            return topActivity;
        }
        return Utils.getApp();
    }

    public static void onlyStartDeviceManage(String entrance) {
        // A flags value of 0 means no flags are added to the intent.
        onlyStartDeviceManage(entrance, 0);
    }


    /**
     * Nothing is started without a live top activity. Under CommonUtils.isXiaoLite() the lite
     * manager page opens, and an exposure report is sent first, but only for a non-null, non-empty
     * entrance; the other page sends no report. The launch goes through startActivity(Intent),
     * which resolves the top activity again before starting.
     */
    public static void onlyStartDeviceManage(String entrance, int flags) {
        Activity activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        if (com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activity)) {
            Intent intent;
            if (CommonUtils.isXiaoLite()) {
                //小爱同学
                if (entrance != null && !entrance.isEmpty()){
                    ReportV3.reportDeviceManagerExpose(entrance);
                }
                intent = new Intent(activity, DeviceManagerLiteActivity.class);
                // Zero is the no-flags value; any other value, for example
                // FLAG_ACTIVITY_CLEAR_TOP, is ORed into the intent's existing flags by addFlags.
                if (flags != 0){
                    intent.addFlags(flags);
                }
            } else {
                intent = new Intent(activity, DeviceManagerActivity.class);
                if (flags != 0){
                    intent.addFlags(flags);
                }
            }
            com.xiaomi.bluetooth.util.ActivityUtils.startActivity(intent);
        }
    }

    /**
     * Unlike onlyStartDeviceManage, this sends no exposure report and adds no flags; the result
     * returns to the top activity's onActivityResult with requestCode, because that activity is
     * the one that starts the page.
     */
    public static void onlyStartDeviceManageForResult(int requestCode) {
        Activity activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        if (com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activity)) {
            Intent intent;
            if (CommonUtils.isXiaoLite()) {
                //小爱同学
                intent = new Intent(activity, DeviceManagerLiteActivity.class);
            } else {
                intent = new Intent(activity, DeviceManagerActivity.class);
            }
            com.xiaomi.bluetooth.util.ActivityUtils.startActivityForResult(activity, intent, requestCode);
        }
    }


    /**
     * Returns void, so the boolean from the three-argument overload is dropped; this guard repeats
     * the one there and only saves that call.
     */
    public static void startActivity(final Activity activity, final Intent intent) {
        if (intent == null || !com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        startActivity(activity, intent, null);
    }

    /**
     * act serves both as the package context of the explicit intent and as the activity that
     * launches it.
     */
    public static void startActivity(final Activity act, final Class<? extends Activity> clazz) {
        com.xiaomi.bluetooth.util.ActivityUtils.startActivity(act, new Intent(act, clazz));
    }

    /**
     * Only a null top activity is rejected here; a finishing or destroyed one is stopped by the
     * isActivityAlive check in the overload this reaches.
     */
    public static void startActivity(final Class<? extends Activity> clazz) {
        Activity act = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        if (act == null) {
            return;
        }
        startActivity(act, clazz);
    }

    /**
     * Options are passed only when non-null, so a null Bundle uses the one-argument startActivity.
     * Any launch exception, such as ActivityNotFoundException for an unregistered target, is
     * logged under TAG and turned into false instead of being thrown.
     */
    public static boolean startActivity(final Activity activity, final Intent intent, final Bundle options) {
        if (intent == null || !com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activity)) {
            return false;
        }

        try {
            if (options == null) {
                activity.startActivity(intent);
            } else {
                activity.startActivity(intent, options);
            }

            return true;
        } catch (Exception e) {
            Logger2.e(TAG, "startActivity1 exception: " + e.toString());
            return false;
        }
    }


    /**
     * Launch an Activity for which you would not like a result when it finished.
     *
     * @param intent The description of the Activity to start.
     * @return True if the Activity was started.
     */
    public static boolean startActivity(final Intent intent) {
        return startActivity(intent, null);
    }

    /**
     * Unlike the Activity overloads, this does not give up on a dead activity; it falls back to
     * the application context from getTopActivityOrContext. Starting an Activity from a
     * non-Activity Context requires FLAG_ACTIVITY_NEW_TASK, so in that case the flag is added to
     * the caller's own intent object and stays on it afterwards.
     */
    public static boolean startActivity(final Intent intent, final Bundle options) {
        if (intent == null) {
            return false;
        }
        Context context = getTopActivityOrContext();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // start the desired Activity
        try {
            if (options == null) {
                context.startActivity(intent);
            } else {
                context.startActivity(intent, options);
            }

            return true;
        } catch (Exception e) {
            Logger2.e(TAG, "startActivity2 exception: " + e.toString());
            return false;
        }
    }

    /**
     * requestCode is passed through unchanged and the result goes to activity; false comes back
     * for a null intent, a dead activity or a launch exception.
     */
    public static boolean startActivityForResult(final Activity activity, final Intent intent, int requestCode) {
        if (intent == null || !com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activity)) {
            return false;
        }

        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            Logger2.e(TAG, "startActivityForResult exception: " + e.toString());
            return false;
        }
    }

    /**
     * The page launch returns nothing, so all three reports run even when the launch was skipped
     * for a dead activity. sourceBtn goes to ReportHelper, seltetoRequestSource to ReportV3 and
     * seltetoRequestReason to OnetrackReporter.
     */
    public static void startAddActivity(Activity activity, String sourceBtn, String seltetoRequestSource, String seltetoRequestReason) {
        startActivity(activity, new Intent(activity, AddDeviceActivity.class));
        ReportHelper.addActionOrigin(sourceBtn);
        ReportV3.reportAddDeviceExpose(seltetoRequestSource);
        OnetrackReporter.getInstance().reportAddDeviceView(seltetoRequestReason);
    }

    public static void startDeviceDetail(Context cxt, XmBluetoothDeviceInfo wrap, boolean needImmediateUpdate) {
        // Defaults the entrance to "other".
        startDeviceDetail(cxt, wrap, needImmediateUpdate, "other");
    }

    public static void startDeviceDetail(Context cxt, XmBluetoothDeviceInfo wrap, boolean needImmediateUpdate,
                                         String fromEntrance) {
        LogManager.d(TAG, "show: wrap = " + wrap + ", startUpgrade = " + needImmediateUpdate);

        // A Context that does not resolve to an Activity, such as the application context, falls
        // back to the top activity, and if neither is alive nothing starts. The intent still uses
        // cxt as its package context while activity launches it.
        Activity activity = com.blankj.utilcode.util.ActivityUtils.getActivityByContext(cxt);
        if (activity == null) {
            activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        }

        if (!com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        // Exceptions from building the intent are logged at debug level and swallowed, and launch
        // failures are already absorbed inside startActivity, so callers cannot tell whether the
        // page opened.
        try {
            Intent intent = getDeviceDetailsIntent(cxt, wrap, needImmediateUpdate, fromEntrance);
            com.xiaomi.bluetooth.util.ActivityUtils.startActivity(activity, intent);
        } catch (Exception e) {
            LogManager.d(TAG, "show: exception = " + e.toString());
        }
    }

    /**
     * The details page is always requested before any guide is considered.
     */
    public static void startDeviceDetailForConnectGuide(Context cxt, XmBluetoothDeviceInfo wrap, boolean needImmediateUpdate,
                                                        String fromEntrance, String seltetoRequest) {

        startDeviceDetail(cxt, wrap, needImmediateUpdate, fromEntrance);

        // When an immediate update is requested, neither guide starts and only the details page is
        // opened.
        if (needImmediateUpdate) {
            LogManager.d(TAG, "startUpgrade : no need start guide");
            return;
        }

        // ①设备支持引导时，检查未通过才启动引导；② 设备不支持引导时启动通用的
        if (ConnectedGuideManager.getInstance().deviceSupportGuide(wrap)) {
            if (!new ConnectedCheckFunction().function(wrap)) {
                ConnectGuideActivity.startGuide(cxt, wrap, fromEntrance, seltetoRequest);
            }
        } else {
            ConnectGuideLauncher.startCommonConnectGuide(cxt, wrap, fromEntrance);
        }
    }

    /**
     * The details page opens with the fixed entrance "other" and no immediate update, while both
     * guide paths below pass their own fixed entrance.
     */
    public static void startDeviceDetailForMiuiConnect(Context cxt, XmBluetoothDeviceInfo wrap) {

        String entrance = "other";

        startDeviceDetail(cxt, wrap, false, entrance);
        // 1.完美配对令
        boolean isNeedUpdateConnect = ConnectedGuideManager.getInstance().needGuideInDialog(wrap);
        // The dialog-guide state is updated whenever needGuideInDialog is true, whichever guide
        // follows.
        if (isNeedUpdateConnect) {
            // 更新完美配对令中状态
            ConnectedGuideManager.getInstance().updateDialogGuide(wrap);
        }

        // 2. 设备管理页通用组件
        // ①如果需要在详情页引导，且检查未通过，则启动guide;启动后更新details状态，
        // 表示已经在设备管理页启动过一次了。
        // ②反之启动通用的
        if (ConnectedGuideManager.getInstance().needGuideInDetails(wrap)
                && !new ConnectedCheckFunction().function(wrap)) {
            ConnectGuideActivity.startGuide(cxt, wrap, "miuiquick_connec", "MIUI桌面弹窗");
            // 更新端内状态
            ConnectedGuideManager.getInstance().updateDetailsGuide(wrap);
        } else {
            ConnectGuideLauncher.startCommonConnectGuide(cxt, wrap, "miuiquick_connec");
        }
    }


    /**
     * Any history entry opens the manager, and an empty history opens the add page instead.
     * Passing a null entrance skips the lite exposure report. seltetoRequestReason becomes
     * sourceBtn, and the two literals become the request source and the reason.
     */
    public static void startDeviceManage(Activity activity,String seltetoRequestReason){
        // activity is used only on the add-page path; the manager path launches from the current
        // top activity through onlyStartDeviceManage. Example: one history entry gives a size of 1
        // and opens the manager, and zero entries open the add page.
        int realDeviceSize = HistoryDataManager.getInstance().getHistoryInThread().size();
        if (realDeviceSize > 0){
            onlyStartDeviceManage(null);
        } else {
            startAddActivity(activity,seltetoRequestReason,"setting_bt_device","我的设备加号");
        }
    }
}
