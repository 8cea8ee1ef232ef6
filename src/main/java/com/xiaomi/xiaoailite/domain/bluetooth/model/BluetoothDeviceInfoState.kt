package com.xiaomi.xiaoailite.domain.bluetooth.model

/**
 * The headset the home screen shows: none, or the current device with its connection and battery
 * state.
 */
sealed class BluetoothDeviceInfoState {

    object NoDevice : BluetoothDeviceInfoState()

    data class BluetoothDeviceInfo(
        val displayIcon: String?,
        val deviceName: String?,
        val displayColor: String?,
        val vid: Int,
        val pid: Int,
        val deviceClassicAddress: String?,
        val displayName: String?,
        val bluetoothState: BluetoothVoltageInfo,
        val bluetoothBleAddress: String?,
        val canUpdateDevice: Boolean
    ) : BluetoothDeviceInfoState() {
        companion object {
            /** The same device with another connection or battery state. */
            @JvmStatic
            fun updateBluetoothVoltage(info: BluetoothDeviceInfo, state: BluetoothVoltageInfo): BluetoothDeviceInfo =
                info.copy(bluetoothState = state)
        }
    }
}
