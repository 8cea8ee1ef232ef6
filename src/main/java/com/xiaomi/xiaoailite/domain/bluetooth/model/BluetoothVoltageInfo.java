package com.xiaomi.xiaoailite.domain.bluetooth.model;

/**
 * A closed set of states: the private constructor keeps all subclasses in this file.
 */
public abstract class BluetoothVoltageInfo {

    private BluetoothVoltageInfo() {
    }

    public static final class BluetoothLowVoltage extends BluetoothVoltageInfo {

        /**
         * Each state has a private constructor, so INSTANCE is its only value and identity checks
         * are enough.
         */
        public static  final  BluetoothLowVoltage INSTANCE  = new BluetoothLowVoltage();

        private BluetoothLowVoltage() {
        }
    }

    public static final class BluetoothNormalState extends  BluetoothVoltageInfo {

        public static  final BluetoothNormalState INSTANCE = new BluetoothNormalState();

        private BluetoothNormalState() {
        }
    }

    public static final class BluetoothConnectingState extends  BluetoothVoltageInfo {

        public static  final BluetoothConnectingState INSTANCE = new BluetoothConnectingState();

        private BluetoothConnectingState() {
        }
    }

    public static final class BluetoothWaitState extends  BluetoothVoltageInfo {
        public static final BluetoothWaitState INSTANCE = new BluetoothWaitState();

        private BluetoothWaitState() {
        }

    }

    public static final class BluetoothNotConnected extends BluetoothVoltageInfo {

        public static  final BluetoothNotConnected INSTANCE = new BluetoothNotConnected();

        private BluetoothNotConnected() {
        }
    }
}
