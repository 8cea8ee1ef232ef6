package com.xiaomi.xiaoailite.domain.bluetooth.model

/**
 * A closed set of states: the private constructor keeps all subclasses in this file.
 */
sealed class BluetoothVoltageInfo {
    /**
     * Each state is an object, so INSTANCE is its only value and identity checks are enough.
     */
    object BluetoothLowVoltage : BluetoothVoltageInfo()

    object BluetoothNormalState : BluetoothVoltageInfo()

    object BluetoothConnectingState : BluetoothVoltageInfo()

    object BluetoothWaitState : BluetoothVoltageInfo()

    object BluetoothNotConnected : BluetoothVoltageInfo()
}
