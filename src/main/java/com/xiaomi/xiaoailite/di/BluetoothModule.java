/*
 * Supplies the Bluetooth bindings: each repository method builds a fresh implementation, and the
 * use-case method combines both repositories with the thread executor and the post-execution
 * thread.
 */
package com.xiaomi.xiaoailite.di;

import com.xiaomi.xiaoailite.data.bluetooth.BluetoothConnectRepoImpl;
import com.xiaomi.xiaoailite.data.bluetooth.BluetoothVoltageRepoImpl;
import com.xiaomi.xiaoailite.di.qualifier.DomainQualifier;
import com.xiaomi.xiaoailite.domain.executor.PostExecutionThread;
import com.xiaomi.xiaoailite.domain.executor.ThreadExecutor;
import com.xiaomi.xiaoailite.domain.bluetooth.GetBluetoothInfoUserCase;
import com.xiaomi.xiaoailite.domain.bluetooth.repo.BluetoothConnectRepo;
import com.xiaomi.xiaoailite.domain.bluetooth.repo.BluetoothVoltageRepo;

import dagger.Module;
import dagger.Provides;

@Module
class BluetoothModule {

    @DomainQualifier
    @Provides
    static BluetoothConnectRepo provideBluetoothConnectRepo() {
        return new BluetoothConnectRepoImpl();
    }

    @DomainQualifier
    @Provides
    static BluetoothVoltageRepo provideBluetoothVoltageRepo() {
        return new BluetoothVoltageRepoImpl();
    }

    /**
     * Parameters arrive as voltage then connect, while the use-case constructor takes connect then
     * voltage, so they are passed on swapped; keep both orders aligned when editing either
     * signature.
     */
    @Provides
    static GetBluetoothInfoUserCase provideGetBluetoothUserCase(final ThreadExecutor threadExecutor, final PostExecutionThread postExecutionThread,
                                                            BluetoothVoltageRepo bluetoothVoltageRepo, BluetoothConnectRepo bluetoothConnectRepo) {
        return new GetBluetoothInfoUserCase(threadExecutor, postExecutionThread, bluetoothConnectRepo, bluetoothVoltageRepo);
    }

}
