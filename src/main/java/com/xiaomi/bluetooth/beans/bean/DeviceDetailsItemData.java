/*
 * Row model for a device details list, both Parcelable and a MultiItemEntity, so the adapter
 * library can read getItemType to choose each row's layout. A row is a function entry or a group
 * header (mIsGroup) within a group id. It may carry a DeviceDetailsItemFunction payload, an extra
 * URL and summary, and device-info mappings. Parceling covers only three ints, three booleans and
 * two strings, so payload, mappings and summary are null in any copy rebuilt from a Parcel.
 */
package com.xiaomi.bluetooth.beans.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xiaomi.bluetooth.beans.fastjson.DeviceDetails;

import java.util.List;

/**
 * 設備詳情界面適配器數據對象
 */

public class DeviceDetailsItemData implements Parcelable, MultiItemEntity {
    private int mItemType;
    private int mFunctionId;
    private int mGroupId;
    private String mFunctionName;
    private String mExtraUrl;
    private boolean mIsGroup;
    private DeviceDetailsItemFunction mDeviceDetailsItemFunction;
    private boolean mIsGroupLastItem;
    /**
     * Defaults to true for both public constructors; only the Parcel constructor can bring it in
     * as false without a call to setEnable.
     */
    private boolean mEnable = true;
    /**
     * Not written to the Parcel, so it is lost when the object crosses a Parcel boundary.
     */
    private List<DeviceDetails.DependencyBean.FunctionItem.DeviceInfoMapping>
            mDeviceInfoMappings;
    private String mExtraSummary;

    public DeviceDetailsItemData(int itemType, int functionId, int groupId, String functionName,
                                 boolean isGroup) {
        mItemType = itemType;
        mFunctionId = functionId;
        mGroupId = groupId;
        mFunctionName = functionName;
        mIsGroup = isGroup;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: three ints, three booleans
     * stored as bytes where any non-zero byte means true, then two strings. Changing one side
     * without the other shifts every later read.
     */
    protected DeviceDetailsItemData(Parcel in) {
        mItemType = in.readInt();
        mFunctionId = in.readInt();
        mGroupId = in.readInt();
        mIsGroup = in.readByte() != 0;
        mIsGroupLastItem = in.readByte() != 0;
        mEnable = in.readByte() != 0;
        mFunctionName = in.readString();
        mExtraUrl = in.readString();
    }

    public DeviceDetailsItemData() {
    }

    /**
     * Required by the Parcelable contract: Android calls createFromParcel to rebuild an item and
     * newArray to size arrays of them.
     */
    public static final Creator<DeviceDetailsItemData> CREATOR = new Creator<DeviceDetailsItemData>() {
        @Override
        public DeviceDetailsItemData createFromParcel(Parcel in) {
            return new DeviceDetailsItemData(in);
        }

        @Override
        public DeviceDetailsItemData[] newArray(int size) {
            return new DeviceDetailsItemData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are among the parceled contents.
        return 0;
    }

    /**
     * 获取设备详情条目的功能对象
     */
    public DeviceDetailsItemFunction getDeviceDetailsItemFunction() {
        return mDeviceDetailsItemFunction;
    }

    public List<DeviceDetails.DependencyBean.FunctionItem.DeviceInfoMapping> getDeviceInfoMappings() {
        return mDeviceInfoMappings;
    }

    public String getExtraSummary() {
        return mExtraSummary;
    }

    public String getExtraUrl() {
        return mExtraUrl;
    }

    /**
     * 获取功能id
     */
    public int getFunctionId() {
        return mFunctionId;
    }

    public String getFunctionName() {
        return mFunctionName;
    }

    public int getGroupId() {
        return mGroupId;
    }

    /**
     * 获取设备详情列表item类型
     */
    @Override
    public int getItemType() {
        return mItemType;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public boolean isGroup() {
        return mIsGroup;
    }

    public boolean isGroupLastItem() {
        return mIsGroupLastItem;
    }

    public void setDeviceDetailsItemFunction(DeviceDetailsItemFunction deviceDetailsItemFunction) {
        mDeviceDetailsItemFunction = deviceDetailsItemFunction;
    }

    public void setDeviceInfoMappings(List<DeviceDetails.DependencyBean.FunctionItem.DeviceInfoMapping> deviceInfoMappings) {
        mDeviceInfoMappings = deviceInfoMappings;
    }

    /**
     * 设置是否可以使用
     */
    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void setExtraSummary(String extraSummary) {
        mExtraSummary = extraSummary;
    }

    public void setExtraUrl(String extraUrl) {
        mExtraUrl = extraUrl;
    }

    public void setFunctionId(int functionId) {
        mFunctionId = functionId;
    }

    public void setFunctionName(String functionName) {
        mFunctionName = functionName;
    }

    /**
     * setGroup and setIsGroup both write mIsGroup, so either can be used.
     */
    public void setGroup(boolean group) {
        mIsGroup = group;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public void setGroupLastItem(boolean groupLastItem) {
        mIsGroupLastItem = groupLastItem;
    }

    public void setIsGroup(boolean isGroup) {
        mIsGroup = isGroup;
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor; booleans become 1 or 0, so mEnable true
        // writes byte 1 and reads back as true.
        dest.writeInt(mItemType);
        dest.writeInt(mFunctionId);
        dest.writeInt(mGroupId);
        dest.writeByte((byte) (mIsGroup ? 1 : 0));
        dest.writeByte((byte) (mIsGroupLastItem ? 1 : 0));
        dest.writeByte((byte) (mEnable ? 1 : 0));
        dest.writeString(mFunctionName);
        dest.writeString(mExtraUrl);
    }

    @Override
    public String toString() {
        // Prints the payload through its own toString but leaves out the mappings and the extra
        // summary.
        return "DeviceDetailsItemData{" +
                "mItemType=" + mItemType +
                ", mFunctionId=" + mFunctionId +
                ", mGroupId=" + mGroupId +
                ", mFunctionName='" + mFunctionName + '\'' +
                ", mExtraUrl='" + mExtraUrl + '\'' +
                ", mIsGroup=" + mIsGroup +
                ", mDeviceDetailsItemFunction=" + mDeviceDetailsItemFunction +
                ", mIsGroupLastItem=" + mIsGroupLastItem +
                ", mEnable=" + mEnable +
                '}';
    }
}
