/*
 * Builds a parcelable record describing one scanned Bluetooth device, combining the raw scan data
 * from a BluetoothDeviceExt with catalog details looked up in DeviceInfoCache by vendor and
 * product id. The static create factory is the main entry point: it copies the ids, signal
 * strength and pairing flags from the scan, then adds the name, icon URL, suffix and
 * password-check result when the cache has an entry with extra info. The Parcel constructor and
 * writeToParcel move the same fields in the same order, so the record can be rebuilt from a
 * Parcel.
 */
package com.xiaomi.bluetooth.beans.bean;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.config.ConfigHelper;

public class XmScanResult implements Parcelable {

  private String  mAppautoSubtype;
  /**
   * Stays false unless create finds cached info with extra info; it is then true for non-testing
   * devices, or ConfigHelper's answer for devices in testing.
   */
  private boolean mIsPasswordCheckSuccess;
  private String mDefaultIcon;
  private String mIconUrl;
  private String mSuffix;
  private String mName;
  private int    mRssi;

  /**
   * 0: 未配对 1：被其他设备配对
   */
  private int mDevicePairState;

  /**
   * The source scan record; getBluetoothBreBytes and getBluetoothDevice dereference it, so it must
   * be set first, as create does.
   */
  private BluetoothDeviceExt mBluetoothDeviceExt;

  private int mPid;
  private int mVid;

  public XmScanResult() {
  }

  /**
   * Starts from the scan's own bound flag, then lets cached catalog info refine the pair state and
   * fill display fields; ids and signal strength are copied last whatever the cache returns.
   */
  public static XmScanResult create(BluetoothDeviceExt xmBluetoothScanExt) {
    DeviceInfoCache     deviceInfoCache = DeviceInfoCache.getInstance();
    GetAllDeviceListInfo getAllDeviceListInfo =
        deviceInfoCache.getDeviceInfo(xmBluetoothScanExt.getVendorID(),
            xmBluetoothScanExt.getProductID());
    XmScanResult xmScanResult = new XmScanResult();
    xmScanResult.setBluetoothDeviceExt(xmBluetoothScanExt);
    // A device bound by another device starts at state 1, otherwise 0.
    xmScanResult.setDevicePairState(xmBluetoothScanExt.isBoundByOtherDevice() ? 1 : 0);

    if (getAllDeviceListInfo != null) {
      GetAllDeviceListInfo.Extra extraInfo = getAllDeviceListInfo.getExtraInfo();
      if (extraInfo != null) {
        xmScanResult.setName(getAllDeviceListInfo.getName());
        xmScanResult.setIconUrl(DeviceInfoUtils.getDeviceIcon(extraInfo,
            xmBluetoothScanExt.getColorType()));
        xmScanResult.setDefaultIcon("");
        xmScanResult.setSuffix(getAllDeviceListInfo.getExtraName());
        // Example: a device not bound elsewhere (state 0) but EDR-connected by another device,
        // whose extra info marks robbing that connection as unsupported, ends at state 1.
        if (xmBluetoothScanExt.isEdrConnectedByOtherDevice()
            && extraInfo.isNotSupportRobbEdrConnect()) {
          xmScanResult.setDevicePairState(1);
        }
        // Non-testing devices always pass; testing devices pass only if ConfigHelper accepts the
        // catalog password.
        boolean isPasswordCheckSuccess = true;
        if (getAllDeviceListInfo.isDeviceTesting()) {
          isPasswordCheckSuccess =
              ConfigHelper.isCanShowTestingDevice(getAllDeviceListInfo.getPassword());
        }
        xmScanResult.setPasswordCheckSuccess(
            isPasswordCheckSuccess);
      }
    }

    // Runs even without cached info, so an unknown device still carries vid, pid and signal
    // strength while name, suffix and icons stay null.
    xmScanResult.setVid(xmBluetoothScanExt.getVendorID());
    xmScanResult.setPid(xmBluetoothScanExt.getProductID());
    xmScanResult.setRssid(xmBluetoothScanExt.getRssi());
    return xmScanResult;
  }

  public void setBluetoothDeviceExt(
      BluetoothDeviceExt mBluetoothDeviceExt) {
    this.mBluetoothDeviceExt = mBluetoothDeviceExt;
  }

  public String getSuffix() {
    return mSuffix;
  }

  public void setSuffix(String suffix) {
    this.mSuffix = suffix;
  }

  public BluetoothDeviceExt getBluetoothDeviceExt() {
    return mBluetoothDeviceExt;
  }

  public byte[] getBluetoothBreBytes() {
    return mBluetoothDeviceExt.getPairedAddress();
  }

  public int getDevicePairState() {
    return mDevicePairState;
  }

  public void setDevicePairState(int devicePairState) {
    this.mDevicePairState = devicePairState;
  }

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    this.mName = name;
  }

  public int getPid() {
    return mPid;
  }

  public void setPid(int pid) {
    this.mPid = pid;
  }

  public int getVid() {
    return mVid;
  }

  public void setVid(int vid) {
    this.mVid = vid;
  }

  /**
   * getRssid and setRssid read and write the same field as getRssi and setRssi.
   */
  public int getRssid() {
    return mRssi;
  }

  public int getRssi() {
    return mRssi;
  }

  public void setRssi(int rssi) {
    this.mRssi = rssi;
  }

  public void setRssid(int rssi) {
    this.mRssi = rssi;
  }

  public void setDefaultIcon(String url) {
    this.mDefaultIcon = url;
  }

  public String getDefaultIcon() {
    return mDefaultIcon;
  }

  public void setIconUrl(String url) {
    this.mIconUrl = url;
  }

  public String getIconUrl() {
    return mIconUrl;
  }

  public BluetoothDevice getBluetoothDevice() {
    return mBluetoothDeviceExt.getBleDevice();
  }

  @Override
  public String toString() {
    // Prints the BLE address, or null when no scan record is set.
    return "XmScanResult{" +
        "mBluetoothDevice=" + (mBluetoothDeviceExt == null ? null
        : mBluetoothDeviceExt.getBleAddress()) +
        ", mName='" + mName + '\'' +
        ", mSuffix='" + mSuffix + '\'' +
        ", mIconUrl='" + mIconUrl + '\'' +
        ", mDefaultIcon='" + mDefaultIcon + '\'' +
        ", mVid=" + mVid +
        ", mPid=" + mPid +
        ", mRssi=" + mRssi +
        ", mDevicePairState=" + mDevicePairState +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; changing one method requires the
   * same change in the other.
   */
  protected XmScanResult(Parcel in) {
    mBluetoothDeviceExt = in.readParcelable(BluetoothDeviceExt.class.getClassLoader());
    mName = in.readString();
    mSuffix = in.readString();
    mIconUrl = in.readString();
    mDefaultIcon = in.readString();
    mVid = in.readInt();
    mPid = in.readInt();
    mRssi = in.readInt();
    mDevicePairState = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(mBluetoothDeviceExt, flags);
    dest.writeString(mName);
    dest.writeString(mSuffix);
    dest.writeString(mIconUrl);
    dest.writeString(mDefaultIcon);
    dest.writeInt(mVid);
    dest.writeInt(mPid);
    dest.writeInt(mRssi);
    dest.writeInt(mDevicePairState);
  }

  @SuppressWarnings("unused")
  public static final Creator<XmScanResult> CREATOR = new Creator<XmScanResult>() {
    @Override
    public XmScanResult createFromParcel(Parcel in) {
      return new XmScanResult(in);
    }

    @Override
    public XmScanResult[] newArray(int size) {
      return new XmScanResult[size];
    }
  };

  public String getAppautoSubtype() {
    return mAppautoSubtype;
  }

  public void setAppautoSubtype(String mAppautoSubtype) {
    this.mAppautoSubtype = mAppautoSubtype;
  }

  public boolean isPasswordCheckSuccess() {
    return mIsPasswordCheckSuccess;
  }

  public void setPasswordCheckSuccess(boolean passwordCheckSuccess) {
    this.mIsPasswordCheckSuccess = passwordCheckSuccess;
  }
}
