/*
 * Stores device status values given by the caller and adds a code to eventList for each kind of
 * value that has been set. The payload bytes are kept apart from these fields: setParamData stores
 * them and getParamData returns them as stored. Nothing here turns the fields into bytes or back.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

import java.util.HashSet;

public class ReportDeviceStatusParam extends BaseParam {
    /**
     * Codes: 0 for mulQuantity, 1 for tws status, 2 for local record, 4 for ANC status. Being a
     * set, repeated calls add a code only once, and the getter returns the live set.
     */
    private HashSet<Integer> eventList = new HashSet<>();

    private int[] mulQuantity;
    /**
     * -1 until setTwsStatus is called, so callers can tell an unset value from a reported one.
     */
    private int twsStatus = -1;
    private int localRecord;
    private int ancStatus;

    public HashSet<Integer> getEventList() {
        return eventList;
    }

    private byte[] paramData;

    public void setMulQuantity(int[] mulQuantity) {
        this.mulQuantity = mulQuantity;
        eventList.add(0);
    }

    public void setTwsStatus(int twsStatus) {
        this.twsStatus = twsStatus;
        eventList.add(1);
    }

    public void setLocalRecord(int localRecord) {
        this.localRecord = localRecord;
        eventList.add(2);
    }

    public void setAncStatus(int ancStatus) {
        this.ancStatus = ancStatus;
        eventList.add(4);
    }

    public int getTwsStatus() {
        return twsStatus;
    }

    public int getLocalRecord() {
        return localRecord;
    }

    public int getAncStatus() {
        return ancStatus;
    }

    public int[] getMulQuantity() {
        return mulQuantity;
    }

    @Override
    public void setParamData(byte[] paramData) {
        this.paramData = paramData;
    }

    @Override
    public byte[] getParamData() {
        return paramData;
    }
}
