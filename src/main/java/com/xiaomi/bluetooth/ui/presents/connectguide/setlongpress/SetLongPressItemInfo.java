/*
 * Holds one long-press option: a title and description, whether it is chosen, and a function
 * number that the presenter uses as a bit position in the device's key setting.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setlongpress;

public class SetLongPressItemInfo {
    /**
     * Starts true, so options built with the two- or three-argument constructors begin chosen
     * until the device state is read.
     */
    private boolean mIsChoose = true;
    private String mTitle;
    private String mDescribe;
    /**
     * 0-关闭降噪 1-降噪 2-通透 3-抗风噪
     */
    private int mFunction;

    public SetLongPressItemInfo(boolean isChoose, String title, String describe) {
        mIsChoose = isChoose;
        mTitle = title;
        mDescribe = describe;
    }

    public SetLongPressItemInfo(String title, String describe) {
        mTitle = title;
        mDescribe = describe;
    }

    /**
     * function must be below the presenter's item count, since it indexes the presenter's flag
     * array directly.
     */
    public SetLongPressItemInfo(String title, String describe, int function) {
        mTitle = title;
        mDescribe = describe;
        mFunction = function;
    }

    public String getDescribe() {
        return mDescribe;
    }

    public int getFunction() {
        return mFunction;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isChoose() {
        return mIsChoose;
    }

    public void setChoose(boolean choose) {
        mIsChoose = choose;
    }

    public void setDescribe(String describe) {
        this.mDescribe = describe;
    }

    public void setFunction(int function) {
        this.mFunction = function;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public String toString() {
        return "SetLongPressItemInfo{" +
                "mIsChoose=" + mIsChoose +
                ", mTitle='" + mTitle + '\'' +
                ", mDescribe='" + mDescribe + '\'' +
                ", mFunction=" + mFunction +
                '}';
    }
}
