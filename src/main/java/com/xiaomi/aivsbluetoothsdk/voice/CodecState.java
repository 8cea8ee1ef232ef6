package com.xiaomi.aivsbluetoothsdk.voice;

/**
 * A decoder state change: state 0 idle, 1 running, 2 finished; result 0 success, 1 failure; the
 * message is the output path of a finished file decode, or the error text.
 */
public class CodecState {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;

    private final int state;
    private final int result;
    private final int errorCode;
    private final String message;

    public CodecState(int state, int result, int errorCode, String message) {
        this.state = state;
        this.result = result;
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getState() {
        return state;
    }

    public int getResult() {
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "CodecState{state=" + state + ", result=" + result + ", errorCode=" + errorCode + ", message='" + message + "'}";
    }
}
