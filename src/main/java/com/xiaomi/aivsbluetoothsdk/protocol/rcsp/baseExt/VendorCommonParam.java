package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Parameter of a vendor command (opcode 241): the vendor's custom opcode and the device's vendor
 * and product ids, which travel in the vendor header, plus the vendor payload (getParamData, never
 * null).
 */
public class VendorCommonParam extends BaseParam {
    private int customOp;
    private int vendorID;
    private int productID;

    public VendorCommonParam(int customOp, int vendorID, int productID) {
        this.customOp = customOp;
        this.vendorID = vendorID;
        this.productID = productID;
    }

    public int getCustomOp() {
        return customOp;
    }

    /**
     * Commands built by opcode set the opcode they were asked for.
     */
    public void setCustomOp(int customOp) {
        this.customOp = customOp;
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

    @Override
    public byte[] getParamData() {
        byte[] data = super.getParamData();
        return data == null ? new byte[0] : data;
    }
}
