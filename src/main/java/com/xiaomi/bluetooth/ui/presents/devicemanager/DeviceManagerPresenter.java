/*
 * Relays the shared Bluetooth device list and electric-info updates to a View2, without any remote
 * fetch. In onCreated, observers are registered against the view's lifecycle owner, and a refresh
 * is requested when the shared list has never been set. Each onResume asks
 * SynchronizationBluetoothManage to sync its model.
 */
package com.xiaomi.bluetooth.ui.presents.devicemanager;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmElectricInfo;
import com.xiaomi.bluetooth.functions.connect.SynchronizationBluetoothManage;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.functions.livedata.ElectricLiveData;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceManagerPresenter extends BasePresenterImpl<DeviceManagerContract.View2> implements DeviceManagerContract.Presenter {
    private static final String TAG = "DeviceManagerPresenter";

    private void initObservers() {
        observeConnectList();
        observeElectric();
    }

    /**
     * Every change of the shared list replaces the view's data wholesale.
     */
    private void observeConnectList() {
        ConnectionListLiveData.getInstance().observe(view.getLifecycleOwner(),
                new Observer<ArrayList<XmBluetoothDeviceInfo>>() {
                    @Override
                    public void onChanged(ArrayList<XmBluetoothDeviceInfo> xmBluetoothDeviceInfos) {
                        LogManager.d(TAG,
                                "initConnectListChange : xmBluetoothDeviceInfos = " + xmBluetoothDeviceInfos);
                        view.notifyDataChange(xmBluetoothDeviceInfos);
                    }
                });
        // A null value means no list has been loaded, so a refresh is requested; an existing empty
        // list does not trigger one.
        if (ConnectionListLiveData.getInstance().getValue() == null) {
            LogManager.d(TAG,
                    "initConnectListChange : need init");
            ConnectionListLiveData.getInstance().refreshConnectList();
        }
    }

    private void observeElectric() {
        ElectricLiveData.getInstance().observe(view.getLifecycleOwner(),
                new Observer<HashMap<BluetoothDeviceExt, XmElectricInfo>>() {
                    @Override
                    public void onChanged(HashMap<BluetoothDeviceExt, XmElectricInfo> bluetoothDeviceExtXmElectricInfoHashMap) {
                        // Electric-info changes lead to a redraw only when the current list is
                        // non-empty; a null list counts as empty here.
                        if (ObjectUtils.isNotEmpty(ConnectionListLiveData.getInstance().getValue())) {
                            view.notifyDataChange();
                        }
                    }
                });
    }

    private void initExtra() {

    }

    @Override
    public void onCreated() {
        super.onCreated();
        initObservers();
        initExtra();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so returning to the screen syncs again.
        SynchronizationBluetoothManage.getInstance().synchronizationModel();
    }
}
