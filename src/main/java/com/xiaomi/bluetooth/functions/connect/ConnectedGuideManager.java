/*
 * Decides when to show a post-connection guide for a newly connected device and records, per
 * classic address, how far that guide has got. deviceConnected queues devices on pendingDevices
 * and posts to a main-thread handler. The handler either opens LiteScanDialogActivity (in
 * foreground, or whenever CommonUtils.isXiaoLite() is true) or posts a notification (in
 * background). App foreground and background changes, observed from the constructor, re-show or
 * dismiss the dialog, and deviceDisconnect dismisses a dialog opened for a device that went away.
 * Progress is an int in the "device_statues_data" store: 0 by default, 1 once the dialog stage is
 * handled, 2 once the details stage is.
 */
package com.xiaomi.bluetooth.functions.connect;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;
import com.xiaomi.bluetooth.beans.bean.ShowNotificationInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.device.action.DeviceAction;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.scandialog.LiteScanDialogActivity;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.ui.notification.guide.ConnectGuideNotification;
import com.xiaomi.bluetooth.util.AppStateMonitor;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

import java.util.List;
import java.util.Stack;

import io.reactivex.functions.Consumer;

public class ConnectedGuideManager {
    private static final String TAG = "ConnectedGuideManager";

    /**
     * Stored progress levels; a stored value below a level means that stage is still due. For
     * example, stored 1 means the dialog stage is done but the details stage is not.
     */
    private static final int DIALOG_GUIDE_STATUS = 1;
    private static final int DETAILS_GUIDE_STATUS = 2;

    private static final int MSG_CONNECTED = 0x10;
    private static final int MSG_SHOW_DIALOG = 0x11;
    private static final int MSG_DISMISS = 0x12;
    private static final int MSG_DISCONNECT = 0x13;
    /**
     * Written through setCanShowGuide and volatile, so the handler and callers of deviceConnected
     * see the latest value. When false, connections only mark the dialog stage done and queued
     * devices are discarded.
     */
    private volatile boolean canShowGuide = true;
    /**
     * Starts true and is toggled by the app-state subscription; dispatchGuide reads it to choose
     * between dialog and notification.
     */
    private boolean isForeground = true;
    /**
     * Device picked for the dialog but not yet launched. It is cleared once the activity starts or
     * the device disconnects, and pushed back onto pendingDevices when the app goes to background
     * so it can be offered again.
     */
    private XmBluetoothDeviceInfo currentDevice;
    /**
     * Used as a stack, so the most recently connected device is popped first, and every consumer
     * clears it after popping. Also serves as the lock object.
     */
    private final Stack<XmBluetoothDeviceInfo> pendingDevices = new Stack<>();
    private boolean showNotify;

    /**
     * Bound to the main looper, so every guide step below runs on the UI thread in posting order.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void dispatchMessage(Message msg) {
            // super runs first; with no message callback or handleMessage override it adds
            // nothing, and the switch then routes by what.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_CONNECTED:
                    dispatchGuide();
                    break;
                case MSG_SHOW_DIALOG:
                    showDeviceGuide();
                    break;
                case MSG_DISCONNECT:
                    handleDisconnectMessage(msg);
                    break;
                case MSG_DISMISS:
                    dismissDevice();
                    break;
            }
        }
    };

    /**
     * Only finishes the dialog if it is showing; currentDevice and the stack are left untouched.
     */
    private void dismissDevice() {
        LogManager.d(TAG, "dismissDevice");
        synchronized (pendingDevices) {
            if(LiteScanDialogActivity.isShow()){
                LiteScanDialogActivity.needFinish();
            }
        }
    }

    /**
     * Runs on the main thread for a device that deviceDisconnect found queued or current. If the
     * dialog is not showing, it only forgets the device when that device was awaiting launch. If
     * the dialog is showing, it is dismissed only when it was opened for this same
     * BluetoothDeviceExt.
     */
    private void handleDisconnectMessage(Message message) {
        XmBluetoothDeviceInfo deviceInfo = (XmBluetoothDeviceInfo) message.obj;
        boolean validExt = deviceInfo != null && deviceInfo.getBluetoothDeviceExt() != null;
        if (!validExt) {
            return;
        }
        if(!LiteScanDialogActivity.isShow()){
            if (deviceInfo.equals(currentDevice)) {
                currentDevice = null;
            }
            return;
        }
        if(deviceInfo.getBluetoothDeviceExt().equals(LiteScanDialogActivity.getConnectExt())){
            currentDevice = null;
            handler.sendEmptyMessage(MSG_DISMISS);
        }
    }

    /**
     * key is a classic address; BluetoothUtils.createConnectedGuideKey turns it into the same
     * store key the need* methods read.
     */
    private void saveGuideState(String key, int state) {
        NamedDataStore
                .getInstance("device_statues_data")
                .put(BluetoothUtils.createConnectedGuideKey(key), state);
    }

    /**
     * The single instance is built lazily by InstanceHolder, so this subscription is made once.
     */
    private ConnectedGuideManager() {
        AppStateMonitor
                .getInstance()
                .registerAppStatusChangedListener()
                .doOnNext(new Consumer<AppStateMonitor.AppState>() {
                    @Override
                    public void accept(AppStateMonitor.AppState appState) {
                        if (appState instanceof AppStateMonitor.AppState.Foreground) {
                            LogManager.d(TAG, "onForeground");
                            isForeground = true;
                            // Gives a device re-queued on the way to background, if any, another
                            // chance at the dialog.
                            handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                        } else {
                            LogManager.d(TAG, "onBackground");
                            isForeground = false;
                            // Re-queues a device whose dialog never launched so the foreground
                            // branch can pop it again.
                            if (currentDevice != null) {
                                pendingDevices.push(currentDevice);
                            }
                            handler.sendEmptyMessage(MSG_DISMISS);
                        }
                    }
                })
                .subscribe();
    }

    /**
     * Called only for MSG_CONNECTED. With CommonUtils.isXiaoLite() true, the dialog path is taken
     * even in background.
     */
    private void dispatchGuide() {
        boolean shouldShowPopup = isForeground || CommonUtils.isXiaoLite();
        if (shouldShowPopup) {
            handler.sendEmptyMessage(MSG_SHOW_DIALOG);
        } else {
            showNotificationGuide();
        }
    }

    private void showDeviceGuide() {
        // With guides disabled, the queue and the current device are discarded, so nothing shows
        // later when guides are re-enabled.
        if (!canShowGuide) {
            LogManager.d(TAG, "showDeviceGuide : device no need guide");
            currentDevice = null;
            pendingDevices.clear();
            return;
        }
        synchronized (pendingDevices) {
            if (pendingDevices.isEmpty()) {
                return;
            }
            // pop takes the newest device. For example, if A and then B connect before this runs,
            // B is shown and A is dropped; A keeps stored progress 0, so it is offered again on
            // its next connection.
            currentDevice = pendingDevices.pop();
            // Marks the dialog stage done before the launch attempt, so a later connection won't
            // re-queue this device even if no dialog appears.
            updateDialogGuide(currentDevice);
            // clear cache
            pendingDevices.clear();
            showDialogIfAllowed();
        }
    }

    /**
     * Background counterpart of showDeviceGuide: pops the newest device and posts a
     * ConnectGuideNotification only when its DeviceAction reports canUpdateDevice() as false. The
     * notification carries whether the details stage is still due, and the dialog stage is marked
     * done either way.
     */
    private void showNotificationGuide() {
        LogManager.d(TAG, "showNotification");
        synchronized (pendingDevices) {
            if (pendingDevices.isEmpty()) {
                return;
            }
            XmBluetoothDeviceInfo device = pendingDevices.pop();
            DeviceAction deviceAction = DeviceActionManager
                    .getInstance()
                    .getAction(device);
            if (!deviceAction.canUpdateDevice()) {
                LogManager.d(TAG, "showNotification : device need ota");
                setShowNotify(true);
                ConnectGuideNotification notification = new ConnectGuideNotification();
                ShowNotificationInfo showNotification = new ShowNotificationInfo(device)
                        .setNeedGuide(needGuideInDetails(device));
                notification.showNotification(showNotification);
            }
            updateDialogGuide(device);
            // clear cache
            pendingDevices.clear();
        }
    }


    /**
     * When CommonUtils.isXiaoLite() is false, a live top activity is required; without one,
     * currentDevice is kept for a later attempt.
     */
    private void showDialogIfAllowed() {
        if (CommonUtils.isXiaoLite()) {
            showPendingDialog();
            return;
        }
        Activity topActivity = ActivityUtils.getTopActivity();
        if (!ActivityUtils.isActivityAlive(topActivity)) {
            return;
        }
        showPendingDialog();
    }

    private void showPendingDialog() {
        // If the dialog is already showing, currentDevice stays set instead of launching over the
        // existing dialog.
        if(currentDevice != null && !LiteScanDialogActivity.isShow()){
            LiteScanDialogActivity.startActivity(currentDevice.getBluetoothDeviceExt(),true);
            currentDevice = null;
        }
    }

    public static ConnectedGuideManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ConnectedGuideManager INSTANCE = new ConnectedGuideManager();
    }

    /**
     * Entry point from ConnectionManager for each new connection. It queues the device only when
     * its stored progress is 0, and the handler then picks the display route; with guides disabled
     * it just records the dialog stage as done.
     */
    public void deviceConnected(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        LogManager.d(TAG, "deviceConnected");
        if (!canShowGuide) {
            updateDialogGuide(xmBluetoothDeviceInfo);
            return;
        }
        synchronized (pendingDevices) {
            if (!needGuideInDialog(xmBluetoothDeviceInfo)) {
                LogManager.d(TAG, "deviceConnected : device is not need guide");
                return;
            }
            pendingDevices.push(xmBluetoothDeviceInfo);
            handler.sendEmptyMessage(MSG_CONNECTED);
        }
    }

    /**
     * Posts MSG_DISCONNECT only when the device was still queued or is currentDevice; any other
     * disconnect is ignored. XmBluetoothDeviceInfo.equals decides the match.
     */
    public void deviceDisconnect(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        LogManager.d(TAG, "deviceDisconnect");
        if(!canShowGuide){
            return;
        }
        synchronized (pendingDevices) {
            boolean remove = pendingDevices.remove(xmBluetoothDeviceInfo);
            if(!remove) {
                if (!xmBluetoothDeviceInfo.equals(currentDevice)) {
                    return;
                }
            }
            Message message=  Message.obtain();
            message.what = MSG_DISCONNECT;
            message.obj = xmBluetoothDeviceInfo;
            handler.sendMessage(message);
        }
    }

    /**
     * True only when the device is connected, has a classic address, and has an entry from
     * getDeviceModelInfo(900) with function id 9001 whose guide description enables the guide at a
     * minimum version no higher than the device's version code. Its DeviceAction must also not
     * report canUpdateDevice(). Example: a required version of 5 against a reported 4 gives false;
     * with no target info the version code is -1, so any requirement of 0 or more fails.
     */
    public boolean deviceSupportGuide(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        if (xmBluetoothDeviceInfo == null ||
                TextUtils.isEmpty(xmBluetoothDeviceInfo.getClassicAddress())) {
            LogManager.d(TAG, "deviceSupportGuide : device is error");
            return false;
        }
        if(!DeviceStateUtils.isConnection(xmBluetoothDeviceInfo.getConnectionState())){
            LogManager.d(TAG, "deviceSupportGuide : device is disconnect");
            return false;
        }
        boolean supportGuide = false;
        boolean guideFound = false;
        List<DeviceModelInfo> deviceDescriptionAsserts = xmBluetoothDeviceInfo
                .getDeviceModelInfo(900);
        // Only the first matching entry counts, because the loop breaks after it.
        for (DeviceModelInfo dModelInfo : deviceDescriptionAsserts) {
            if (dModelInfo.getFunctionId() != 9001
                    || dModelInfo.getConnectGuideDescription() == null) {
                continue;
            }
            BaseModelDescription.ModelDescriptionConnectGuide guideDescription = dModelInfo.getConnectGuideDescription();
            GetTargetInfoResponse getTargetInfoResponse = xmBluetoothDeviceInfo.getGetTargetInfoResponse();
            int versionCode = -1;
            if (getTargetInfoResponse != null) {
                versionCode = getTargetInfoResponse.getVersionCode();
            }
            guideFound = true;
            supportGuide = (guideDescription != null) &&
                    guideDescription.isIsSupportGuide() &&
                    (guideDescription.getSupportDeviceVersion() <= versionCode);
            break;
        }
        if (!guideFound) {
            return false;
        }
        if (supportGuide) {
            DeviceAction deviceAction = DeviceActionManager.getInstance()
                    .getAction(xmBluetoothDeviceInfo);
            if (deviceAction != null && deviceAction.canUpdateDevice()) {
                LogManager.d(TAG, "deviceSupportGuide : device need ota");
                return false;
            }
        } else {
            LogManager.d(TAG, "deviceSupportGuide : device no need guide");
        }
        return supportGuide;
    }

    public boolean isShowNotify() {
        return showNotify;
    }

    /**
     * True when the guide is supported and stored progress is 0 or 1.
     */
    public boolean needGuideInDetails(XmBluetoothDeviceInfo deviceInfo) {
        LogManager.d(TAG, "needGuideInDetails");
        if (!deviceSupportGuide(deviceInfo)) {
            return false;
        }
        String mac = deviceInfo.getClassicAddress();
        int guideStatus = NamedDataStore
                .getInstance("device_statues_data")
                .getInt(BluetoothUtils.createConnectedGuideKey(mac), 0);
        return guideStatus < DETAILS_GUIDE_STATUS;
    }

    /**
     * True only when stored progress is 0; no support check is made here.
     */
    public boolean needGuideInDialog(XmBluetoothDeviceInfo deviceInfo) {
        LogManager.d(TAG, "needGuideInDialog");
        String mac = deviceInfo.getClassicAddress();
        int guideStatus = NamedDataStore
                .getInstance("device_statues_data")
                .getInt(BluetoothUtils.createConnectedGuideKey(mac), 0);
        return guideStatus < DIALOG_GUIDE_STATUS;
    }

    public void setCanShowGuide(boolean canShowGuide) {
        this.canShowGuide = canShowGuide;
    }

    public void setShowNotify(boolean showNotify) {
        this.showNotify = showNotify;
    }

    /**
     * Writes 2 only while the details stage is due, which also requires support.
     */
    public void updateDetailsGuide(XmBluetoothDeviceInfo deviceInfo) {
        if (needGuideInDetails(deviceInfo)) {
            saveGuideState(deviceInfo.getClassicAddress(), DETAILS_GUIDE_STATUS);
        }
    }

    /**
     * Writes 1 only when progress is 0, so a device already at 2 is never moved back to 1.
     */
    public void updateDialogGuide(XmBluetoothDeviceInfo deviceInfo) {
        if (needGuideInDialog(deviceInfo)) {
            saveGuideState(deviceInfo.getClassicAddress(), DIALOG_GUIDE_STATUS);
        }
    }
}
