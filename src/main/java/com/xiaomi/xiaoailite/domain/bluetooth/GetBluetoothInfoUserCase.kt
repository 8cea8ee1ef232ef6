/*
 * Keeps one replayable "current Bluetooth device" state by merging connection events from the
 * connect repo with low-battery maps from the voltage repo. The constructor seeds the subject from
 * the first history entry, or with NoDevice. It then starts two subscriptions that feed the same
 * subject. Connection changes get the last known low-voltage flag attached. Voltage maps are
 * applied only when one of their keys matches the current device's BLE or classic address. Every
 * emit goes through emitBluetoothDevice, which publishes NoDevice whenever the history list is
 * null or empty.
 */
package com.xiaomi.xiaoailite.domain.bluetooth

import android.text.TextUtils
import com.xiaomi.xiaoailite.domain.executor.PostExecutionThread
import com.xiaomi.xiaoailite.domain.executor.ThreadExecutor
import com.xiaomi.xiaoailite.domain.usecase.ObservableUseCase
import com.xiaomi.xiaoailite.domain.bluetooth.model.BluetoothDeviceInfoState
import com.xiaomi.xiaoailite.domain.bluetooth.model.BluetoothVoltageInfo
import com.xiaomi.xiaoailite.domain.bluetooth.repo.BluetoothConnectRepo
import com.xiaomi.xiaoailite.domain.bluetooth.repo.BluetoothVoltageRepo
import com.xiaomi.xiaoailite.utils.log.Logger2
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * 获取蓝牙信息的use case
 */
class GetBluetoothInfoUserCase(
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread,
    private val bluetoothConnectRepo: BluetoothConnectRepo,
    val bluetoothVoltageRepo: BluetoothVoltageRepo
) : ObservableUseCase<BluetoothDeviceInfoState?, Void>(threadExecutor, postExecutionThread) {
    companion object {
        const val TAG = "GetBluetoothInfoUserCase"
    }

    /**
     * Holds the latest state. The init block pushes a value before either subscription starts, so
     * the blockingFirst calls below return the stored value at once instead of waiting.
     */
    private val currentDeviceSubject = BehaviorSubject.create<BluetoothDeviceInfoState?>()

    init {
        // Only the first history entry is used as the starting device. It is published as-is,
        // without voltage lookup, until a connection or voltage event arrives.
        val historyInfo = bluetoothConnectRepo.historyBluetoothWrapList
        if (historyInfo != null && historyInfo.isNotEmpty()) {
            emitBluetoothDevice(historyInfo[0], "history")
        } else {
            currentDeviceSubject.onNext(BluetoothDeviceInfoState.NoDevice)
        }

        // 蓝牙连接状态变化 更新对应的电量信息（上一次的）
        // 然后更新当前设备状态（切换连接、连接、断开等）
        bluetoothConnectRepo.bluetoothConnectObservable
            .map { updateVoltageInfo(it) }
            .subscribe { emitBluetoothDevice(it, "Connection Change") }

        // 监听电量的变化, 电量会关联低电量状态
        // 只有电量变化包含当前设备的时候才更新电量信息
        bluetoothVoltageRepo.deviceVoltageObservable
            .filter { hasVoltageForCurrentDevice(it) }
            .map { applyDeviceVoltages(it) }
            .subscribe { emitBluetoothDevice(it, "Voltage change") }
    }

    /**
     * 更新设备的蓝牙信息[BluetoothDeviceInfoState]带上上一次的电量信息
     */
    private fun updateVoltageInfo(deviceInfo: BluetoothDeviceInfoState): BluetoothDeviceInfoState {
        return when (deviceInfo) {
            is BluetoothDeviceInfoState.NoDevice -> {
                Logger2.e(TAG, "WTF: no device connect bug get voltage")
                BluetoothDeviceInfoState.NoDevice
            }
            is BluetoothDeviceInfoState.BluetoothDeviceInfo -> {
                // The BLE address is looked up first and the classic address is used as a
                // fallback. If neither key exists, isLowVoltage stays null, and `== true` then
                // treats the device as not low.
                val voltageMap = bluetoothVoltageRepo.lastVoltage
                var isLowVoltage = voltageMap[deviceInfo.bluetoothBleAddress]
                if (isLowVoltage == null) {
                    isLowVoltage = voltageMap[deviceInfo.deviceClassicAddress]
                }

                BluetoothDeviceInfoState.BluetoothDeviceInfo.updateBluetoothVoltage(
                    deviceInfo,
                    getBluetoothState(deviceInfo, isLowVoltage == true)
                )
            }
        }
    }

    /**
     * Only the low and normal states are recomputed from the flag; connecting, waiting and
     * not-connected pass through unchanged. Example: a device in BluetoothNormalState with
     * isLowVoltage true becomes BluetoothLowVoltage, while the same flag on BluetoothWaitState
     * keeps BluetoothWaitState.
     */
    private fun getBluetoothState(
        deviceInfo: BluetoothDeviceInfoState,
        isLowVoltage: Boolean
    ): BluetoothVoltageInfo {
        return when (deviceInfo) {
            is BluetoothDeviceInfoState.NoDevice -> BluetoothVoltageInfo.BluetoothNotConnected
            is BluetoothDeviceInfoState.BluetoothDeviceInfo -> when (deviceInfo.bluetoothState) {
                BluetoothVoltageInfo.BluetoothNotConnected -> BluetoothVoltageInfo.BluetoothNotConnected
                BluetoothVoltageInfo.BluetoothLowVoltage,
                BluetoothVoltageInfo.BluetoothNormalState -> convertDeviceVoltage(isLowVoltage)
                BluetoothVoltageInfo.BluetoothConnectingState -> BluetoothVoltageInfo.BluetoothConnectingState
                BluetoothVoltageInfo.BluetoothWaitState -> BluetoothVoltageInfo.BluetoothWaitState
            }
        }
    }

    private fun convertDeviceVoltage(isLowVoltage: Boolean): BluetoothVoltageInfo {
        return if (isLowVoltage) {
            BluetoothVoltageInfo.BluetoothLowVoltage
        } else {
            BluetoothVoltageInfo.BluetoothNormalState
        }
    }

    /**
     * The history list is checked on every emit, so an empty or null history overrides the
     * incoming state with NoDevice, even for a connected device from a connection event.
     */
    private fun emitBluetoothDevice(bluetoothInfo: BluetoothDeviceInfoState, msg: String) {
        Logger2.d(TAG, "[emitBluetoothDevice] bluetoothInfo $bluetoothInfo for $msg")
        val historyInfo = bluetoothConnectRepo.historyBluetoothWrapList
        if (historyInfo == null || historyInfo.isEmpty()) {
            currentDeviceSubject.onNext(BluetoothDeviceInfoState.NoDevice)
        } else {
            currentDeviceSubject.onNext(bluetoothInfo)
        }
    }

    /**
     * 当前是连接的设备的蓝牙才更新电量信息，否则就不用管了
     */
    private fun hasVoltageForCurrentDevice(deviceMap: HashMap<String, Boolean>): Boolean {
        // Reads the value currently held by the subject; because it is a BehaviorSubject that
        // already holds a value, this does not block.
        val deviceInfo = currentDeviceSubject.blockingFirst()
        return if (deviceInfo == null) {
            // 当前没有设备信息，不用更新
            false
        } else {
            when (deviceInfo) {
                is BluetoothDeviceInfoState.NoDevice -> {
                    Logger2.e(TAG, "WTF: no device connect bug get voltage")
                    return false
                }
                is BluetoothDeviceInfoState.BluetoothDeviceInfo -> {
                    // A match on either address is enough. Example: with map {"AA": true} and a
                    // device whose classic address is "AA", the filter passes. TextUtils.equals
                    // also returns true when both sides are null.
                    for (classicMac in deviceMap.keys) {
                        if (TextUtils.equals(classicMac, deviceInfo.bluetoothBleAddress)
                            || TextUtils.equals(classicMac, deviceInfo.deviceClassicAddress)) {
                            return true
                        }
                    }

                    return false
                }
            }
        }
    }

    /**
     * 收到新的低电量状态变化, 应用到现在
     */
    private fun applyDeviceVoltages(
        deviceIdToLowVoltageMap: HashMap<String, Boolean>
    ): BluetoothDeviceInfoState {
        // Runs only after hasVoltageForCurrentDevice passed, so the map is known to contain one of
        // this device's addresses. A new device emitted in between is still read fresh here.
        val currentDeviceInfo = currentDeviceSubject.blockingFirst()
        return if (currentDeviceInfo != null) {
            when (currentDeviceInfo) {
                is BluetoothDeviceInfoState.NoDevice -> {
                    Logger2.e(TAG, "WTF: no device connect bug get voltage")
                    BluetoothDeviceInfoState.NoDevice
                }
                is BluetoothDeviceInfoState.BluetoothDeviceInfo -> {
                    // 蓝牙id 获取电量信息，两个都做一下查询
                    var isLowVoltage = deviceIdToLowVoltageMap[currentDeviceInfo.bluetoothBleAddress]
                    if (isLowVoltage == null) {
                        isLowVoltage =
                            deviceIdToLowVoltageMap[currentDeviceInfo.deviceClassicAddress]
                    }

                    // Returns a copy built by updateBluetoothVoltage with the recomputed state;
                    // the map's flag wins over the earlier lastVoltage lookup done on connection.
                    return BluetoothDeviceInfoState.BluetoothDeviceInfo
                        .updateBluetoothVoltage(
                            currentDeviceInfo, getBluetoothState(
                            currentDeviceInfo,
                            isLowVoltage == true
                        )
                        )
                }
            }
        } else {
            BluetoothDeviceInfoState.NoDevice
        }
    }

    /**
     * Hands out the subject itself, so each subscriber first receives the current state and then
     * every later emit. The parameter is ignored.
     */
    override fun buildUseCaseObservable(prams: Void?): Observable<BluetoothDeviceInfoState?> {
        return currentDeviceSubject
    }

    /**
     * Reads the last published state synchronously without subscribing.
     */
    fun getCachedBluetoothInfo(): BluetoothDeviceInfoState? =
        currentDeviceSubject.value
}
