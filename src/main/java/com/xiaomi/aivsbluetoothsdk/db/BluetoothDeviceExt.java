/*
 * Carries one headset's state between scanning, connecting and app code, and across processes
 * through Parcel. The constructors place the system device in the BLE slot, the classic slot or
 * both; setBleDevice and setEdrDevice copy its address along, and plain setters fill in the rest.
 * getDeviceByChannel, getAddress and getName choose a slot with isUseBleType and fall back to
 * whichever slot is filled. writeToParcel and the Parcel constructor must handle the fields in the
 * same order. The target-info response travels as raw bytes and is rebuilt when read.
 */
package com.xiaomi.aivsbluetoothsdk.db;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;

import java.util.HashMap;

/**
 * A headset as the SDK and the app see it: its BLE and classic (EDR) devices and addresses, ids,
 * the channel it is reached over, and what scanning and connecting learned about it.
 * <p>
 * type: 1 classic only, 2 BLE only, 3 dual mode. channelType: 0 BLE, 1 SPP, -1 not chosen yet (the
 * engine's configured way applies). Two exts are the same headset when their classic addresses
 * match, or, when either lacks one, their BLE addresses.
 */
public class BluetoothDeviceExt implements Parcelable {
    public static final int TYPE_CLASSIC = 1;
    public static final int TYPE_BLE = 2;
    public static final int TYPE_DUAL = 3;

    /**
     * For a dual-mode scan with no advertised classic address, both slots hold the same device
     * object.
     */
    private BluetoothDevice bleDevice;
    private BluetoothDevice edrDevice;
    /**
     * The address strings can be set without a device, through their setters or the advertised
     * classic address. They may therefore be known while the matching device field is null, and
     * equals compares them, not the devices.
     */
    private String bleAddress;
    private String edrAddress;
    private String bleName;
    private String edrName;
    private int vendorID;
    private int productID;
    private int type;
    /**
     * isUseBleType reads this only when type is TYPE_DUAL. A BLE-only ext counts as BLE whatever
     * value it holds.
     */
    private int channelType;
    private int connectType;
    private int rssi;
    private int count;
    private int colorType;
    private int failedReason;
    private int bondReason;
    private int powerMode;
    private int backUpMode;
    /**
     * The byte arrays are stored by reference in the setters, the copy constructor and the
     * getters; none of them copies the array.
     */
    private byte[] pairedAddress;
    private byte[] deviceVirtualAddress;
    private boolean updateMode;
    private boolean waitingForUpdate;
    private boolean mandatoryUpgrade;
    private boolean directlyConnectSpp;
    private boolean edrConnectedByOtherDevice;
    private boolean boundByOtherDevice;
    private boolean bleStatus133;
    private boolean connectWithPair;
    private boolean fastPair;
    private boolean useMmaService;
    /**
     * This class only stores, copies and parcels these two values and never computes with them.
     */
    private double lastKalmanRssi;
    private double kalmanPLast;
    private GetTargetInfoResponse targetInfoResponse;
    /**
     * map is shared by copies made with the copy constructor. It is neither written to nor read
     * from the Parcel, so an unparcelled ext has a null map.
     */
    private HashMap<String, Object> map;

    /**
     * A single system device: a classic device fills the classic slot, any other the BLE slot (and
     * a dual-mode one both).
     */
    public BluetoothDeviceExt(BluetoothDevice device) {
        // Delegates with type 0, so kindOf picks the slot from device.getType(). The ids and rssi
        // start at 0, and there is no advertised classic address.
        this(device, 0, 0, null, 0, 0);
    }

    /**
     * Either device may be null. With both null, every address stays null and the type falls
     * through to TYPE_BLE.
     */
    public BluetoothDeviceExt(BluetoothDevice bleDevice, BluetoothDevice edrDevice) {
        this.channelType = -1;
        setBleDevice(bleDevice);
        setEdrDevice(edrDevice);
        if (bleDevice != null) {
            bleName = bleDevice.getName();
        }
        if (edrDevice != null) {
            edrName = edrDevice.getName();
        }
        // The type comes from which slots are filled, not from the devices' own getType: (ble,
        // null) gives 2, (null, edr) gives 1, and both give 3.
        type = bleDevice != null && edrDevice != null ? TYPE_DUAL : edrDevice != null ? TYPE_CLASSIC : TYPE_BLE;
    }

    /**
     * A scanned device with its kind taken from the system device.
     */
    public BluetoothDeviceExt(BluetoothDevice device, int vendorID, int productID, byte[] edrAddress, int rssi) {
        // Type 0 tells the six-argument constructor to ask kindOf.
        this(device, vendorID, productID, edrAddress, rssi, 0);
    }

    /**
     * A scanned device. type is the advertised kind (1, 2 or 3; 0 takes it from the system
     * device); edrAddress the advertised classic address (6 bytes) or null.
     */
    public BluetoothDeviceExt(BluetoothDevice device, int vendorID, int productID, byte[] edrAddress, int rssi, int type) {
        this.channelType = -1;
        this.vendorID = vendorID;
        this.productID = productID;
        this.rssi = rssi;
        // A type outside 1..3, including 0 or a negative value, is replaced by the system device's
        // kind. For example, type 7 with a classic device gives TYPE_CLASSIC.
        this.type = type == TYPE_CLASSIC || type == TYPE_BLE || type == TYPE_DUAL ? type : kindOf(device);
        if (device != null) {
            if (this.type == TYPE_CLASSIC) {
                setEdrDevice(device);
                edrName = device.getName();
            } else {
                setBleDevice(device);
                bleName = device.getName();
                // With no advertised classic address, a dual-mode device reuses itself as the
                // classic device, so edrAddress becomes its own address and edrName copies
                // bleName.
                if (this.type == TYPE_DUAL && edrAddress == null) {
                    setEdrDevice(device);
                    edrName = bleName;
                }
            }
        }
        // This runs after the slots are filled, so the advertised address replaces any address
        // setEdrDevice copied. For a dual device with an advertised address, edrDevice stays null
        // and only the string is known.
        if (edrAddress != null) {
            this.edrAddress = CHexConver.hexDataCovetToAddress(edrAddress);
        }
    }

    /**
     * Makes a shallow copy: devices, byte arrays, targetInfoResponse and map are shared with
     * other, so changing an array or the map through one ext shows in both. A null other throws
     * NullPointerException.
     */
    public BluetoothDeviceExt(BluetoothDeviceExt other) {
        this.bleDevice = other.bleDevice;
        this.edrDevice = other.edrDevice;
        this.bleAddress = other.bleAddress;
        this.edrAddress = other.edrAddress;
        this.bleName = other.bleName;
        this.edrName = other.edrName;
        this.vendorID = other.vendorID;
        this.productID = other.productID;
        this.type = other.type;
        this.channelType = other.channelType;
        this.connectType = other.connectType;
        this.rssi = other.rssi;
        this.count = other.count;
        this.colorType = other.colorType;
        this.failedReason = other.failedReason;
        this.bondReason = other.bondReason;
        this.powerMode = other.powerMode;
        this.backUpMode = other.backUpMode;
        this.pairedAddress = other.pairedAddress;
        this.deviceVirtualAddress = other.deviceVirtualAddress;
        this.updateMode = other.updateMode;
        this.waitingForUpdate = other.waitingForUpdate;
        this.mandatoryUpgrade = other.mandatoryUpgrade;
        this.directlyConnectSpp = other.directlyConnectSpp;
        this.edrConnectedByOtherDevice = other.edrConnectedByOtherDevice;
        this.boundByOtherDevice = other.boundByOtherDevice;
        this.bleStatus133 = other.bleStatus133;
        this.connectWithPair = other.connectWithPair;
        this.fastPair = other.fastPair;
        this.useMmaService = other.useMmaService;
        this.lastKalmanRssi = other.lastKalmanRssi;
        this.kalmanPLast = other.kalmanPLast;
        this.targetInfoResponse = other.targetInfoResponse;
        this.map = other.map;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side but not the other shifts every later read. Booleans arrive as
     * ints, and any non-zero value means true.
     */
    protected BluetoothDeviceExt(Parcel in) {
        bleDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        edrDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        bleAddress = in.readString();
        edrAddress = in.readString();
        bleName = in.readString();
        edrName = in.readString();
        vendorID = in.readInt();
        productID = in.readInt();
        type = in.readInt();
        channelType = in.readInt();
        connectType = in.readInt();
        rssi = in.readInt();
        count = in.readInt();
        colorType = in.readInt();
        failedReason = in.readInt();
        bondReason = in.readInt();
        powerMode = in.readInt();
        backUpMode = in.readInt();
        pairedAddress = in.createByteArray();
        deviceVirtualAddress = in.createByteArray();
        updateMode = in.readInt() != 0;
        waitingForUpdate = in.readInt() != 0;
        mandatoryUpgrade = in.readInt() != 0;
        directlyConnectSpp = in.readInt() != 0;
        edrConnectedByOtherDevice = in.readInt() != 0;
        boundByOtherDevice = in.readInt() != 0;
        bleStatus133 = in.readInt() != 0;
        connectWithPair = in.readInt() != 0;
        fastPair = in.readInt() != 0;
        useMmaService = in.readInt() != 0;
        lastKalmanRssi = in.readDouble();
        kalmanPLast = in.readDouble();
        // A null array, written when there was no response, leaves targetInfoResponse null.
        // Otherwise a new GetTargetInfoResponse gets the written bytes through setRawData.
        byte[] targetInfo = in.createByteArray();
        if (targetInfo != null) {
            targetInfoResponse = new GetTargetInfoResponse();
            targetInfoResponse.setRawData(targetInfo);
        }
    }

    public static final Creator<BluetoothDeviceExt> CREATOR = new Creator<BluetoothDeviceExt>() {
        @Override
        public BluetoothDeviceExt createFromParcel(Parcel in) {
            return new BluetoothDeviceExt(in);
        }

        @Override
        public BluetoothDeviceExt[] newArray(int size) {
            return new BluetoothDeviceExt[size];
        }
    };

    /**
     * A null device, and any type other than classic or dual (DEVICE_TYPE_LE and
     * DEVICE_TYPE_UNKNOWN included), maps to TYPE_BLE.
     */
    private static int kindOf(BluetoothDevice device) {
        if (device == null) {
            return TYPE_BLE;
        }
        switch (device.getType()) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                return TYPE_CLASSIC;
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                return TYPE_DUAL;
            default:
                return TYPE_BLE;
        }
    }

    public BluetoothDevice getBleDevice() {
        return bleDevice;
    }

    /**
     * Also takes the device's address as the BLE address.
     */
    public void setBleDevice(BluetoothDevice bleDevice) {
        // Passing null clears the device but keeps the old bleAddress, so equals and getAddress
        // can still use it.
        this.bleDevice = bleDevice;
        if (bleDevice != null) {
            this.bleAddress = bleDevice.getAddress();
        }
    }

    public BluetoothDevice getEdrDevice() {
        return edrDevice;
    }

    /**
     * Also takes the device's address as the classic address.
     */
    public void setEdrDevice(BluetoothDevice edrDevice) {
        // Null clears only the device, and the old edrAddress remains.
        this.edrDevice = edrDevice;
        if (edrDevice != null) {
            this.edrAddress = edrDevice.getAddress();
        }
    }

    /**
     * True when the SDK talks to the headset over BLE: BLE-only headsets, and dual-mode ones whose
     * channel is BLE.
     */
    public boolean isUseBleType() {
        // Example: type 3 with channelType 0 gives true. Type 3 with channelType 1 or -1 gives
        // false, so a dual-mode ext whose channel is not yet chosen counts as classic here.
        return type == TYPE_BLE || (type == TYPE_DUAL && channelType == 0);
    }

    /**
     * The system device of the channel in use, or the other one when that is missing.
     */
    public BluetoothDevice getDeviceByChannel() {
        BluetoothDevice device = isUseBleType() ? bleDevice : edrDevice;
        // A dual ext on SPP that has only a BLE device still returns that BLE device. The result
        // is null only when both slots are empty.
        if (device == null) {
            device = bleDevice != null ? bleDevice : edrDevice;
        }
        return device;
    }

    public String getAddress() {
        BluetoothDevice device = getDeviceByChannel();
        if (device != null) {
            return device.getAddress();
        }
        // With no device at all, the classic address comes before the BLE address, and the result
        // can be null.
        return edrAddress != null ? edrAddress : bleAddress;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so an empty stored name falls through. The last
     * step asks the system device for its name at call time.
     */
    public String getName() {
        if (!TextUtils.isEmpty(edrName)) {
            return edrName;
        }
        if (!TextUtils.isEmpty(bleName)) {
            return bleName;
        }
        BluetoothDevice device = getDeviceByChannel();
        return device == null ? null : device.getName();
    }

    public GetTargetInfoResponse getTargetInfoResponse() {
        return targetInfoResponse;
    }

    public void setTargetInfoResponse(GetTargetInfoResponse targetInfoResponse) {
        this.targetInfoResponse = targetInfoResponse;
    }

    public HashMap<String, Object> getMap() {
        return map;
    }

    public void setMap(HashMap<String, Object> map) {
        this.map = map;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public void setBleAddress(String bleAddress) {
        this.bleAddress = bleAddress;
    }

    public String getEdrAddress() {
        return edrAddress;
    }

    public void setEdrAddress(String edrAddress) {
        this.edrAddress = edrAddress;
    }

    public String getBleName() {
        return bleName;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public String getEdrName() {
        return edrName;
    }

    public void setEdrName(String edrName) {
        this.edrName = edrName;
    }

    public int getVendorID() {
        return vendorID;
    }

    public void setVendorID(int vendorID) {
        this.vendorID = vendorID;
    }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public int getFailedReason() {
        return failedReason;
    }

    public void setFailedReason(int failedReason) {
        this.failedReason = failedReason;
    }

    public int getBondReason() {
        return bondReason;
    }

    public void setBondReason(int bondReason) {
        this.bondReason = bondReason;
    }

    public int getPowerMode() {
        return powerMode;
    }

    public void setPowerMode(int powerMode) {
        this.powerMode = powerMode;
    }

    public int getBackUpMode() {
        return backUpMode;
    }

    public void setBackUpMode(int backUpMode) {
        this.backUpMode = backUpMode;
    }

    public byte[] getPairedAddress() {
        return pairedAddress;
    }

    public void setPairedAddress(byte[] pairedAddress) {
        this.pairedAddress = pairedAddress;
    }

    public byte[] getDeviceVirtualAddress() {
        return deviceVirtualAddress;
    }

    public void setDeviceVirtualAddress(byte[] deviceVirtualAddress) {
        this.deviceVirtualAddress = deviceVirtualAddress;
    }

    public boolean getIsUpdateMode() {
        return updateMode;
    }

    public void setIsUpdateMode(boolean updateMode) {
        this.updateMode = updateMode;
    }

    public boolean getIsWaitingForUpdate() {
        return waitingForUpdate;
    }

    public void setIsWaitingForUpdate(boolean waitingForUpdate) {
        this.waitingForUpdate = waitingForUpdate;
    }

    public boolean getMandatoryUpgrade() {
        return mandatoryUpgrade;
    }

    public void setMandatoryUpgrade(boolean mandatoryUpgrade) {
        this.mandatoryUpgrade = mandatoryUpgrade;
    }

    public boolean isDirectlyConnectSpp() {
        return directlyConnectSpp;
    }

    public void setIsDirectlyConnectSpp(boolean directlyConnectSpp) {
        this.directlyConnectSpp = directlyConnectSpp;
    }

    public boolean isEdrConnectedByOtherDevice() {
        return edrConnectedByOtherDevice;
    }

    public void setIsEdrConnectedByOtherDevice(boolean edrConnectedByOtherDevice) {
        this.edrConnectedByOtherDevice = edrConnectedByOtherDevice;
    }

    public boolean isBoundByOtherDevice() {
        return boundByOtherDevice;
    }

    public void setIsBoundByOtherDevice(boolean boundByOtherDevice) {
        this.boundByOtherDevice = boundByOtherDevice;
    }

    public boolean isBleStatus133() {
        return bleStatus133;
    }

    public void setIsBleStatus133(boolean bleStatus133) {
        this.bleStatus133 = bleStatus133;
    }

    public boolean isConnectWithPair() {
        return connectWithPair;
    }

    public void setIsConnectWithPair(boolean connectWithPair) {
        this.connectWithPair = connectWithPair;
    }

    public boolean isFastPair() {
        return fastPair;
    }

    public void setFastPair(boolean fastPair) {
        this.fastPair = fastPair;
    }

    public boolean isUseMmaService() {
        return useMmaService;
    }

    public void setUseMmaService(boolean useMmaService) {
        this.useMmaService = useMmaService;
    }

    public double getLastKalmanRssi() {
        return lastKalmanRssi;
    }

    public void setLastKalmanRssi(double lastKalmanRssi) {
        this.lastKalmanRssi = lastKalmanRssi;
    }

    public double getKalmanPLast() {
        return kalmanPLast;
    }

    public void setKalmanPLast(double kalmanPLast) {
        this.kalmanPLast = kalmanPLast;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BluetoothDeviceExt)) {
            return false;
        }
        BluetoothDeviceExt other = (BluetoothDeviceExt) o;
        // When both sides know a classic address, only that decides. Example: edr "X" against edr
        // "Y" is unequal even when the BLE addresses match.
        if (edrAddress != null && other.edrAddress != null) {
            return edrAddress.equals(other.edrAddress);
        }
        // Reached when either classic address is null. A null bleAddress here gives false, so two
        // address-less exts are equal only to themselves.
        return bleAddress != null && bleAddress.equals(other.bleAddress);
    }

    /**
     * Constant, because equal exts may differ in which address they know.
     */
    @Override
    public int hashCode() {
        // One value for all exts keeps hashCode consistent with every pair equals accepts. In hash
        // collections all exts share one bucket and are told apart by equals alone.
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must mirror the Parcel constructor field by field. Booleans go out as 1
        // or 0, and map is not written.
        dest.writeParcelable(bleDevice, flags);
        dest.writeParcelable(edrDevice, flags);
        dest.writeString(bleAddress);
        dest.writeString(edrAddress);
        dest.writeString(bleName);
        dest.writeString(edrName);
        dest.writeInt(vendorID);
        dest.writeInt(productID);
        dest.writeInt(type);
        dest.writeInt(channelType);
        dest.writeInt(connectType);
        dest.writeInt(rssi);
        dest.writeInt(count);
        dest.writeInt(colorType);
        dest.writeInt(failedReason);
        dest.writeInt(bondReason);
        dest.writeInt(powerMode);
        dest.writeInt(backUpMode);
        dest.writeByteArray(pairedAddress);
        dest.writeByteArray(deviceVirtualAddress);
        dest.writeInt(updateMode ? 1 : 0);
        dest.writeInt(waitingForUpdate ? 1 : 0);
        dest.writeInt(mandatoryUpgrade ? 1 : 0);
        dest.writeInt(directlyConnectSpp ? 1 : 0);
        dest.writeInt(edrConnectedByOtherDevice ? 1 : 0);
        dest.writeInt(boundByOtherDevice ? 1 : 0);
        dest.writeInt(bleStatus133 ? 1 : 0);
        dest.writeInt(connectWithPair ? 1 : 0);
        dest.writeInt(fastPair ? 1 : 0);
        dest.writeInt(useMmaService ? 1 : 0);
        dest.writeDouble(lastKalmanRssi);
        dest.writeDouble(kalmanPLast);
        // Only the response's raw bytes are written, or null when there is no response, so the
        // reader rebuilds the response from bytes alone.
        dest.writeByteArray(targetInfoResponse == null ? null : targetInfoResponse.getRawData());
    }

    @Override
    public String toString() {
        // Goes through getName, so it may ask the system device for its name. The ids and
        // failedReason print as lowercase hex without padding.
        return "BluetoothDeviceExt{name=" + getName() + ", ble=" + bleAddress + ", edr=" + edrAddress + ", vid=0x"
                + Integer.toHexString(vendorID) + ", pid=0x" + Integer.toHexString(productID) + ", type=" + type
                + ", channel=" + channelType + ", fastPair=" + fastPair + ", failedReason=0x"
                + Integer.toHexString(failedReason) + '}';
    }
}
