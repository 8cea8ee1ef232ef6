/*
 * Carries an update's progress number, state code and message, each stored without range checks.
 * The static helpers updateProgress and updateState each change only their own fields, either on
 * the object passed in or on a new one when given null, and return that object. A caller can
 * therefore keep one instance and feed it either kind of change.
 */
package com.xiaomi.bluetooth.beans.bean;

public class UpdateProgressInfo {
    private int mProgress;
    private int mUpdateState;
    private String mMessage;

    /**
     * Leaves progress and state at 0 and message null; the static helpers fall back to this form
     * when given null.
     */
    public UpdateProgressInfo() {
    }

    public UpdateProgressInfo(int progress) {
        mProgress = progress;
        // Setting 0 here matches the int default, so a progress-only object always reports state
        // 0.
        mUpdateState = 0;
    }

    public UpdateProgressInfo(int progress, int updateState, String message) {
        mProgress = progress;
        mUpdateState = updateState;
        mMessage = message;
    }

    /**
     * Progress is not set here and stays 0.
     */
    public UpdateProgressInfo(int updateState, String message) {
        mUpdateState = updateState;
        mMessage = message;
    }

    /**
     * Changes and returns the object passed in, keeping its state and message; e.g.
     * updateProgress(null, 40) yields progress 40, state 0 and message null.
     */
    public static UpdateProgressInfo updateProgress(UpdateProgressInfo upInfo, int progress) {
        if (upInfo == null) {
            upInfo = new UpdateProgressInfo();
        }
        upInfo.setProgress(progress);
        return upInfo;
    }

    /**
     * Sets state and message together and leaves progress as it was; on a null input progress is
     * 0.
     */
    public static UpdateProgressInfo updateState(UpdateProgressInfo upInfo, int updateState, String message) {
        if (upInfo == null) {
            upInfo = new UpdateProgressInfo();
        }
        upInfo.setUpdateState(updateState);
        upInfo.setMessage(message);
        return upInfo;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getProgress() {
        return mProgress;
    }

    public int getUpdateState() {
        return mUpdateState;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public void setUpdateState(int updateState) {
        mUpdateState = updateState;
    }

    @Override
    public String toString() {
        return "UpdateProgressInfo{" +
                "mProgress=" + mProgress +
                ", mUpdateState=" + mUpdateState +
                ", mMessage='" + mMessage + '\'' +
                '}';
    }
}
