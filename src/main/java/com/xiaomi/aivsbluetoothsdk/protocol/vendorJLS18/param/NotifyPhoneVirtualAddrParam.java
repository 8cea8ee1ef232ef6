/*
 * Appends the stored address bytes after custom opcode 4; a null address yields just the opcode
 * byte.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.param;

/**
 * Custom opcode 4: the phone's 4-byte virtual address.
 */
public class NotifyPhoneVirtualAddrParam extends CustomCommonParam {
    private final byte[] address;

    public NotifyPhoneVirtualAddrParam(byte[] address) {
        super(4);
        // Kept without copying, so later changes to the array alter what is sent.
        this.address = address;
    }

    @Override
    protected byte[] getCustomData() {
        return address;
    }
}
