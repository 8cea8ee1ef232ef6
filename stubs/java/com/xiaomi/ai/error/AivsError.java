// Stand-in for the voice SDK's error value (com.xiaomi.ai.error.AivsError, outside code, see README).
package com.xiaomi.ai.error;

public class AivsError {
    private final int errorCode;
    private final String errorMessage;
    private final String eventId;

    public AivsError(int errorCode, String errorMessage, String eventId) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.eventId = eventId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getEventId() {
        return eventId;
    }

    @Override
    public String toString() {
        return "AivsError{" + errorCode + ", " + errorMessage + ", " + eventId + "}";
    }
}
