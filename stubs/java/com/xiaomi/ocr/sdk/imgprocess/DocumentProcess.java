// Stand-in for the document image SDK (com.xiaomi.ocr.sdk.imgprocess, not served by any registry):
// the base of its processors, with the enhance modes they take.
package com.xiaomi.ocr.sdk.imgprocess;

public abstract class DocumentProcess {

    /** RAW keeps the picture as it is; BIN turns it into black text on white paper. */
    public enum EnhanceType {
        RAW,
        BIN
    }
}
