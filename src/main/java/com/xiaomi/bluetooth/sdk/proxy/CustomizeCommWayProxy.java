/*
 * Answers the AIVS SDK's questions using the app's own data. Version support and fast pairing are
 * decided from the product id and version, and the link type from cached device extra info. The
 * device to disconnect comes from DispatchingDisconnectStrategy, the device to activate from OTA
 * state, and bonding is passed on to BondManager. No method keeps state between calls.
 */
package com.xiaomi.bluetooth.sdk.proxy;

import android.bluetooth.BluetoothDevice;

import com.xiaomi.aivsbluetoothsdk.interfaces.ICustomizeCommWay;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.sdk.bond.BondManager;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.functions.disconnect.DispatchingDisconnectStrategy;
import com.xiaomi.bluetooth.functions.ota.OtaManager;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.DeviceToneUtils;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.DeviceModel;

public class CustomizeCommWayProxy implements ICustomizeCommWay {

    private static final String TAG = "CustomizeCommWayProxy";

    // 未指定通道
    private static final int CHANNEL_NONE = 0;
    /**
     * These are the codes found in the cached extra info, not the codes returned: stored 1 (BLE)
     * becomes 0 in the result, and stored 2 (classic) becomes 1.
     */
    private static final int CHANNEL_BLE = 1;
    private static final int CHANNEL_CLASSIC = 2;

    @Override
    public boolean judgeDeviceMatchAppVersion(int productId, int productVer) {
      boolean supportConnect = DeviceInfoUtils.isSupportShowDevice(productId, productVer);
      LogManager.d(TAG, "judgeDeviceMatchAppVersion : supportConnect = " + supportConnect);
      return supportConnect;
    }

    @Override
    public boolean isFastPairDevice(int productId, int productVer) {
      // Only the K71 and L71 models count as fast-pair devices.
      return DeviceModel.isK71(productId, productVer) || DeviceModel.isL71(productId, productVer);
    }

    @Override
    public int getCustomizeCommWay(int productId, int productVer) {
      // Starting from CHANNEL_NONE means a product with no cached extra info ends up in the
      // default branch below.
      int connectChannelType = CHANNEL_NONE;
      GetAllDeviceListInfo.Extra deviceExtraInfo = DeviceInfoCache.getInstance().getDeviceExtraInfo(productId, productVer);
      if (deviceExtraInfo != null) {
        connectChannelType = deviceExtraInfo.getConnectChannelType();
      }

      LogManager.d(TAG, "getCustomizeCommWay : connectChannelType =" + connectChannelType);
      // 返回值 0: BLE, 1: 经典蓝牙
      switch (connectChannelType) {
        case CHANNEL_BLE:
          return 0;

        case CHANNEL_CLASSIC:
          return 1;

        // The default branch covers missing info, an explicit 0, or an unknown code such as 3. In
        // those cases DeviceToneUtils.isUseBle decides: true gives 0 (BLE), false gives 1
        // (classic).
        default:
          if (DeviceToneUtils.isUseBle()) {
            return 0;

          } else {
            return 1;
          }

      }
    }

    @Override
    public BluetoothDevice getDeviceToDisconnect(BluetoothDevice activeDevice) {
      // A fresh strategy object is created for each call, so nothing is carried over between
      // disconnect decisions.
      DispatchingDisconnectStrategy disconnectUtil = new DispatchingDisconnectStrategy();
      BluetoothDevice needDisconnectDevice = disconnectUtil.getNeedDisconnectDevice(activeDevice);
      LogManager.d(TAG, "getDeivceToDisconnect : needDisconnectDevice = " + needDisconnectDevice);
      return needDisconnectDevice;
    }

    @Override
    public BluetoothDevice getDeviceToActive() {
      BluetoothDevice resultDevice = null;
      // A device is returned only while OtaManager reports OTA through isOta(null) and also holds
      // an OTA device. In every other case the result stays null.
      if (OtaManager.getInstance().isOta(null)) {
        XmBluetoothDeviceInfo otaDevice = OtaManager.getInstance().getOtaDevice();
        if (otaDevice != null) {
          resultDevice = otaDevice.getClassicBluetoothDevice();
          LogManager.d(TAG, "getDeviceToActive : device = " + otaDevice.getClassicBluetoothDevice());
        } else {
          LogManager.d(TAG, "getDeviceToActive : device = " + otaDevice);
        }

      } else {
        LogManager.d(TAG, "getDeviceToActive : device = null");
      }
      return resultDevice;
    }

    @Override
    public boolean createBondWithoutDialog(String deviceAddress, int connType) {
      LogManager.d(TAG, "createBondWithoutDialog : deviceAddress = " + deviceAddress + " , flag = " + connType);
      // The result is false when no BondCallback is registered. connType is passed on unchanged as
      // the transport.
      return BondManager.getInstance().createBondWithoutDialog(deviceAddress, connType);
    }

}
