/*
 * Mutable holder for the values of one BLE scan record from a TWS earbud case. Every field has a
 * plain getter and setter, and nothing here parses or validates bytes, so whatever fills the
 * object decides the ranges and meanings. Byte-array fields are stored and returned by reference,
 * so a caller that changes an array after setting it also changes the message. toString renders a
 * chosen subset for logging, turning addresses into hex through CHexConver and the ids into hex
 * text.
 */
package com.xiaomi.aivsbluetoothsdk.db;

import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;

/**
 * TWS蓝牙配对盒子相关协议
 */

public class BleScanMessage {
    public static final int MI_FAST_CONNECT_ADV_VERSION = 0x03;
    /**
     * Set only through seteDeviceVirtualAddress, which keeps the given array reference. It is not
     * part of the toString output.
     */
    private byte[] deviceVirtualAddress;
    private int majorId;
    private int minorId;
    private String deviceName;
    private int flags;
    private int pairedFlag;
    private byte[] phoneVirtualAddress;
    private byte[] deviceEdrAddress;
    /**
     * These defaults stand until a setter runs, so an unfilled message still reports them.
     * toString prints them in hex: 10007 becomes 0x2717 and 13500 becomes 0x34bc.
     */
    private int vendorID = 10007;
    private int productID = 13500;
    private byte[] serviceUuid;//蓝牙广播消息体的serviceId
    private int versionNum = 0;
    private int twsMaster2Slave = 0;//用来指定主左右耳
    /**
     * Starts at 1, while the other int status fields start at 0, so an unfilled message reports 1
     * here.
     */
    private int twsBoxStatus = 1;//盒子的开关盖状态
    private int color;//耳机的颜色信息
    private int rightBatteryInfo;
    private int leftBatteryInfo;
    private int boxBatteryInfo;
    /**
     * Exposed through isEdrConnected() and setEdrConnected(boolean), and printed as isEdrConnected
     * in toString.
     */
    private boolean isEdrConnected;//主耳是否已经与其他手机EDR连接。
    /**
     * Read and written through getCount and setCount, and printed as count in toString.
     */
    private int mCount;
    private int txPower;
    private int twsEdrPaired;//左右耳和盒子是否与手机已经配对
    private int twsMaster2SlaveConnected;//指定主耳是否与副耳已经连接
    private int twsOutOfBox;//表示开盒配对，默认为0
    private int twsLeftOrRightEar;//表示主耳标识
    private int twsConnectible;//表示盒子可连接
    private int twsDiscoverable;//表示盒子可发现
    /**
     * Kept as the given array reference with no length check, and left out of toString.
     */
    private byte[] accountKey;
    private int seltetoPaired;//表示小爱已配对
    /**
     * Plain int with no allowed-value check, so any value passed to setType is kept as is.
     */
    private int type;//广播的类型

    public byte[] getAccountKey() {
        return accountKey;
    }

    public int getBoxBatteryInfo() {
        return boxBatteryInfo;
    }

    public int getColor() {
        return color;
    }

    public int getCount() {
        return mCount;
    }

    public byte[] getDeviceEdrAddress() {
        return deviceEdrAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public byte[] getDeviceVirtualAddress() {
        return deviceVirtualAddress;
    }

    public int getFlags() {
        return flags;
    }

    public int getLeftBatteryInfo() {
        return leftBatteryInfo;
    }

    public int getMajorId() {
        return majorId;
    }

    public int getMinorId() {
        return minorId;
    }

    public int getPairedFlag() {
        return pairedFlag;
    }

    public byte[] getPhoneVirtualAddress() {
        return phoneVirtualAddress;
    }

    public int getProductID() {
        return productID;
    }

    public int getRightBatteryInfo() {
        return rightBatteryInfo;
    }

    public byte[] getServiceUuid() {
        return serviceUuid;
    }

    public int getTwsBoxStatus() {
        return twsBoxStatus;
    }

    public int getTwsConnectible() {
        return twsConnectible;
    }

    public int getTwsDiscoverable() {
        return twsDiscoverable;
    }

    public int getTwsEdrPaired() {
        return twsEdrPaired;
    }

    public int getTwsLeftOrRightEar() {
        return twsLeftOrRightEar;
    }

    public int getTwsMaster2Slave() {
        return twsMaster2Slave;
    }

    public int getTwsMaster2SlaveConnected() {
        return twsMaster2SlaveConnected;
    }

    public int getTwsOutOfBox() {
        return twsOutOfBox;
    }

    public int getTxPower() {
        return txPower;
    }

    public int getType() {
        return type;
    }

    public int getVendorID() {
        return vendorID;
    }

    public int getVersionNum() {
        return versionNum;
    }

    public int getSeltetoPaired() {
        return seltetoPaired;
    }

    public boolean isEdrConnected() {
        return isEdrConnected;
    }

    public void setAccountKey(byte[] accountKey) {
        this.accountKey = accountKey;
    }

    public void setBoxBatteryInfo(int boxBatteryInfo) {
        this.boxBatteryInfo = boxBatteryInfo;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public void setDeviceEdrAddress(byte[] deviceEdrAddress) {
        this.deviceEdrAddress = deviceEdrAddress;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEdrConnected(boolean edrConnected) {
        isEdrConnected = edrConnected;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setLeftBatteryInfo(int leftBatteryInfo) {
        this.leftBatteryInfo = leftBatteryInfo;
    }

    public void setMajorId(int majorId) {
        this.majorId = majorId;
    }

    public void setMinorId(int minorId) {
        this.minorId = minorId;
    }

    public void setPairedFlag(int pairedFlag) {
        this.pairedFlag = pairedFlag;
    }

    public void setPhoneVirtualAddress(byte[] phoneVirtualAddress) {
        this.phoneVirtualAddress = phoneVirtualAddress;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public void setRightBatteryInfo(int rightBatteryInfo) {
        this.rightBatteryInfo = rightBatteryInfo;
    }

    public void setServiceUuid(byte[] serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public void setTwsBoxStatus(int twsBoxStatus) {
        this.twsBoxStatus = twsBoxStatus;
    }

    public void setTwsConnectible(int twsConnectible) {
        this.twsConnectible = twsConnectible;
    }

    public void setTwsDiscoverable(int twsDiscoverable) {
        this.twsDiscoverable = twsDiscoverable;
    }

    public void setTwsEdrPaired(int twsEdrPaired) {
        this.twsEdrPaired = twsEdrPaired;
    }

    public void setTwsLeftOrRightEar(int twsLeftOrRightEar) {
        this.twsLeftOrRightEar = twsLeftOrRightEar;
    }

    public void setTwsMaster2Slave(int twsMaster2Slave) {
        this.twsMaster2Slave = twsMaster2Slave;
    }

    public void setTwsMaster2SlaveConnected(int twsMaster2SlaveConnected) {
        this.twsMaster2SlaveConnected = twsMaster2SlaveConnected;
    }

    public void setTwsOutOfBox(int twsOutOfBox) {
        this.twsOutOfBox = twsOutOfBox;
    }

    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVendorID(int vendorID) {
        this.vendorID = vendorID;
    }

    public void setVersionNum(int versionNum) {
        this.versionNum = versionNum;
    }

    public void setSeltetoPaired(int seltetoPaired) {
        this.seltetoPaired = seltetoPaired;
    }

    /**
     * The only setter for deviceVirtualAddress; it stores the array reference without copying or
     * checking it.
     */
    public void seteDeviceVirtualAddress(byte[] deviceVirtualAddress) {
        this.deviceVirtualAddress = deviceVirtualAddress;
    }

    @Override
    public String toString() {
        // Builds a one-line log text from part of the state. Null arrays print as null instead of
        // reaching CHexConver, and present ones are converted over their full length. vendorID and
        // productID get a 0x prefix, while flags is hex without one, so flags 26 prints as 1a.
        // Battery levels, major and minor ids, type, txPower, the account key and the virtual and
        // service id arrays are left out.
        return "BleScanMessage{" +
                "pairedFlag=" + pairedFlag +
                ", phoneVirtualAddress=" + (phoneVirtualAddress == null ? "null" : CHexConver.byte2HexStr(phoneVirtualAddress, phoneVirtualAddress.length)) +
                ", deviceEdrAddress=" + (deviceEdrAddress == null ? "null" : CHexConver.byte2HexStr(deviceEdrAddress, deviceEdrAddress.length)) +
                ", vendorID=0x" + Integer.toHexString(vendorID) +
                ", productID=0x" + Integer.toHexString(productID) +
                ", deviceName=" + (deviceName == null ? "null" : deviceName) +
                '\'' +
                ", versionNum=" + versionNum +
                ", twsMaster2Slave=" + twsMaster2Slave +
                ", twsBoxStatus=" + twsBoxStatus +
                ", color=" + color +
                ", isEdrConnected=" + isEdrConnected +
                ", count=" + mCount +
                ", connectible=" + twsConnectible +
                ", discoverable=" + twsDiscoverable +
                ", flags=" + Integer.toHexString(flags) +
                '}';
    }
}
