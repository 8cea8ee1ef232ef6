/*
 * Immutable outcome of starting a request: whether it began, and its request id, which may be
 * empty.
 */
package com.xiaomi.xiaoailite.ai.result;

public class InvokeResult {

    private boolean success;
    private String requestId;

    public InvokeResult(boolean success, String requestId) {
        this.success = success;
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Keeps Object's default text, which shows neither field.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
