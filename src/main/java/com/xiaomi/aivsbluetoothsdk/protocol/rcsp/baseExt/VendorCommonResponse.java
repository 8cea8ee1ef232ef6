package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;

/**
 * Response of a vendor command: the vendor payload after the vendor header, with the ids it came
 * from. Vendor subclasses read their fields from the payload.
 */
public class VendorCommonResponse extends CommonResponse {
    private int vendorID;
    private int productID;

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

    /**
     * Takes the payload and reads the fields from it.
     */
    public void data2Response(byte[] data) {
        setRawData(data);
    }
}
