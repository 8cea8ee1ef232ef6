/*
 * Feeds GetBluetoothInfoUserCase from two subjects, one for connection changes and one for battery
 * flags keyed by device address, plus a history list and a map of last flags, and reads the cached
 * state after each push. The executor runs work on the calling thread and the post-execution
 * thread uses the trampoline scheduler. So each onNext has already updated the cache when it
 * returns. In these tests a true flag shows as low voltage and false as normal.
 */
package com.xiaomi.xiaoailite.domain.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.xiaomi.xiaoailite.domain.bluetooth.model.BluetoothDeviceInfoState;
import com.xiaomi.xiaoailite.domain.bluetooth.model.BluetoothVoltageInfo;
import com.xiaomi.xiaoailite.domain.bluetooth.repo.BluetoothConnectRepo;
import com.xiaomi.xiaoailite.domain.bluetooth.repo.BluetoothVoltageRepo;
import com.xiaomi.xiaoailite.domain.executor.PostExecutionThread;
import com.xiaomi.xiaoailite.domain.executor.ThreadExecutor;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/** The home screen's headset state: connection changes and battery flags of the current device. */
public class GetBluetoothInfoUserCaseTest {
    private final PublishSubject<BluetoothDeviceInfoState> connections = PublishSubject.create();
    private final PublishSubject<HashMap<String, Boolean>> voltages = PublishSubject.create();
    private final HashMap<String, Boolean> lastVoltage = new HashMap<>();
    /**
     * Not final, so a test can replace the history before useCase() builds the use case.
     */
    private List<BluetoothDeviceInfoState.BluetoothDeviceInfo> history = new ArrayList<>();

    private final BluetoothConnectRepo connectRepo = new BluetoothConnectRepo() {
        @Override
        public Observable<BluetoothDeviceInfoState> getBluetoothConnectObservable() {
            return connections;
        }

        @Override
        public List<BluetoothDeviceInfoState.BluetoothDeviceInfo> getHistoryBluetoothWrapList() {
            return history;
        }
    };

    private final BluetoothVoltageRepo voltageRepo = new BluetoothVoltageRepo() {
        @Override
        public Observable<HashMap<String, Boolean>> getDeviceVoltageObservable() {
            return voltages;
        }

        @Override
        public HashMap<String, Boolean> getLastVoltage() {
            return lastVoltage;
        }

        // Does nothing, so flags reach the use case only through the voltages subject or
        // lastVoltage.
        @Override
        public void requestDeviceVoltage() {
        }
    };

    /**
     * Every device built here carries the same two addresses, AA:BB and CC:DD, and differs only in
     * its state.
     */
    private static BluetoothDeviceInfoState.BluetoothDeviceInfo device(BluetoothVoltageInfo state) {
        return new BluetoothDeviceInfoState.BluetoothDeviceInfo(null, "Buds", null, 1, 2,
                "AA:BB", "Buds", state, "CC:DD", false);
    }

    private GetBluetoothInfoUserCase useCase() {
        // Running work inline keeps every push synchronous, which is why the assertions can follow
        // onNext directly.
        ThreadExecutor executor = Runnable::run;
        return new GetBluetoothInfoUserCase(executor, new PostExecutionThread(Schedulers.trampoline()) { },
                connectRepo, voltageRepo);
    }

    @Test
    public void noHistoryMeansNoDevice() {
        history = Collections.emptyList();
        GetBluetoothInfoUserCase useCase = useCase();
        // With empty history the use case reports the NoDevice singleton, and a connection event
        // does not change that.
        assertSame(BluetoothDeviceInfoState.NoDevice.INSTANCE, useCase.getCachedBluetoothInfo());

        connections.onNext(device(BluetoothVoltageInfo.BluetoothNormalState.INSTANCE));
        assertSame(BluetoothDeviceInfoState.NoDevice.INSTANCE, useCase.getCachedBluetoothInfo());
    }

    @Test
    public void connectedDeviceTakesItsLastBatteryFlagAndLaterChanges() {
        history = Collections.singletonList(device(BluetoothVoltageInfo.BluetoothNormalState.INSTANCE));
        // The starting flag is looked up under CC:DD, while later flag changes in this test are
        // matched under AA:BB.
        lastVoltage.put("CC:DD", true);
        GetBluetoothInfoUserCase useCase = useCase();

        connections.onNext(device(BluetoothVoltageInfo.BluetoothNormalState.INSTANCE));
        // The stored true flag overrides the connected device's normal state, so it shows low
        // voltage.
        assertEquals(BluetoothVoltageInfo.BluetoothLowVoltage.INSTANCE,
                ((BluetoothDeviceInfoState.BluetoothDeviceInfo) useCase.getCachedBluetoothInfo()).getBluetoothState());

        HashMap<String, Boolean> charged = new HashMap<>();
        charged.put("AA:BB", false);
        voltages.onNext(charged);
        assertEquals(BluetoothVoltageInfo.BluetoothNormalState.INSTANCE,
                ((BluetoothDeviceInfoState.BluetoothDeviceInfo) useCase.getCachedBluetoothInfo()).getBluetoothState());

        // Flags of other devices leave the current one alone; a connecting device keeps its state.
        HashMap<String, Boolean> other = new HashMap<>();
        other.put("EE:FF", true);
        // A map holding only another address leaves the current device's flag alone. A device that
        // arrives in the connecting state keeps that state instead of taking a battery flag.
        voltages.onNext(other);
        connections.onNext(device(BluetoothVoltageInfo.BluetoothConnectingState.INSTANCE));
        assertEquals(BluetoothVoltageInfo.BluetoothConnectingState.INSTANCE,
                ((BluetoothDeviceInfoState.BluetoothDeviceInfo) useCase.getCachedBluetoothInfo()).getBluetoothState());
    }
}
