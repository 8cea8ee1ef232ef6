package com.xiaomi.xiaoailite.ai.customtone;

import java.util.List;

/**
 * Body of the custom-tone request: the texts to be spoken in the voice of vendorId, under one
 * request id.
 */
public final class ToneTextRequest {
    private final String requestId;
    private final String vendorId;
    private final List<String> texts;

    public ToneTextRequest(String requestId, String vendorId, List<String> texts) {
        this.requestId = requestId;
        this.vendorId = vendorId;
        this.texts = texts;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getVendorId() {
        return vendorId;
    }

    public List<String> getTexts() {
        return texts;
    }
}
