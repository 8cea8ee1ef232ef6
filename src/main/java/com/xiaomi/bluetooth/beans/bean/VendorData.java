/*
 * Holds one typed block of bytes: a type byte, a length byte and the data array. The two-argument
 * constructor leaves length at 0, and nothing ties length to datas.length, so each reads back
 * exactly as it was set.
 */
package com.xiaomi.bluetooth.beans.bean;

import java.util.Arrays;

public class VendorData {
    private byte[] datas;
    /**
     * A signed byte, so a set value above 127 reads back negative.
     */
    private byte   length;
    private byte   type;

    public VendorData(){
    }
    public VendorData(byte type, byte[] data){
        this.type = type;
        // Keeps the array reference, so later writes to the caller's array show through getDatas.
        this.datas = data;
    }
    public VendorData(byte type,byte length,byte[] datas){
        this.type=type;
        this.length=length;
        this.datas=datas;
    }

    public byte[] getDatas() {
        return datas;
    }

    public byte getLength() {
        return length;
    }

    public byte getType() {
        return type;
    }

    public void setDatas(byte[] datas) {
        this.datas = datas;
    }

    public void setLength(byte length) {
        this.length = length;
    }

    public void setType(byte type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "VendorData{" +
                "type=" + type +
                ", length=" + length +
                ", datas=" + Arrays.toString(datas) +
                '}';
    }
}
