/*
 * Holds a countdown's status plus its total and remaining minutes and seconds, and copies those
 * five values between itself and a ZiMiCountdown. build reads them from the device object and
 * create writes them into the given one, in both cases only when the argument is a ZiMiCountdown.
 * Any other argument is left alone. The operation and the create flag are held only for callers
 * and never move to or from the device object.
 */
package com.xiaomi.bluetooth.functions.builder;

import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiCountdown;

public class CountdownBuilder extends Builder{
    /**
     * Only its accessors set and read this flag. Neither build nor create touches it, so it keeps
     * its value through a later build.
     */
    private boolean isCreateCountDown;
    private int operation;
    private int countdownStatus;
    /**
     * The total pair and the remaining pair are copied as separate minute and second fields with
     * no conversion. So 1 minute 30 seconds stays as 1 and 30, not 90 seconds.
     */
    private int totalCountdownMinute;
    private int totalCountdownSecond;
    private int countdownMinute;
    private int countdownSecond;

    @Override
    public <T> Builder build(T t) {
        if (t instanceof ZiMiCountdown) {
            ZiMiCountdown ziMiCountdown = (ZiMiCountdown)t;
            setCountdownStatus(ziMiCountdown.getCountdownStatus());
            setTotalCountdownMinute(ziMiCountdown.getTotalCountdownMinute());
            setTotalCountdownSecond(ziMiCountdown.getTotalCountdownSecond());
            setCountdownMinute(ziMiCountdown.getCountdownMinute());
            setCountdownSecond(ziMiCountdown.getCountdownSecond());
        }

        return this;
    }

    /**
     * Returns t itself, filled in place, so callers can keep using their own reference.
     */
    @Override
    public <T> T create(T t) {
        if (t instanceof ZiMiCountdown) {
            ZiMiCountdown ziMiCountdown = (ZiMiCountdown)t;

            ziMiCountdown.setCountdownMinute(getCountdownMinute());
            ziMiCountdown.setCountdownSecond(getCountdownSecond());
            ziMiCountdown.setTotalCountdownMinute(getTotalCountdownMinute());
            ziMiCountdown.setTotalCountdownSecond(getTotalCountdownSecond());
            ziMiCountdown.setCountdownStatus(getCountdownStatus());
        }
        return t;
    }

    public int getCountdownMinute() {
        return countdownMinute;
    }

    public int getCountdownSecond() {
        return countdownSecond;
    }

    public int getCountdownStatus() {
        return countdownStatus;
    }

    public int getOperation() {
        return operation;
    }

    public int getTotalCountdownMinute() {
        return totalCountdownMinute;
    }

    public int getTotalCountdownSecond() {
        return totalCountdownSecond;
    }

    public boolean isCreateCountDown() {
        return isCreateCountDown;
    }

    public void setCountdownMinute(int countdownMinute) {
        this.countdownMinute = countdownMinute;
    }

    public void setCountdownSecond(int countdownSecond) {
        this.countdownSecond = countdownSecond;
    }

    public void setCountdownStatus(int countdownStatus) {
        this.countdownStatus = countdownStatus;
    }

    public void setCreateCountDown(boolean createCountDown) {
        isCreateCountDown = createCountDown;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setTotalCountdownMinute(int totalCountdownMinute) {
        this.totalCountdownMinute = totalCountdownMinute;
    }

    public void setTotalCountdownSecond(int totalCountdownSecond) {
        this.totalCountdownSecond = totalCountdownSecond;
    }

    @Override
    public String toString() {
        return "CountdownBuild{" +
                "mOperation=" + operation +
                ", mIsCreateCountDown=" + isCreateCountDown +
                ", mCountdownStatus=" + countdownStatus +
                ", mTotalCountdownMinute=" + totalCountdownMinute +
                ", mTotalCountdownSecond=" + totalCountdownSecond +
                ", mCountdownMinute=" + countdownMinute +
                ", mCountdownSecond=" + countdownSecond +
                '}';
    }
}
