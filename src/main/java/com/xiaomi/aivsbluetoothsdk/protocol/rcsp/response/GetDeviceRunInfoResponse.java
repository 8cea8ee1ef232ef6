/*
 * Decodes the device's run-time attribute list into typed fields. readAttributes hands each type
 * and value to a switch, which stores raw bytes, formatted address strings or numbers. Attributes
 * that are absent keep their defaults of null or 0, and unknown types are skipped. toString
 * summarises most of the fields for logging.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;

import java.util.Arrays;

/**
 * Run-time state of the device (opcode 9), an attribute list (see CommonResponse.readAttributes).
 * Addresses are 6 bytes in written order; the vendor data is the vendor's own record list.
 */
public class GetDeviceRunInfoResponse extends CommonResponse {
    /**
     * Attribute type codes as they appear in the list. Each also matches a bit position in the
     * GetDeviceRunInfoParam request mask.
     */
    public static final int ATTR_VENDOR_DATA = 0;
    public static final int ATTR_EDR_ADDRESS = 1;
    public static final int ATTR_BLE_ADDRESS = 2;
    public static final int ATTR_POWER_MODE = 3;
    public static final int ATTR_EDR_STATUS = 4;
    public static final int ATTR_ANC_STATUS = 5;
    public static final int ATTR_AUTO_PLAY = 6;
    public static final int ATTR_TWS_MASTER2SLAVE = 7;
    public static final int ATTR_DEVICE_VIRTUAL_ADDRESS = 8;

    private byte[] vendorData;
    private String edrAddr;
    private String bleAddr;
    private int powerMode;
    private int edrStatus;
    private int ancStatus;
    private int autoPlay;
    private int twsMaster2slave;
    private byte[] deviceVirtualAddress;

    public byte[] getVendorData() {
        return vendorData;
    }

    public String getEdrAddr() {
        return edrAddr;
    }

    public String getBleAddr() {
        return bleAddr;
    }

    public int getPowerMode() {
        return powerMode;
    }

    public int getEdrStatus() {
        return edrStatus;
    }

    public int getAncStatus() {
        return ancStatus;
    }

    /**
     * The only setter, so the noise-reduction value can be changed outside parse.
     */
    public void setAncStatus(int ancStatus) {
        this.ancStatus = ancStatus;
    }

    public int getAutoPlay() {
        return autoPlay;
    }

    public int getTwsMaster2slave() {
        return twsMaster2slave;
    }

    public byte[] getDeviceVirtualAddress() {
        return deviceVirtualAddress;
    }

    @Override
    protected void parse(byte[] data) {
        // Each type and value pair that readAttributes passes in is assigned to its field; a type
        // passed twice keeps the last value.
        readAttributes(data, (type, value) -> {
            switch (type) {
                // Vendor data and the virtual address keep the value array as given, without
                // decoding.
                case ATTR_VENDOR_DATA: vendorData = value; break;
                // CHexConver turns the 6 address bytes into a string in written order. Numeric
                // attributes go through GetTargetInfoResponse.uint instead.
                case ATTR_EDR_ADDRESS: edrAddr = CHexConver.hexDataCovetToAddress(value); break;
                case ATTR_BLE_ADDRESS: bleAddr = CHexConver.hexDataCovetToAddress(value); break;
                case ATTR_POWER_MODE: powerMode = GetTargetInfoResponse.uint(value); break;
                case ATTR_EDR_STATUS: edrStatus = GetTargetInfoResponse.uint(value); break;
                case ATTR_ANC_STATUS: ancStatus = GetTargetInfoResponse.uint(value); break;
                case ATTR_AUTO_PLAY: autoPlay = GetTargetInfoResponse.uint(value); break;
                case ATTR_TWS_MASTER2SLAVE: twsMaster2slave = GetTargetInfoResponse.uint(value); break;
                case ATTR_DEVICE_VIRTUAL_ADDRESS: deviceVirtualAddress = value; break;
                // Unknown types are ignored and leave every field unchanged.
                default: break;
            }
        });
    }

    @Override
    public String toString() {
        // Leaves out twsMaster2slave and the virtual address. Vendor data prints as a decimal byte
        // list, or as null when it is absent.
        return "GetDeviceRunInfoResponse{edr=" + edrAddr + ", ble=" + bleAddr + ", powerMode=" + powerMode + ", edrStatus="
                + edrStatus + ", anc=" + ancStatus + ", autoPlay=" + autoPlay + ", vendorData=" + Arrays.toString(vendorData) + '}';
    }
}
