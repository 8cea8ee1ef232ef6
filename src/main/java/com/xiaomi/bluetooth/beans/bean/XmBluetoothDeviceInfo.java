/*
 * Wraps one SDK BluetoothDeviceExt together with a display name and an integer connection state.
 * Most getters delegate to the wrapped object: addresses, BluetoothDevice handles, vendor and
 * product IDs, and the firmware version from the target-info response. The vendor/product pair is
 * the key for the DeviceInfoCache lookups that return extra info, OTA info and model info.
 * Parcelling carries the name, the connection state and the wrapped object, but not the cached
 * vid/pid string, which is rebuilt on demand. Most getters dereference mBluetoothDeviceExt, so it
 * must be set, through factoryNoInHistory or setBluetoothDeviceExt, before they are called.
 */
package com.xiaomi.bluetooth.beans.bean;

import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceOtaInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

import java.util.Arrays;
import java.util.List;

public class XmBluetoothDeviceInfo implements Parcelable {

    private static final String TAG = "XmBluetoothDeviceInfo";

    /**
     * Name stored at creation or through setName; it can differ from getDeviceName, which asks the
     * wrapped ext.
     */
    private String mName;

    private BluetoothDeviceExt mBluetoothDeviceExt;

    /**
     * Lazily built hex key from getVidPid; not parcelled, so it starts empty after unparcelling.
     */
    private String mVidPid;

    /**
     * Returned by getDeviceVersionCode when the wrapped ext has no target-info response.
     */
    public static final int UN_KOWN_VERSION = -1;

    /**
     * Raw state value that isActive interprets through DeviceStateUtils.isReallyConnection; 0
     * until setConnectionState is called.
     */
    private int mConnectionState = 0;

    public XmBluetoothDeviceInfo() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: name, state, device ext.
     * Changing either order without the other corrupts unparcelling.
     */
    protected XmBluetoothDeviceInfo(Parcel in) {
        mName = in.readString();
        mConnectionState = in.readInt();
        mBluetoothDeviceExt = in.readParcelable(BluetoothDeviceExt.class.getClassLoader());
    }

    public static final Creator<XmBluetoothDeviceInfo> CREATOR =
            new Creator<XmBluetoothDeviceInfo>() {
                @Override
                public XmBluetoothDeviceInfo createFromParcel(Parcel in) {
                    return new XmBluetoothDeviceInfo(in);
                }

                @Override
                public XmBluetoothDeviceInfo[] newArray(int size) {
                    return new XmBluetoothDeviceInfo[size];
                }
            };

    /**
     * Returns null when the ext or its channel device is null. Otherwise the name comes from the
     * channel device, and the connection state stays at 0.
     */
    public static XmBluetoothDeviceInfo factoryNoInHistory(
            BluetoothDeviceExt deviceExt) {
        if (deviceExt == null || deviceExt.getDeviceByChannel() == null) {
            return null;
        }
        XmBluetoothDeviceInfo bluetoothDeviceInfo = new XmBluetoothDeviceInfo();
        bluetoothDeviceInfo.setName(deviceExt.getDeviceByChannel().getName());
        bluetoothDeviceInfo.setBluetoothDeviceExt(deviceExt);
        return bluetoothDeviceInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeInt(mConnectionState);
        dest.writeParcelable(mBluetoothDeviceExt, flags);
    }

    /**
     * Two infos are equal when their classic addresses match, or else when their BLE addresses
     * match. A null address on this side never counts as a match, so two infos with no addresses
     * are equal only if they are the same object.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof XmBluetoothDeviceInfo)) {
            return false;
        }
        XmBluetoothDeviceInfo other = (XmBluetoothDeviceInfo) o;
        // 先判断经典蓝牙地址，再判断 BLE 地址
        if (getClassicAddress() != null
                && TextUtils.equals(other.getClassicAddress(), getClassicAddress())) {
            return true;
        }
        if (getBleAddress() != null
                && TextUtils.equals(other.getBleAddress(), getBleAddress())) {
            return true;
        }
        return false;
    }

    public String getClassicAddress() {
        return mBluetoothDeviceExt.getEdrAddress();
    }

    public String getBleAddress() {
        return mBluetoothDeviceExt.getBleAddress();
    }

    /**
     * Address of whichever BluetoothDevice getDeviceByChannel returns; the whole wrapped object is
     * logged first.
     */
    public String getAddressByChannel() {
        LogManager.d(TAG, "getAddressByChannel : " + mBluetoothDeviceExt);
        return mBluetoothDeviceExt.getDeviceByChannel().getAddress();
    }

    public byte[] getClassicAddressBuf() {
        byte[] virtualAddress = mBluetoothDeviceExt.getDeviceVirtualAddress();
        // 没有虚拟地址时，使用经典蓝牙地址的 6 个字节
        if (ObjectUtils.isEmpty(virtualAddress)) {
            return BluetoothUtils.bluetoothAddressToBytes(getClassicAddress(), 6);
        }
        return virtualAddress;
    }

    public void setConnectionState(int connectionState) {
        mConnectionState = connectionState;
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    public String getName() {
        return mName;
    }

    /**
     * Prints the address bytes and the firmware version name instead of the full ext and response
     * objects.
     */
    @Override
    public String toString() {
        return "XmBluetoothDeviceInfo{" +
                "mName='" + mName + '\'' +
                ", mClassicAddressBuf=" + Arrays.toString(getClassicAddressBuf()) +
                ", mConnectionState=" + mConnectionState +
                ", mGetTargetInfoResponse=" + (getGetTargetInfoResponse() == null ? "null" :
                getGetTargetInfoResponse().getVersionName()) +
                " , mBluetoothDeviceExt = " + (mBluetoothDeviceExt != null ? mBluetoothDeviceExt.getEdrAddress() : "null") +
                '}';
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Falls back to the classic (EDR) device when no BLE device is known, so the result is null
     * only if both are absent.
     */
    public BluetoothDevice getBleBluetoothDevice() {
        BluetoothDevice bleDevice = mBluetoothDeviceExt.getBleDevice();
        if (bleDevice == null) {
            return mBluetoothDeviceExt.getEdrDevice();
        } else {
            return bleDevice;
        }
    }

    public BluetoothDevice getClassicBluetoothDevice() {
        return mBluetoothDeviceExt.getEdrDevice();
    }

    public GetTargetInfoResponse getGetTargetInfoResponse() {
        return mBluetoothDeviceExt.getTargetInfoResponse();
    }

    public BluetoothDeviceExt getBluetoothDeviceExt() {
        return mBluetoothDeviceExt;
    }

    public void setBluetoothDeviceExt(BluetoothDeviceExt bluetoothDeviceExt) {
        mBluetoothDeviceExt = bluetoothDeviceExt;
    }

    public int getVid() {
        return mBluetoothDeviceExt.getVendorID();
    }

    public int getPid() {
        return mBluetoothDeviceExt.getProductID();
    }

    /**
     * Builds an 8-character upper-case hex key once and reuses it: vid 0x2717 and pid 0x5035 give
     * "27175035". Later changes to the ext's IDs are not reflected after the first call.
     */
    public String getVidPid() {
        if (TextUtils.isEmpty(mVidPid)) {
            mVidPid = String.format("%04X", getVid()) + "" + String.format("%04X", getPid());
        }
        return mVidPid;
    }

    public GetAllDeviceListInfo.Extra getDeviceExtraInfo() {
        return DeviceInfoCache.getInstance().getDeviceExtraInfo(getVid(), getPid());
    }

    public GetAllDeviceListInfo getDeviceInfo() {
        return DeviceInfoCache.getInstance().getDeviceInfo(getVid(), getPid());
    }

    /**
     * Hashes the wrapped ext rather than the addresses that equals compares.
     */
    @Override
    public int hashCode() {
        return mBluetoothDeviceExt.hashCode();
    }

    /**
     * The device must be in a really-connected state and wrap an ext. If the proxy reports an
     * active device, the answer is equality with it. If not, LE Audio active status of the BLE
     * device decides. Failing that, the SDK level decides: on Android P and later the device
     * counts as inactive, and below P as active.
     */
    public boolean isActive() {
        boolean isReallyConnection = DeviceStateUtils.isReallyConnection(getConnectionState());
        if (!isReallyConnection) {
            return false;
        }

        if (mBluetoothDeviceExt == null) {
            return false;
        }

        BluetoothDeviceExt activeDevice = BluetoothProxy.getInstance().getActiveDevice();
        if (activeDevice == null) {
            // 当前没有活跃设备
            BluetoothDevice bleDevice = mBluetoothDeviceExt.getBleDevice();
            boolean leAudioActiveDeviceChanged = BluetoothProxy.getInstance().isLeAudioActiveDevice(bleDevice);
            if (leAudioActiveDeviceChanged) {
                LogManager.d(TAG, "isActive : device is leaudio active device");
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // p+ 上的连接的设备不是活跃设备
                LogManager.d(TAG, "isActive : device is unActive");
                return false;
            }
            // p- 上的连接的设备都是活跃设备
            LogManager.d(TAG, "isActive : device is active");
            return true;
        }
        boolean isActive = mBluetoothDeviceExt.equals(activeDevice);
        LogManager.d(TAG, "isActive : isActive = " + isActive);
        return isActive;
    }

    /**
     * Null when there is no target-info response. Otherwise the first cached OTA entry for vid,
     * pid and the current version code, or null if none is cached.
     */
    public DeviceOtaInfo getDeviceOtaMessage() {
        if (getGetTargetInfoResponse() == null) {
            return null;
        }
        int versionCode = getGetTargetInfoResponse().getVersionCode();
        List<DeviceOtaInfo> deviceOtaInfo = DeviceInfoCache.getInstance().getCacheDeviceOtaInfo(getVid(), getPid(), versionCode);

        if (ObjectUtils.isNotEmpty(deviceOtaInfo)) {
            return deviceOtaInfo.get(0);
        }
        return null;
    }

    public List<DeviceModelInfo> getDeviceModelInfo(int changeModel) {
        return DeviceInfoCache.getInstance().getCacheDeviceModelInfo(getVid(), getPid(),
                changeModel);
    }

    /**
     * Scans the changeModel list in order and returns the first entry with the matching function
     * ID; null on an empty list or no match.
     */
    public DeviceModelInfo getDeviceModelInfo(int changeModel, int functionId) {
        List<DeviceModelInfo> deviceModelInfo = getDeviceModelInfo(changeModel);
        if (ObjectUtils.isNotEmpty(deviceModelInfo)) {
            for (int i = 0; i < deviceModelInfo.size(); i++) {
                DeviceModelInfo modelInfo = deviceModelInfo.get(i);
                if (modelInfo.getFunctionId() == functionId) {
                    return modelInfo;
                }
            }
        }
        return null;
    }

    public int getDeviceVersionCode() {
        // 没有目标信息时返回未知版本
        GetTargetInfoResponse getTargetInfoResponse = getGetTargetInfoResponse();
        if (getTargetInfoResponse == null) {
            return UN_KOWN_VERSION;
        }
        return getTargetInfoResponse.getVersionCode();
    }

    /**
     * Name reported by the wrapped ext, not the stored mName.
     */
    public String getDeviceName() {
        return mBluetoothDeviceExt.getName();
    }
}
