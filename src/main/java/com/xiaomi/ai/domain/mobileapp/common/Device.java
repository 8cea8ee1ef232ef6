/*
 * Maps client app names to device kinds and classifies them. Lookups match appName exactly and
 * store the raw input in appNameOriginal on the shared enum constant, so each lookup overwrites
 * what the previous one stored, and isMiPhoneOrPad reads the latest value. fromAppName falls back
 * to PHONE and parseAppNameWithNone to NONE.
 */
package com.xiaomi.ai.domain.mobileapp.common;

import java.util.ArrayList;
import java.util.List;

public enum Device {

  NONE("NONE"),
  PHONE("MIAI"),
  PAD("pad_miui_voiceassist"),
  SELTETO_LITE("com.xiaomi.xiaoailite"),
  SELTETO_LITE_IOS("com.xiaomi.xiaoailiteios"),
  M01("M01"),
  MIDR_RV_MIRROR_M5("midr.rv_mirror.m5"),
  WM_ASE("WM_ASE2.0"),
  WM_AUTO("com.wm.autocontrol"),
  EP30("EP30");

  /**
   * Superseded by the category check below; it matches five fixed in-car constants.
   */
  @Deprecated
  public static boolean isCheZaiDevice(Device device) {
    if (null == device) {
      return false;
    }
    return device == M01 || device == MIDR_RV_MIRROR_M5 || device == WM_ASE || device == EP30 || device == WM_AUTO;
  }

  public static final String automobileCategory = "Device/Automotive";
  // 用设备类别判断是不是车载
  public static boolean isCheZaiDevice(String category) {
    if (null == category) {
      return false;
    }
    return category.equalsIgnoreCase(automobileCategory);
  }

  /**
   * True only for PHONE or PAD when the stored original name is null or empty, or contains one of
   * the listed markers ignoring case. MIAI lowercases to miai and passes; an unknown name routed
   * to PHONE by fromAppName fails.
   */
  public static boolean isMiPhoneOrPad(Device device) {
    if (null == device) {
      return false;
    }
    String originAppName = device.appNameOriginal;
    boolean hasSpecialConcept = true;
    if (null != originAppName) {
      String lower = originAppName.toLowerCase();
      hasSpecialConcept = lower.isEmpty() || lower.contains("miai") || lower.contains("miui_voiceassist")
        || lower.contains("voice assistant") || lower.contains("pad_miui_voiceassist");
    }
    return (device == PHONE || device == PAD) && hasSpecialConcept;
  }

  /**
   * Splits on semicolons and matches each token exactly; unknown tokens are dropped and repeats
   * kept, so MIAI;EP30;x;MIAI gives PHONE, EP30, PHONE. src must be non-null.
   */
  public static List<Device> parseAppNameList(String src) {
    List<Device> result = new ArrayList<>();
    String[] list = src.split(";");
    for (String appName : list) {
      for (Device device : Device.values()) {
        if (device.appName.equals(appName)) {
          result.add(device);
        }
      }
    }
    return result;
  }

  public static Device fromAppName(String device) {
    for (Device deviceEnum : Device.values()) {
      if (deviceEnum.appName.equals(device)) {
        deviceEnum.setAppNameOriginal(device);
        return deviceEnum;
      }
    }
    // 找不到就直接返回phone
    Device.PHONE.setAppNameOriginal(device);
    return Device.PHONE;
  }

  public static Device parseAppNameWithNone(String device) {
    for (Device deviceEnum : Device.values()) {
      if (deviceEnum.appName.equals(device)) {
        deviceEnum.setAppNameOriginal(device);
        return deviceEnum;
      }
    }
    // 找不到就直接返回none
    Device.NONE.setAppNameOriginal(device);
    return Device.NONE;
  }

  private Device(String appName) {
    this.appName = appName;
  }

  private String appName;

  // 保存输入的原始appName，不同设备名可能映射到同一个Device
  private String appNameOriginal = "";

  public String getAppName() {
    return appName;
  }

  public String getAppNameOriginal() {
    return appNameOriginal;
  }

  public void setAppNameOriginal(String appNameOriginal) {
    this.appNameOriginal = appNameOriginal;
  }
}
