/*
 * Keeps a low-battery flag for each device address by observing ElectricLiveData from construction
 * onward. Every update is merged into one shared map, which is then pushed through a
 * BehaviorSubject and is also returned directly by getLastVoltage.
 */
package com.xiaomi.xiaoailite.data.bluetooth;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.beans.bean.XmElectricInfo;
import com.xiaomi.bluetooth.functions.livedata.ElectricLiveData;
import com.xiaomi.xiaoailite.domain.bluetooth.repo.BluetoothVoltageRepo;
import com.xiaomi.xiaoailite.utils.SchedulersUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Set;

public class BluetoothVoltageRepoImpl implements BluetoothVoltageRepo {
    public static final String TAG = "BluetoothDeviceVoltageRepository";

    private BehaviorSubject<HashMap<String, Boolean>> voltageSubject = BehaviorSubject.create();
    /**
     * Entries are added or overwritten and never removed, so devices seen earlier keep their last
     * flag.
     */
    private HashMap<String, Boolean> lastVoltageMap = new HashMap<>();

    public BluetoothVoltageRepoImpl() {
        ElectricLiveData.getInstance().observeForever(this::updateVoltages);
    }

    /**
     * A null update is ignored and nothing is emitted.
     */
    private void updateVoltages(HashMap<BluetoothDeviceExt, XmElectricInfo> deviceVoltages) {
        if (deviceVoltages != null) {
            final Set<BluetoothDeviceExt> bluetoothDeviceExts = deviceVoltages.keySet();
            for (BluetoothDeviceExt device : bluetoothDeviceExts) {
                // The flag is read through getInfo on the LiveData singleton rather than from the
                // incoming map's value; devices with no info keep their previous entry.
                XmElectricInfo electricInfo = ElectricLiveData.getInstance().getInfo(device);
                if (electricInfo != null) {
                    lastVoltageMap.put(device.getDeviceByChannel().getAddress(), electricInfo.isLowBattery());
                }
            }
            // The same map instance is emitted on every update, so subscribers see later changes
            // made to it.
            voltageSubject.onNext(lastVoltageMap);
        }
    }

    @Override
    public Observable<HashMap<String, Boolean>> getDeviceVoltageObservable() {
        return voltageSubject.compose(SchedulersUtils.INSTANCE.ioToMainObservableTransformer());
    }

    @Override
    public HashMap<String, Boolean> getLastVoltage() {
        // This returns the live map itself, the same object that the subject emits.
        return lastVoltageMap;
    }

    @Override
    public void requestDeviceVoltage() {
    }
}
