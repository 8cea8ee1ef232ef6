/*
 * Holds process-wide Bluetooth settings in one eagerly created singleton. The channel code and the
 * SD-card OTA path live only in fields, so they reset on each process start, while the
 * manufacturer flag is stored in the "common_file" named store and survives restarts.
 * isOTAFromSDCard reads the path given to setDeviceSdcardOTA, so that setter must run first.
 * setOTATypeString switches OTA user-test mode and, for the alpha type, also sets up the testing
 * cache.
 */
package com.xiaomi.bluetooth.config;

import android.text.TextUtils;

import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.datas.manager.DataManager;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.OtaUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 蓝牙配置类
 */
public class BluetoothConfig2 {

  public static final String ONLINE_TYPE = "online";
  public static final String ALPHA_TEST_TYPE = "alpha_test";
  private static final String TAG = "XMBluetoothConfig";
  /**
   * Created when the class loads, so getInstance never returns null and no locking is needed to
   * obtain it.
   */
  private static BluetoothConfig2 instance = new BluetoothConfig2();
  private String channel;
  private String deviceSdcardOta;

  private BluetoothConfig2() {

  }

  public static BluetoothConfig2 getInstance() {
    return instance;
  }

  /**
   * Starts the headset part once the app has configured it: the Bluetooth proxy with its engine,
   * the connection bookkeeping, the device notification, the web handlers and the scan service.
   */
  public void init() {
    BluetoothProxy.getInstance().init();
  }

  /**
   * 获取当前的渠道号码
   *
   * @return 渠道号码
   */
  public String getChannel() {
    return channel;
  }

  public String getDeviceSDcardOTA() {
    return deviceSdcardOta;
  }

  /**
   * 是否标记为厂商
   * @return true为厂商，默认false
   */
  public boolean isDeviceManufacturer() {
    // Reads the same store name and key that setDeviceManufacturer writes, and yields false until
    // a value has been stored.
    return NamedDataStore.getInstance("common_file").getBoolean("is_device_manufacturer", false);
  }

  /**
   * 是否从sd卡读取ota
   * @return res
   */
  public boolean isOTAFromSDCard() {
    // ota路径非空且文件存在时返回true, 否则返回false
    boolean res = false;
    // A null or empty path goes to the else branch and returns false without touching the file
    // system.
    if (!TextUtils.isEmpty(deviceSdcardOta)) {
      try {
        File file = new File(deviceSdcardOta);
        // File.exists can throw SecurityException, which the catch below reports as false.
        res = file.exists();
      } catch (Exception e) {
        LogManager.d(TAG, "[isOTAFromSDCard] return false for exception: " + e.toString());
        return false;
      }
    } else {
      LogManager.d(TAG, "[isOTAFromSDCard] return false  ota path empty return false");
      return false;
    }
    if (!res) {
      LogManager.d(TAG, "[isOTAFromSDCard] return false: ota path do not exist " + deviceSdcardOta);
    }
    return res;
  }

  /**
   * 设置渠道码
   *
   * @param channel 渠道码
   */
  public void setChannel(String channel) {
    this.channel = channel;
  }

  /**
   * 标记主体，是否是属于厂商
   * @param flag 是否为厂商
   */
  public void setDeviceManufacturer(boolean flag) {
    NamedDataStore.getInstance("common_file").put("is_device_manufacturer", flag);
  }

  /**
   * 设置从sd卡读取ota的路径
   *
   * @param deviceSdcardOta 路径
   */
  public void setDeviceSdcardOTA(String deviceSdcardOta) {
    this.deviceSdcardOta = deviceSdcardOta;
  }

  /**
   * 设置是测试类型还是在线版本
   *
   * @param typeString 类型string
   */
  public void setOTATypeString(String typeString) {
    if (TextUtils.isEmpty(typeString)) {
      return;
    }

    // Only the exact string "alpha_test" enables user test; "online", or any other non-empty
    // value, disables it. A null or empty value returns early and leaves the current mode
    // unchanged.
    if (ALPHA_TEST_TYPE.equals(typeString)) {
      OtaUtils.enableUserTest(true);
      DataManager.getInstance().initTestingCache();
    } else {
      OtaUtils.enableUserTest(false);
    }
  }

  /**
   * Source retention means the marker is dropped at compile time and cannot be seen through
   * reflection.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ConfigMarker {
  }
}
