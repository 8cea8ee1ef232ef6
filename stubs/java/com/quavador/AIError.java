// Stand-in for the speech SDK's error: a code and its message.
package com.quavador;

public class AIError {
    private final int errId;
    private final String error;

    public AIError(int errId, String error) {
        this.errId = errId;
        this.error = error;
    }

    public int getErrId() {
        return errId;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "AIError{errId=" + errId + ", error=" + error + "}";
    }
}
