/*
 * Defines the Bluetooth event objects that carry state from one part of the program to another,
 * all under the BaseBluetoothEvent contract. Each nested class stores the values for one kind of
 * event: flags, a device with an int status, raw bytes, a command or an error. Its getMethodName
 * returns one of the string constants declared in the interface, so the event kind can be read as
 * a string without knowing the concrete class. The classes hold no logic beyond getters, setters
 * and toString, and share no state with one another. No field is final, so a holder can change an
 * event after it is built.
 */
package com.xiaomi.bluetooth.beans.event;

import android.bluetooth.BluetoothDevice;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;

import java.util.Arrays;

public interface BaseBluetoothEvent {

    /**
     * Returns the event's name. Each implementation here returns a fixed constant from the block
     * below and never builds the value from its fields.
     */
    String getMethodName();

    /**
     * Interface fields are implicitly public static final, so these names are compile-time
     * constants shared by every implementation. Most of them equal the simple name of the nested
     * class that returns them.
     */
    String ON_ADAPTER_STATUS = "OnAdapterStatus";
    String ON_DISCOVERY_STATUS = "OnDiscoveryStatus";
    String ON_DISCOVERY = "OnDiscovery";
    String ON_BOND_STATUE = "OnBondStatus";
    String ON_CONNECTION = "OnConnection";
    String ON_A2DP_STATUS = "OnA2dpStatus";
    String ON_SYSTEM_A2DP_STATUS ="OnSystemA2dpStatus";
    String ON_HFP_STATUS = "OnHfpStatus";
    String ON_BLE_STATUS = "OnBleStatus";

    String ON_START_INPUT = "OnStartInput";
    String ON_STOP_INPUT = "OnStopInput";
    String DISABLE_VAD ="DisableVad";
    String ON_AWAKE_SCO = "OnAwakeSco";

    String ON_DEVICE_DATA = "OnDeviceData";
    String ON_LOW_POWER_STATUES = "OnLowPowerStatus";
    String ON_ACTIVE_DEVICE_CHANGED = "OnActiveDeviceChanged";


    String ON_DEVICE_COMMAND = "OnDeviceCommand";
    /**
     * The value ends in Statues, while the class that returns it is named
     * OnBluetoothFace2FaceStatue. A lookup by this string therefore cannot be derived from the
     * class name.
     */
    String ON_BLUETOOTH_FACE_2_FACE_STATUE = "OnBluetoothFace2FaceStatues";
    String ON_ERROR = "OnError";
    String ON_DEVICE_REMOVE_SCAN_LIST = "OnDeviceRemoveScanList";
    String ON_SCAN_RSSID_DEVICE = "OnScanRSSIDevice";


    /**
     * Classes nested in an interface are implicitly public and static, so this can be built
     * without any outer instance. The two flags are stored exactly as passed, and nothing ties one
     * to the other, so any combination can be created.
     */
    class OnAdapterStatus implements BaseBluetoothEvent {

        private boolean bEnabled;
        private boolean bHasBle;

        public OnAdapterStatus(boolean bEnabled, boolean bHasBle) {
            this.bEnabled = bEnabled;
            this.bHasBle = bHasBle;
        }

        @Override
        public String getMethodName() {
            return ON_ADAPTER_STATUS;
        }

        public boolean isbEnabled() {
            return bEnabled;
        }

        public void setbEnabled(boolean bEnabled) {
            this.bEnabled = bEnabled;
        }

        public boolean isbHasBle() {
            return bHasBle;
        }

        public void setbHasBle(boolean bHasBle) {
            this.bHasBle = bHasBle;
        }

        /**
         * Builds a fixed-format log string. For example, new OnAdapterStatus(true, false) prints
         * OnAdapterStatus{bEnabled=true, bHasBle=false}.
         */
        @Override
        public String toString() {
            return "OnAdapterStatus{" +
                    "bEnabled=" + bEnabled +
                    ", bHasBle=" + bHasBle +
                    '}';
        }
    }

    /**
     * Carries two booleans, bBle and bStart, stored as given. It has the same shape as
     * OnAdapterStatus but reports ON_DISCOVERY_STATUS, so only the method name or the type tells
     * the two apart.
     */
    class OnDiscoveryStatus implements BaseBluetoothEvent {

        private boolean bBle;
        private boolean bStart;

        public OnDiscoveryStatus(boolean bBle, boolean bStart) {
            this.bBle = bBle;
            this.bStart = bStart;
        }

        @Override
        public String getMethodName() {
            return ON_DISCOVERY_STATUS;
        }

        public boolean isbBle() {
            return bBle;
        }

        public void setbBle(boolean bBle) {
            this.bBle = bBle;
        }

        public boolean isbStart() {
            return bStart;
        }

        public void setbStart(boolean bStart) {
            this.bStart = bStart;
        }

        @Override
        public String toString() {
            return "OnDiscoveryStatus{" +
                    "bBle=" + bBle +
                    ", bStart=" + bStart +
                    '}';
        }
    }

    /**
     * Wraps one BluetoothDeviceExt. In toString, string concatenation uses the device's own
     * toString and prints device=null when no device was given.
     */
    class OnDiscovery implements BaseBluetoothEvent {

        private BluetoothDeviceExt device;

        public OnDiscovery(BluetoothDeviceExt device) {
            this.device = device;
        }

        @Override
        public String getMethodName() {
            return ON_DISCOVERY;
        }

        public BluetoothDeviceExt getDevice() {
            return device;
        }

        public void setDevice(BluetoothDeviceExt device) {
            this.device = device;
        }

        @Override
        public String toString() {
            return "OnDiscovery{" +
                    "device=" + device +
                    '}';
        }
    }

    /**
     * Pairs a device with a raw int status whose codes are not defined here. No range is checked,
     * so any int, including a negative one, is stored and returned unchanged.
     */
    class OnBondStatus implements BaseBluetoothEvent {

        private BluetoothDeviceExt device;
        private int status;

        public OnBondStatus(BluetoothDeviceExt device, int status) {
            this.device = device;
            this.status = status;
        }

        @Override
        public String getMethodName() {
            return ON_BOND_STATUE;
        }

        public BluetoothDeviceExt getDevice() {
            return device;
        }

        public void setDevice(BluetoothDeviceExt device) {
            this.device = device;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "OnBondStatus{" +
                    "device=" + device +
                    ", status=" + status +
                    '}';
        }
    }


    /**
     * Has the same device-plus-status shape as OnBondStatus, OnA2dpStatus and OnHfpStatus. Code
     * that handles these together must use getMethodName or the concrete type to know which kind
     * of status the int holds.
     */
    class OnConnection implements BaseBluetoothEvent {

        private BluetoothDeviceExt device;
        private int status;

        public OnConnection(BluetoothDeviceExt device, int status) {
            this.device = device;
            this.status = status;
        }

        @Override
        public String getMethodName() {
            return ON_CONNECTION;
        }

        public BluetoothDeviceExt getDevice() {
            return device;
        }

        public void setDevice(BluetoothDeviceExt device) {
            this.device = device;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "OnConnection{" +
                    "device=" + device +
                    ", status=" + status +
                    '}';
        }
    }

    class OnA2dpStatus implements BaseBluetoothEvent {

        private BluetoothDeviceExt device;
        private int status;

        public OnA2dpStatus(BluetoothDeviceExt device, int status) {
            this.device = device;
            this.status = status;
        }

        @Override
        public String getMethodName() {
            return ON_A2DP_STATUS;
        }

        public BluetoothDeviceExt getDevice() {
            return device;
        }

        public void setDevice(BluetoothDeviceExt device) {
            this.device = device;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "OnA2dpStatus{" +
                    "device=" + device +
                    ", status=" + status +
                    '}';
        }
    }

    /**
     * Unlike OnA2dpStatus, this holds the platform android.bluetooth.BluetoothDevice rather than
     * the BluetoothDeviceExt wrapper. It names its int state rather than status, so its accessors
     * are getState and setState.
     */
    class OnSystemA2dpStatus implements BaseBluetoothEvent {

        private BluetoothDevice bluetoothDevice;
        private int state;

        public OnSystemA2dpStatus(BluetoothDevice bluetoothDevice, int state) {
            this.bluetoothDevice = bluetoothDevice;
            this.state = state;
        }

        @Override
        public String getMethodName() {
            return ON_SYSTEM_A2DP_STATUS;
        }

        public BluetoothDevice getBluetoothDevice() {
            return bluetoothDevice;
        }

        public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
            this.bluetoothDevice = bluetoothDevice;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        @Override
        public String toString() {
            return "OnSystemA2dpStatus{" +
                    "bluetoothDevice=" + bluetoothDevice +
                    ", state=" + state +
                    '}';
        }
    }

    class OnHfpStatus implements BaseBluetoothEvent {

        private BluetoothDeviceExt device;
        private int status;

        public OnHfpStatus(BluetoothDeviceExt device, int status) {
            this.device = device;
            this.status = status;
        }

        @Override
        public String getMethodName() {
            return ON_HFP_STATUS;
        }

        public BluetoothDeviceExt getDevice() {
            return device;
        }

        public void setDevice(BluetoothDeviceExt device) {
            this.device = device;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "OnHfpStatus{" +
                    "device=" + device +
                    ", status=" + status +
                    '}';
        }
    }

    /**
     * Keeps a BluetoothDeviceExt in a field named bluetoothDevice. Its accessors are therefore
     * getBluetoothDevice and setBluetoothDevice, not getDevice as in OnConnection.
     */
    class OnBleStatus implements BaseBluetoothEvent {

        private BluetoothDeviceExt bluetoothDevice;
        private int status;

        public OnBleStatus(BluetoothDeviceExt bluetoothDevice, int status) {
            this.bluetoothDevice = bluetoothDevice;
            this.status = status;
        }

        @Override
        public String getMethodName() {
            return ON_BLE_STATUS;
        }

        public BluetoothDeviceExt getBluetoothDevice() {
            return bluetoothDevice;
        }

        public void setBluetoothDevice(BluetoothDeviceExt bluetoothDevice) {
            this.bluetoothDevice = bluetoothDevice;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "OnBleStatus{" +
                    "bluetoothDevice=" + bluetoothDevice +
                    ", status=" + status +
                    '}';
        }
    }

    /**
     * Bundles the values for starting input: two flags, the device, and speechWay, an int that is
     * passed through without any check.
     */
    class OnStartInput implements BaseBluetoothEvent {

        private boolean disableVad;
        private boolean autoSpeech;
        private BluetoothDeviceExt mBluetoothDeviceExt;
        private int speechWay;

        /**
         * The argument order is disableVad, autoSpeech, device, speechWay. The two booleans sit
         * next to each other, so swapping them still compiles and silently changes the event.
         */
        public OnStartInput(boolean disableVad, boolean autoSpeech,
                BluetoothDeviceExt mBluetoothDeviceExt,int speechWay) {
            this.disableVad = disableVad;
            this.autoSpeech = autoSpeech;
            this.mBluetoothDeviceExt = mBluetoothDeviceExt;
            this.speechWay = speechWay;
        }

        @Override
        public String getMethodName() {
            return ON_START_INPUT;
        }

        public boolean isDisableVad() {
            return disableVad;
        }

        public void setDisableVad(boolean disableVad) {
            this.disableVad = disableVad;
        }

        public boolean isAutoSpeech() {
            return autoSpeech;
        }

        public void setAutoSpeech(boolean autoSpeech) {
            this.autoSpeech = autoSpeech;
        }

        public BluetoothDeviceExt getBluetoothDeviceExt() {
            return mBluetoothDeviceExt;
        }

        public void setBluetoothDeviceExt(BluetoothDeviceExt mBluetoothDeviceExt) {
            this.mBluetoothDeviceExt = mBluetoothDeviceExt;
        }

        public int getSpeechWay() {
            return speechWay;
        }

        public void setSpeechWay(int speechWay) {
            this.speechWay = speechWay;
        }

        /**
         * For example, new OnStartInput(false, true, null, 1) prints
         * OnStartInput{disableVad=false, autoSpeech=true, mBluetoothDeviceExt=null, speechWay=1}.
         */
        @Override
        public String toString() {
            return "OnStartInput{" +
                    "disableVad=" + disableVad +
                    ", autoSpeech=" + autoSpeech +
                    ", mBluetoothDeviceExt=" + mBluetoothDeviceExt +
                    ", speechWay=" + speechWay +
                    '}';
        }
    }

    /**
     * Carries no data, so the type and its method name are the whole message. Its toString always
     * returns OnStopInput{}.
     */
    class OnStopInput implements BaseBluetoothEvent {

        @Override
        public String getMethodName() {
            return ON_STOP_INPUT;
        }

        @Override
        public String toString() {
            return "OnStopInput{" +
                    '}';
        }
    }

    /**
     * Like OnStopInput it holds nothing. Because equals is not overridden, two instances compare
     * unequal even though neither carries any content.
     */
    class DisableVad implements BaseBluetoothEvent {

        @Override
        public String getMethodName() {
            return DISABLE_VAD;
        }

        @Override
        public String toString() {
            return "DisableVad{" +
                    '}';
        }
    }


    /**
     * The device is set only in the constructor. The class has no getter or setter for it, so
     * toString is the only member here that reads it.
     */
    class OnAwakeSco implements BaseBluetoothEvent {

        private BluetoothDeviceExt mBluetoothDeviceExt;

        public OnAwakeSco(BluetoothDeviceExt mBluetoothDeviceExt) {
            this.mBluetoothDeviceExt = mBluetoothDeviceExt;
        }

        @Override
        public String getMethodName() {
            return ON_AWAKE_SCO;
        }


        @Override
        public String toString() {
            return "OnAwakeSco{" +
                    "mBluetoothDeviceExt=" + mBluetoothDeviceExt +
                    '}';
        }
    }


    /**
     * Carries a raw payload for a device. The array is stored and returned by reference, so
     * changing the bytes after construction, or after calling getData, changes what every holder
     * of this event sees.
     */
    class OnDeviceData implements BaseBluetoothEvent {

        private BluetoothDeviceExt device;
        private byte[] data;

        public OnDeviceData(BluetoothDeviceExt device, byte[] data) {
            this.device = device;
            this.data = data;
        }

        @Override
        public String getMethodName() {
            return ON_DEVICE_DATA;
        }

        public BluetoothDeviceExt getDevice() {
            return device;
        }

        public void setDevice(BluetoothDeviceExt device) {
            this.device = device;
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        /**
         * Arrays.toString lists every byte as a signed decimal: a payload of 0x01 and 0xFF prints
         * [1, -1], and a null array prints null. Large payloads produce long strings.
         */
        @Override
        public String toString() {
            return "OnDeviceData{" +
                    "device=" + device +
                    ", data=" + Arrays.toString(data) +
                    '}';
        }
    }


    /**
     * Holds a device and an int state, both stored without checks, and reports the constant
     * ON_LOW_POWER_STATUES.
     */
    class OnLowPowerStatus implements BaseBluetoothEvent{

        @Override
        public String getMethodName() {
            return ON_LOW_POWER_STATUES;
        }

        private BluetoothDeviceExt bluetoothDevice;
        private int state;

        public OnLowPowerStatus(BluetoothDeviceExt bluetoothDevice, int state) {
            this.bluetoothDevice = bluetoothDevice;
            this.state = state;
        }

        public BluetoothDeviceExt getBluetoothDevice() {
            return bluetoothDevice;
        }

        public void setBluetoothDevice(BluetoothDeviceExt bluetoothDevice) {
            this.bluetoothDevice = bluetoothDevice;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        @Override
        public String toString() {
            return "OnLowPowerStatus{" +
                    "bluetoothDevice=" + bluetoothDevice +
                    ", state=" + state +
                    '}';
        }
    }


    /**
     * Wraps one device and nothing else. It has the same shape as OnDiscovery and differs only in
     * the name returned by getMethodName.
     */
    class OnScanRSSIDevice implements BaseBluetoothEvent{

        private BluetoothDeviceExt bluetoothDevice;

        public OnScanRSSIDevice(BluetoothDeviceExt bluetoothDevice) {
            this.bluetoothDevice = bluetoothDevice;
        }

        public BluetoothDeviceExt getBluetoothDevice() {
            return bluetoothDevice;
        }

        public void setBluetoothDevice(BluetoothDeviceExt bluetoothDevice) {
            this.bluetoothDevice = bluetoothDevice;
        }

        @Override
        public String getMethodName() {
            return ON_SCAN_RSSID_DEVICE;
        }

        @Override
        public String toString() {
            return "OnScanRSSIDevice{" +
                    "bluetoothDevice=" + bluetoothDevice +
                    '}';
        }
    }

    /**
     * Implements both BaseBluetoothEvent and BaseDiscoverEvent, so one instance can be typed as
     * either kind of event. It carries no data and has no toString override, so logging it prints
     * Object's default class name and hash code.
     */
    class OnDeviceRemoveScanList implements BaseBluetoothEvent ,BaseDiscoverEvent{

        @Override
        public String getMethodName() {
            return ON_DEVICE_REMOVE_SCAN_LIST;
        }
    }

    /**
     * Holds the platform BluetoothDevice, not the Ext wrapper. The constructor stores whatever it
     * is given, including null.
     */
    class OnActiveDeviceChanged implements BaseBluetoothEvent{

        private BluetoothDevice mBluetoothDevice;

        public OnActiveDeviceChanged(BluetoothDevice bluetoothDevice) {
            mBluetoothDevice = bluetoothDevice;
        }

        public BluetoothDevice getBluetoothDevice() {
            return mBluetoothDevice;
        }

        public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
            mBluetoothDevice = bluetoothDevice;
        }

        @Override
        public String getMethodName() {
            return ON_ACTIVE_DEVICE_CHANGED;
        }

        @Override
        public String toString() {
            return "OnActiveDeviceChanged{" +
                    "mBluetoothDevice=" + mBluetoothDevice +
                    '}';
        }
    }

    /**
     * Pairs a device with a CommandBase held by reference. Its toString uses the command's own
     * toString for the cmd part.
     */
    class OnDeviceCommand implements BaseBluetoothEvent{

        private BluetoothDeviceExt bluetoothDevice;

        private CommandBase cmd;

        public OnDeviceCommand(BluetoothDeviceExt bluetoothDevice, CommandBase cmd) {
            this.bluetoothDevice = bluetoothDevice;
            this.cmd = cmd;
        }

        public BluetoothDeviceExt getBluetoothDevice() {
            return bluetoothDevice;
        }

        public void setBluetoothDevice(BluetoothDeviceExt bluetoothDevice) {
            this.bluetoothDevice = bluetoothDevice;
        }

        public CommandBase getCmd() {
            return cmd;
        }

        public void setCmd(CommandBase cmd) {
            this.cmd = cmd;
        }

        @Override
        public String getMethodName() {
            return ON_DEVICE_COMMAND;
        }

        @Override
        public String toString() {
            return "OnDeviceCommand{" +
                    "bluetoothDevice=" + bluetoothDevice +
                    ", cmd=" + cmd +
                    '}';
        }
    }


    /**
     * Carries a device plus two flags whose accessors drop the m prefix, as in isStartInput and
     * isAutoSpeech. With no toString override, it logs in Object's default form.
     */
    class OnBluetoothFace2FaceStatue implements BaseBluetoothEvent{

        private BluetoothDeviceExt mBluetoothDeviceExt;
        private boolean mIsStartInput;
        private boolean mAutoSpeech;

        public OnBluetoothFace2FaceStatue(BluetoothDeviceExt bluetoothDeviceExt,
                boolean isStartInput,boolean autoSpeech) {
            mBluetoothDeviceExt = bluetoothDeviceExt;
            mIsStartInput = isStartInput;
            mAutoSpeech = autoSpeech;
        }

        public BluetoothDeviceExt getBluetoothDeviceExt() {
            return mBluetoothDeviceExt;
        }

        public void setBluetoothDeviceExt(BluetoothDeviceExt bluetoothDeviceExt) {
            mBluetoothDeviceExt = bluetoothDeviceExt;
        }

        public boolean isStartInput() {
            return mIsStartInput;
        }

        public void setStartInput(boolean startInput) {
            mIsStartInput = startInput;
        }

        public boolean isAutoSpeech() {
            return mAutoSpeech;
        }

        public void setAutoSpeech(boolean autoSpeech) {
            mAutoSpeech = autoSpeech;
        }

        @Override
        public String getMethodName() {
            return ON_BLUETOOTH_FACE_2_FACE_STATUE;
        }
    }


    /**
     * Pairs a device with a BaseError. Neither is checked for null, and with no toString override
     * the event logs in Object's default form.
     */
    class OnError implements BaseBluetoothEvent{

        private BluetoothDeviceExt mBluetoothDeviceExt;
        private BaseError mBaseError;

        public OnError(BluetoothDeviceExt bluetoothDeviceExt, BaseError baseError) {
            this.mBluetoothDeviceExt = bluetoothDeviceExt;
            this.mBaseError = baseError;
        }

        public BluetoothDeviceExt getBluetoothDeviceExt() {
            return mBluetoothDeviceExt;
        }

        public void setBluetoothDeviceExt(BluetoothDeviceExt bluetoothDeviceExt) {
            mBluetoothDeviceExt = bluetoothDeviceExt;
        }

        public BaseError getBaseError() {
            return mBaseError;
        }

        public void setBaseError(BaseError baseError) {
            mBaseError = baseError;
        }

        @Override
        public String getMethodName() {
            return ON_ERROR;
        }
    }
}
