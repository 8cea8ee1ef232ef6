/*
 * Connects the find-device screen to one device and a FindDeviceRepository. init reads the device
 * from the intent, picks the repository and shows the name and icon. It derives which choices are
 * usable, then subscribes to connection changes, battery updates and device-reported find states;
 * these reach the view through applyConnectState or updateChooseStatus. Taps come back through
 * updateFindChoose, which, when starting, first asks the repository whether it may, and only then
 * confirms to the view and sends the command. The device and voltageCount are shared by all these
 * callbacks.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.finddevice;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmElectricInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.functions.config.command.DeviceStateConfig;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.functions.livedata.ElectricLiveData;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.DeviceModel;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.HashMap;

public class FindDevicePresenter extends BasePresenterImpl<FindDeviceContract.FindDeviceViewContract> implements FindDeviceContract.FindDevicePresenterContract {
    private XmBluetoothDeviceInfo device;
    private static final String TAG = "FindDevicePresenter";
    private FindDeviceRepository repository;
    /**
     * Number of voltage entries seen at the last applyConnectState; a battery update with a
     * different count makes the choices be worked out again. Starts at 0.
     */
    private int voltageCount;

    private void subscribeEvents() {
        // Only events equal to this screen's device pass. The stored device's state is updated
        // first, so later calls to applyConnectState from the battery observer read the new state.
        addDisposable(ConnectionBus.getInstance().register().filter(new Predicate<XmBluetoothDeviceInfo>() {
            public boolean test(XmBluetoothDeviceInfo deviceInfo) {
                return deviceInfo.equals(device);
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<XmBluetoothDeviceInfo>() {
            public void accept(XmBluetoothDeviceInfo deviceInfo) {
                device.setConnectionState(deviceInfo.getConnectionState());
                FindDevicePresenter.this.applyConnectState(deviceInfo.getConnectionState());
            }
        }).subscribe());
        // Tied to the view's lifecycle owner, so updates stop when the screen goes away.
        ElectricLiveData.getInstance().observe(baseView.getLifecycleOwner(), new Observer<HashMap<BluetoothDeviceExt, XmElectricInfo>>() {
            public void onChanged(HashMap<BluetoothDeviceExt, XmElectricInfo> infoHashMap) {
                if (device == null) {
                    return;
                }
                XmElectricInfo electricInfo = infoHashMap.get(device.getBluetoothDeviceExt());
                // Reacting only to a change in the count avoids redoing the choices on every
                // battery update. Example: while connected, a first update with two entries and
                // voltageCount 0 calls applyConnectState, which stores 2.
                if (electricInfo != null && CollectionUtils.size(electricInfo.getVoltageInfos()) != voltageCount) {
                    FindDevicePresenter.this.applyConnectState(device.getConnectionState());
                }
            }
        });
        // repository stays null when no device came with the intent, and the device-state stream
        // is then skipped.
        if (repository != null) {
            addDisposable(repository.initObserver(device).doOnNext(new Consumer<DeviceStateConfig>() {
                public void accept(DeviceStateConfig deviceStateConfig) {
                    LogManager.d(TAG, "initObserver : deviceConfigFindDevice = " + deviceStateConfig);
                    baseView.updateChooseStatus(deviceStateConfig);
                }
            }).subscribe());
        }
    }

    /**
     * The connection icon is set first, then the choices: disconnected disables all of them, and
     * connected without voltage data leaves them as they are.
     */
    private void applyConnectState(int state) {
        baseView.setConnectState(state);
        //蓝牙连接状态
        if (DeviceStateUtils.isConnection(state)) {
            //查询电量
            XmElectricInfo electricInfo = ElectricLiveData.getInstance().getInfo(device.getBluetoothDeviceExt());
            if (electricInfo == null || !ObjectUtils.isNotEmpty(electricInfo.getVoltages())) {
                return;
            }
            voltageCount = electricInfo.getVoltageInfos().size();
            int[] volttages = electricInfo.getVoltages();
            // A 255 in the first entry offers only the right choice, and a 255 in the second
            // offers only the left; otherwise all three are offered. Example: voltages {255, 80}
            // give TYPE_RIGHT.
            if (volttages[0] == 255) {
                baseView.setFindChooseStatus(FindDeviceConstants.TYPE_RIGHT);
            } else if (volttages[1] == 255) {
                baseView.setFindChooseStatus(FindDeviceConstants.TYPE_LEFT);
            } else {
                baseView.setFindChooseStatus(FindDeviceConstants.TYPE_ALL);
            }
        } else {
            //蓝牙断开链接状态
            baseView.setFindChooseStatus(FindDeviceConstants.STATE_DISCONNECTED);
        }
    }

    private void showDeviceInfo() {
        // Without extra info only a retry toast appears and applyConnectState is not called, so
        // the grid states are left as built.
        GetAllDeviceListInfo.Extra extra = device.getDeviceExtraInfo();
        if (extra == null) {
            ToastUtils.showShort(R.string.bluetooth_retry);
        } else {
            baseView.setDeviceInfo(device.getName(),
                    DeviceInfoUtils.getDeviceIcon(extra, device.getBluetoothDeviceExt().getColorType()));
            applyConnectState(device.getConnectionState());
        }
    }

    @Override
    public void updateFindChoose(final int deviceType, final int antherType, final int state) {
        // Without a repository nothing is sent, even though the activity has already changed the
        // grid.
        if (repository == null) {
            return;
        }
        // Starting goes through canOpenFindDevice. If it yields false, the filter drops the value
        // and resets antherType on the device, because the activity already cleared that item. If
        // it yields true, the view marks the item chosen and the command is sent.
        if (state == FindDeviceConstants.STATE_CHOOSE) {
            addDisposable(repository.canOpenFindDevice(device)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(new Predicate<Boolean>() {
                        public boolean test(Boolean canOpen) {
                            //设置不开始，但是UI上已经恢复原状
                            if (!canOpen && antherType != -1) {
                                addDisposable(repository.updateFindDeviceState(antherType, FindDeviceConstants.STATE_NORMAL,
                                        device));
                            }
                            return canOpen;
                        }
                    }).subscribe(new Consumer<Boolean>() {
                        public void accept(Boolean aBoolean) {
                            baseView.updateChooseOpenSuccess(deviceType);
                            addDisposable(repository.updateFindDeviceState(deviceType, state, device));
                        }
                    }));
            return;
        }
        // Deselecting is sent straight away.
        addDisposable(repository.updateFindDeviceState(deviceType, state, device));
    }

    @Override
    public void onCreated() {
        super.onCreated();
        init();
    }

    public void init() {
        // Uses the key that FindDeviceActivity.startActivity writes.
        device = baseView.getViewIntent().getParcelableExtra("bluetooth_device");
        if (device != null) {
            // Devices matched by DeviceModel.isTw101 or isTw100 get FindDeviceServiceImpl; all
            // others get FindDeviceRepositoryImpl.
            repository = DeviceModel.isTw101(device.getVid(), device.getPid())
                    || DeviceModel.isTw100(device.getVid(), device.getPid()) ? new FindDeviceServiceImpl() : new FindDeviceRepositoryImpl();
        }
        if (device != null) {
            showDeviceInfo();
        }
        // Runs even when device is null; by the equals contract the connection filter then passes
        // nothing, and the battery observer returns early.
        subscribeEvents();
    }

    @Override
    public void onDestroy() {
        // Asks the repository to reset the device's find state as the screen closes; for
        // FindDeviceRepositoryImpl that means type all with state normal.
        if (repository != null) {
            addDisposable(repository.onUiDestroy(device));
        }
        super.onDestroy();
    }
}
