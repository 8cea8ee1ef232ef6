/*
 * Drives one pairing attempt. It reads the target device and list position from the view's
 * arguments, subscribes to connection events, asks the connection manager to connect and notes the
 * start time. Events for other devices are ignored. A connected state ends the subscriptions and
 * reports success, and a disconnected state reports failure; each result is also reported with the
 * elapsed pairing time.
 */
package com.xiaomi.bluetooth.ui.presents.connectdevice.dopair;

import android.os.Bundle;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.functions.connect.ConnectionManager;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.functions.ota.OtaHintManager;
import com.xiaomi.bluetooth.report.ReportHelper;
import com.xiaomi.bluetooth.report.ReportManager;
import com.xiaomi.bluetooth.report2.ReportUtils;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.util.DeviceCompareUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class DoPairPresenter extends BasePresenterImpl<DoPairContract.DoPairContractView> implements DoPairContract.DoPairContractPresenter {
    private static final String TAG = "DoPairPresenter";
    /**
     * Set from the bundle in initBundle; while it is null, connectDevice fails at once and the
     * listener ignores every event.
     */
    private BluetoothDeviceExt device;
    /**
     * List position of the device, -1 when the argument is missing; it is passed along with the
     * connect report.
     */
    private int position = -1;

    /**
     * Milliseconds when pairing started; it is zeroed after the page-time report so that report is
     * sent at most once per start.
     */
    private long pairStartTime;

    @Override
    public void initData() {
        // The bundle is read first because both the listener and connectDevice depend on device,
        // and the listener is registered before connecting so a result is not missed.
        initBundle();
        registerConnectionListener();
        connectDevice();

        pairStartTime = System.currentTimeMillis();
    }

    private void connectDevice() {
        if (device != null) {
            ReportUtils.putConnectInfo(device, "scan_connect", "", position);
            ConnectionManager.getInstance().connect(device, true);
        } else {
            mView.onPairFailed();
        }
    }

    private void registerConnectionListener() {
        //获取连接结果
        addDisposable(ConnectionBus.getInstance().register(new Consumer<XmBluetoothDeviceInfo>() {
            @Override
            public void accept(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) throws Exception {
                LogManager.d(TAG, "initDisposable : xmBluetoothDeviceInfo = " + xmBluetoothDeviceInfo);
                if (xmBluetoothDeviceInfo == null || device == null) {
                    return;
                }
                // An event counts for this device if the device objects are equal or if the
                // addresses match through the BLE address comparison.
                if (!device.equals(xmBluetoothDeviceInfo.getBluetoothDeviceExt())
                        && !DeviceCompareUtils.isSameDevice(device.getAddress(), xmBluetoothDeviceInfo.getBleAddress())) {
                    LogManager.d(TAG, "initDisposable : no same device ");
                    return;
                }
                int connectionState = xmBluetoothDeviceInfo.getConnectionState();

                if (DeviceStateUtils.isConnection(connectionState)) {
                    // Clearing the composite disposable drops this subscription, so later events
                    // no longer reach the view; the OTA hint registration cleared here is
                    // registered again in PairSuccessPresenter.onDestroy.
                    mCompositeDisposable.clear();
                    OtaHintManager.getInstance().clearRegister();
                    mView.onPairSuccess(xmBluetoothDeviceInfo);

                    recordPairResult(true, xmBluetoothDeviceInfo);
                } else if (DeviceStateUtils.isDisconnect(connectionState)) {
                    mView.onPairFailed();

                    recordPairResult(false, xmBluetoothDeviceInfo);
                }
            }
        }));
    }

    private void recordPairResult(boolean success, XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        long endTime = System.currentTimeMillis();
        // Elapsed time in ms: for example, start 1000 and end 3500 give 2500. The long difference
        // is cast to int.
        int pairTime = (int) (endTime - pairStartTime);

        // The page-time report is sent only while a start time is recorded, and zeroing the start
        // time afterwards stops repeats for the same start.
        if (pairStartTime > 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("result", success ? "success" : "fail");

            ReportManager.getInstance().record("bluetooth_connect",
                    "pair_page",
                    pairTime, params);

            pairStartTime = 0;
        }

        HashMap<String, String> pairParams = new HashMap<>();
        pairParams.put("param_pair_time", String.valueOf(pairTime));
        if (success) {
            ReportManager.getInstance().record("bluetooth_connect", "pair_success", pairParams);
            //上报设备首次配对成功
            ReportManager.getInstance().record("bluetooth", "device_first_pair_success");
        } else {
            ReportManager.getInstance().record("bluetooth_connect", "pair_fail", pairParams);
            //配对失败数据
            HashMap<String, String> hashMap = new HashMap<>();
            // The failure report uses the raw connection state as its error code.
            hashMap.put("error_code", xmBluetoothDeviceInfo.getConnectionState() + "");
            ReportManager.getInstance().record("bluetooth", "device_pair_failed", hashMap);
            //记录错误页面来源
            ReportHelper.errorPageOrigin("pair");
        }
    }

    private void initBundle() {
        // Reads the keys written by DoPairFragment.newInstance; the vid and pid in the same bundle
        // are not read here.
        Bundle bundle = mView.getViewBundle();
        position = bundle.getInt("bluetooth_position", -1);
        device = bundle.getParcelable("bluetooth_device");
        LogManager.d(TAG, "initBundle : mBluetoothDevice = " + device);
    }
}
