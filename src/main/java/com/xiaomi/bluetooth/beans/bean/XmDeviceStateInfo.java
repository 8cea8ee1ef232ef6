/*
 * Display model for one device row: both addresses, the name, an icon URL, a connection state with
 * its explanation text, and the label for the operation button. The main constructor fills it from
 * an XmBluetoothDeviceInfo, taking the icon from cached extra info and the state from the
 * DeviceAction chosen for that device. equals and hashCode cover the state, both addresses, the
 * state explanation and the name. They do not cover the icon, the operation label or the
 * connecting flag.
 */
package com.xiaomi.bluetooth.beans.bean;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceAction;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;

public class XmDeviceStateInfo {



    /**
     * 设备的经典蓝牙地址
     */
    private String mClassicAddress;

    /**
     * 设备的ble蓝牙地址
     */
    private String mBleAddress;

    private String mConnectStateExplain;

    /**
     * State number from DeviceConnectStateInfo. The constructor maps 0 to the connect label, 1 to
     * 3 to disconnect, and 4 to wake-up.
     */
    private int mConnectState;

    /**
     * Changed only through setConnecting; neither constructor sets it, and equals ignores it.
     */
    private boolean mIsConnecting;

    private String mOperationExplain;


    private String mDeviceName;

    private String mIconUrl;

    public XmDeviceStateInfo() {
    }


    // 由设备信息和对应 Action 的连接状态生成显示信息
    public XmDeviceStateInfo(XmBluetoothDeviceInfo bluetoothDeviceInfo) {

        // Name comes from the stored mName through getName, not from the name the device ext
        // reports.
        setClassicAddress(bluetoothDeviceInfo.getClassicAddress());
        setBleAddress(bluetoothDeviceInfo.getBleAddress());
        setDeviceName(bluetoothDeviceInfo.getName());


        // The icon is set only when the cache holds extra info for the device's vid/pid, and the
        // ext's color type selects which icon. Otherwise iconUrl stays null.
        GetAllDeviceListInfo.Extra deviceExtraInfo = bluetoothDeviceInfo.getDeviceExtraInfo();
        if (deviceExtraInfo != null) {
            int colorType = bluetoothDeviceInfo.getBluetoothDeviceExt().getColorType();
            String deviceIcon = DeviceInfoUtils.getDeviceIcon(deviceExtraInfo, colorType);
            setIconUrl(deviceIcon);
        }
        // 初始化操作按钮的显示文字

        DeviceAction deviceAction = DeviceActionManager.getInstance().getAction(bluetoothDeviceInfo);
        // With no matching action, the state stays 0 and both text fields stay null.
        if (deviceAction != null) {
            DeviceConnectStateInfo stateInfo = deviceAction.
                    getDeviceStateInfo(bluetoothDeviceInfo.getConnectionState());
            setConnectState(stateInfo.getConnectState());
            setConnectStateExplain(stateInfo.getConnectMessage());

            int resString;
            // Chooses the button label: for example state 2 gives xm_disconnect and state 0 gives
            // xmbluetooth_connect. Any state outside 0 to 4 returns early, so operationExplain
            // stays null while the state and its explanation are already set.
            switch (stateInfo.getConnectState()) {
                case 1: {

                    resString = R.string.xm_disconnect;
                }
                break;
                case 2: {
                    resString = R.string.xm_disconnect;
                }
                break;
                case 3: {
                    resString = R.string.xm_disconnect;
                }
                break;
                case 0: {
                    resString = R.string.xmbluetooth_connect;
                }
                break;
                case 4:{
                    resString = R.string.xm_wake_up;
                    break;
                }
                default:
                {
                    return;
                }
            }
            // Resolves the chosen resource id to text through blankj StringUtils.
            setOperationExplain(StringUtils.getString(resString));
        }
    }

    public boolean isConnecting() {
        return mIsConnecting;
    }

    public String getBleAddress() {
        return mBleAddress;
    }

    public String getClassicAddress() {
        return mClassicAddress;
    }

    public int getConnectState() {
        return mConnectState;
    }

    public String getConnectStateExplain() {
        return mConnectStateExplain;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getOperationExplain() {
        return mOperationExplain;
    }

    public void setBleAddress(String mBleAddress) {
        this.mBleAddress = mBleAddress;
    }

    public void setClassicAddress(String mClassicAddress) {
        this.mClassicAddress = mClassicAddress;
    }

    public void setConnectState(int mConnectState) {
        this.mConnectState = mConnectState;
    }

    public void setConnectStateExplain(String mConnectStateExplain) {
        this.mConnectStateExplain = mConnectStateExplain;
    }

    public void setConnecting(boolean isConnecting) {
        this.mIsConnecting = isConnecting;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public void setIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    public void setOperationExplain(String mOperationExplain) {
        this.mOperationExplain = mOperationExplain;
    }

    @Override
    public String toString() {
        return "XmDeviceStateInfo{" +
                "mClassicAddress='" + mClassicAddress + '\'' +
                ", mBleAddress='" + mBleAddress + '\'' +
                ", mConnectStateExplain='" + mConnectStateExplain + '\'' +
                ", mConnectState=" + mConnectState +
                ", mDeviceName='" + mDeviceName + '\'' +
                ", mIconUrl='" + mIconUrl + '\'' +
                ", mOperationExplain='" + mOperationExplain + '\'' +
                '}';
    }

    /**
     * Compares the same fields hashCode combines, so equal objects also have equal hashes.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof  XmDeviceStateInfo) {
            XmDeviceStateInfo other = (XmDeviceStateInfo) obj;
            if (other.getConnectState() !=  getConnectState()) {
                return false;
            }
            if (!TextUtils.equals(other.getClassicAddress(), getClassicAddress())) {
                return false;
            }
            if (!TextUtils.equals(other.getBleAddress(), getBleAddress())) {
                return false;
            }
            if (!TextUtils.equals(other.getConnectStateExplain(), getConnectStateExplain())) {
                return false;
            }
            if (!TextUtils.equals(other.getDeviceName(), getDeviceName())) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines fields with multiplier 31; a null string contributes 0.
        int result = mConnectState;
        result = 31 * result + (mClassicAddress != null ? mClassicAddress.hashCode() : 0);
        result = 31 * result + (mBleAddress != null ? mBleAddress.hashCode() : 0);
        result = 31 * result + (mConnectStateExplain != null ? mConnectStateExplain.hashCode() : 0);
        result = 31 * result + (mDeviceName != null ? mDeviceName.hashCode() : 0);
        return result;
    }
}
