/*
 * Decides when to prompt the user to update a connected device's firmware, as a dialog in the
 * foreground or a notification in the background. The singleton's constructor subscribes to
 * ConnectionBus, and each event passes through hintOtaIfNeeded. That method drops devices that are
 * not connected, need a forced update, cannot be updated, or arrive while the quick scan card is
 * showing, then pushes the rest into a BehaviorSubject. register() subscribes a pipeline to that
 * subject which drops devices already updating or no longer connected and limits hints per device
 * address with a stored timestamp. It then records the new time and picks dialog or notification.
 */
package com.xiaomi.bluetooth.functions.ota;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.beans.bean.ShowNotificationInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.connect.ScanDialogManager;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.dialog.ActivityDialogController;
import com.xiaomi.bluetooth.functions.dialog.DialogManager;
import com.xiaomi.bluetooth.functions.dialog.DialogPriority;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.functions.scandialog.LiteScanDialogActivity;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.ui.dialog.DialogFactory;
import com.xiaomi.bluetooth.ui.notification.ota.OtaNotification;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetooth.util.AppStateMonitor;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.DeviceOtaUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.util.OtaUtils;
import com.xiaomi.bluetoothwidget.listener.ClickListener;
import com.xiaomi.bluetoothwidget.options.ConfirmOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

//提示ota
public class OtaHintManager {

    private static final String TAG = "OtaHintManage";
    //ota提示时间
    private static final long OTA_HINT_INTERVAL_MS = 2 * 24 * 3600 * 1000L;
    
    /**
     * Ten minutes (10 * 60 * 1000 = 600,000 ms), used instead of the two-day interval (2 * 24 *
     * 3600 * 1000 = 172,800,000 ms) when OtaUtils.isForTest() is true.
     */
    private static final long TEST_HINT_INTERVAL_MS = 10 * 60 * 1000L;

    /**
     * Being a BehaviorSubject, it replays the latest device pushed before register() subscribes to
     * the new subscriber, but only that one value.
     */
    private BehaviorSubject<XmBluetoothDeviceInfo> deviceInfoSubject = BehaviorSubject.create();
    
    /**
     * Owns the register() subscription; clearRegister() disposes it, which removes the subject's
     * observer so register() can subscribe again.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set once a dialog is handed to DialogManager and cleared in onDismissCleanup; while set,
     * foreground hints are dropped rather than queued, after their timestamp has already been
     * stored.
     */
    private boolean dialogShowing;

    private OtaHintManager() {

        // This registration lasts as long as the singleton, so connection events are checked even
        // before register() is called.
        ConnectionBus.getInstance().register(new Consumer<XmBluetoothDeviceInfo>() {
            @Override
            public void accept(XmBluetoothDeviceInfo bluetoothDeviceInfo) {
                LogManager.d(TAG, "OtaHintManage : " + bluetoothDeviceInfo);
                hintOtaIfNeeded(bluetoothDeviceInfo);
            }
        });
    }

    /**
     * INSTANCE, and with it the bus subscription, is created on the first getInstance() call;
     * class initialization prevents two threads from creating it twice.
     */
    private static class InstanceHolder {
        static OtaHintManager INSTANCE = new OtaHintManager();
    }

    public static OtaHintManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    public void clearRegister() {
    	disposables.clear();
    }
    
    /**
     * OTA 提示监听 =  在连接成功时如果需要提示OTA的话  分为前台后台
     */
    public void register() {
        // Prevents a second pipeline on the same subject, which would handle every hint twice.
        if (deviceInfoSubject.hasObservers()) {
            LogManager.d(TAG, "mDeviceInfoBehaviorSubject only need one register");
            return;
        }

        //设备是否在升级中不需要提示 状态变化时候提示
        disposables.add(deviceInfoSubject.filter(new Predicate<XmBluetoothDeviceInfo>() {
            @Override
            public boolean test(XmBluetoothDeviceInfo device) {
                // Drops the event while OtaManager.isOta(null) is true or while this device's
                // action reports that it is currently updating.
                return !OtaManager.getInstance().isOta(null) && !DeviceActionManager.getInstance().getAction(device).currentDeviceIsOtaing();
            }
        })
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo info) {
                        LogManager.d(TAG, "register : " + info);
                        //被移除
                        if (info.getBluetoothDeviceExt() == null
                                || TextUtils.isEmpty(info.getAddressByChannel())) {
                            LogManager.d(TAG, "device is null");
                            return false;
                        }

                        // Only devices still in the proxy's connected list pass, since the device
                        // may have disconnected after the bus event.
                        return BluetoothProxy.getInstance().getConnectedDevice().contains(info.getBluetoothDeviceExt());
                    }
                })
                //间隔时间内不重复提示（测试时10分钟，否则48小时）
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo device) {
                        // Last hint time for this classic address, or 0 if it has never been
                        // hinted, so a first hint always passes: current time minus zero far
                        // exceeds either interval.
                        long cacheInfo = NamedDataStore.getInstance().getLong(BluetoothUtils.createOteHintKey(device.getClassicAddress()), 0L);
                        boolean forTest = OtaUtils.isForTest();
                        long afterTime = (forTest ? TEST_HINT_INTERVAL_MS : OTA_HINT_INTERVAL_MS);
                        // Passes only when strictly more than the interval has elapsed. For
                        // example, with a last hint at T and the 172,800,000 ms interval,
                        // T+172,800,000 gives 0 and is blocked, while T+172,800,001 gives 1 and
                        // passes.
                        long cache_time = System.currentTimeMillis() - cacheInfo - afterTime;
                        LogManager.d(TAG, "cache_time = " + cache_time);
                        return cache_time > 0;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo device) {
                    	//存
                        NamedDataStore.getInstance().put(BluetoothUtils.createOteHintKey(device.getClassicAddress()), System.currentTimeMillis());

                        boolean foreground = AppStateMonitor.getInstance().isForeground();
                        LogManager.d(TAG, "foreground : " + foreground);
                        if (foreground) {
                            showDeviceNeedOta(device);
                        } else {
                            showOtaNotification(device);
                        }
                    }
                })
                .subscribe());

    }

    /**
     * Background path: builds a notification from the device with the upgrade flag set.
     */
    private void showOtaNotification(XmBluetoothDeviceInfo device) {
        OtaNotification otaNotification = new OtaNotification();
        ShowNotificationInfo notificationInfo = new ShowNotificationInfo(device);
        notificationInfo.setUpGrade(true);
        otaNotification.showNotification(notificationInfo);
    }

    private void showDeviceNeedOta(XmBluetoothDeviceInfo device) {
        if (dialogShowing) {
            LogManager.d(TAG, "showDeviceNeedOta : dialog is show");
        	return;
        }
        
        // On the lite build the hint goes to LiteScanDialogActivity, started with the device's
        // extension and true unless it is already showing; the dialog below is never built on this
        // path.
        if (CommonUtils.isXiaoLite()) {
        	if (device != null && !LiteScanDialogActivity.isShow()) {
        		LiteScanDialogActivity.startActivity(device.getBluetoothDeviceExt(), true);
        	}
        	return ;
        }
        
        // Outside the lite build, an open LiteScanDialogActivity also suppresses the dialog.
        if (LiteScanDialogActivity.isShow()) {
            LogManager.d(TAG, "showDeviceNeedOta : LiteScanDialogActivity is show");
        	return;
        }
        
        LogManager.d(TAG, "showDeviceNeedOta");
        Activity activity = com.xiaomi.bluetooth.util.ActivityUtils.getTopActivity();
        // A live top activity is needed to host the dialog; without one the hint is dropped.
        if (!com.xiaomi.bluetooth.util.ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        OnetrackReporter.getInstance().reportDeviceOtaDialogView(device);
        //显示215升级
        DialogManager.getInstance().show(new ActivityDialogController(activity) {

            @Override
            protected Dialog createDialog() {
            	// Shared by both button listeners, so each click overwrites the same three keys
            	// before reporting.
            	final ArrayMap<String, Object> map = new ArrayMap<>(3);
                return DialogFactory.createDialog(new ConfirmOptions()
                		.setContext(getActivity())
                		.setTitle(String.format(StringUtils.getString(R.string.xmbluetooth_ota_update_device), device.getName()))
                		.setMessage(DeviceOtaUtils.getDeviceOtaMessage(device))
                		.setCancel(StringUtils.getString(R.string.xmbluetooth_later_on))
                		.setOnCancelClickListener(new ClickListener() {
							@Override
							public void onClickLister(View view) {
								map.put("event_id", "bt_update");
								map.put("content", "notnow");
								map.put("position", 0);
								ReportV3.report("CLICK", "homepage_push_bar", map);
								// Reports the cancel choice to Onetrack with a fixed label string.
								OnetrackReporter.getInstance().reportDeviceOtaDialogClick(device, "\u5b8c\u6210");
							}
						})
                		.setConfirm(StringUtils.getString(R.string.upgrade))
                		.setOnConfirmClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {
                                // Device detail screens are closed first, so the top activity is
                                // looked up again and checked before it is used.
                                ActivityUtils.finishDeviceDetails();
                                Activity activity = com.xiaomi.bluetooth.util.ActivityUtils.getTopActivity();
                                if (!com.xiaomi.bluetooth.util.ActivityUtils.isActivityAlive(activity)) {
                                    return;
                                }
                                OnetrackReporter.getInstance().reportDeviceOtaDialogClick(device, "\u5347\u7ea7");
                                // Opens detail for this device from the new top activity, tagged
                                // with the "push_bar" source.
                                ActivityUtils.startDeviceDetail(activity, device, true, "push_bar");
                                map.put("event_id", "bt_update");
                				map.put("content", "update");
                				map.put("position", 1);
                				ReportV3.report("CLICK", "homepage_push_bar", map);
                            }
                        })
                		);
            }

            @Override
            protected void setupDialog(Dialog dialog) {
                super.setupDialog(dialog);
                ArrayMap<String, Object> map = new ArrayMap<>(1);
                map.put("event_id", "bt_update");
				// An exposure event is reported each time the dialog is set up, after the base
				// setup runs.
				ReportV3.report("EXPOSE", "homepage_push_bar", map);
            }

            @Override
            protected void onDismissCleanup() {
                super.onDismissCleanup();
                // Clearing the flag here lets the next event that passes the filters show a dialog
                // again.
                dialogShowing = false;
            }

            @Override
            public DialogPriority getPriority() {
                return DialogPriority.FIRST;
            }
        });
        // Set as soon as the controller is handed to DialogManager rather than when the dialog
        // appears, so hints that arrive in between are rejected too.
        dialogShowing = true;
    }

    /**
     * The checks run in order: non-null, connected state, no forced update needed, update
     * possible, quick scan card not showing. The first check that fails ends the call with a log
     * line.
     */
    private void hintOtaIfNeeded(XmBluetoothDeviceInfo bluetoothDeviceInfo) {
        if (bluetoothDeviceInfo == null) {
            LogManager.d(TAG, "device not connection");
            return;
        }

        if (!DeviceStateUtils.isConnection(bluetoothDeviceInfo.getConnectionState())) {
            LogManager.d(TAG, "device not connection");
            return;
        }

        // A device that needs a forced update gets no optional hint from this class.
        if (DeviceActionManager.getInstance().getAction(bluetoothDeviceInfo).needForceOta()) {
            LogManager.d(TAG, "device need force ota");
            return;
        }

        if (!DeviceActionManager.getInstance().getAction(bluetoothDeviceInfo).canUpdateDevice()) {
            LogManager.d(TAG, "device not need ota hint");
            return;
        }

        if (ScanDialogManager.getInstance().isQuickDialogShowing()) {
            LogManager.d(TAG, "50cm card is showing");
            return;
        }
        LogManager.d(TAG, "device hint ota");
        // Reaches the register() pipeline if it is subscribed; otherwise the subject keeps this
        // device as its latest value for a later subscriber.
        deviceInfoSubject.onNext(bluetoothDeviceInfo);
    }
}
