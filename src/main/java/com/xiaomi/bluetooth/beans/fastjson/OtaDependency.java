/*
 * Models an OTA upgrade descriptor: the main package's version, size and URL, dependency and
 * white-list item lists, an upgrade message with its own version string, app and device
 * requirement lists, an address-range list, a map of per-channel packages and an error-hint URL.
 * Every field is bound by @JSONField. Four JSON keys differ from their Java names: white_list
 * (whiteList), s18DependentOnApp (s18DependentOnAppList), appDependentOnDevice
 * (appDependentOnDeviceList) and channelMap (channelInfoMap). Code that reads the raw JSON must
 * therefore use the key names. The class only stores values and does no validation or
 * cross-checking between its lists.
 */
package com.xiaomi.bluetooth.beans.fastjson;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Map;

/**
 * ota升级依赖关系.
 */
public class OtaDependency {

  @JSONField(name = "appVersion") private String appVersion;

  /**
   * A primitive long, so a missing appSize key reads as 0 rather than null.
   */
  @JSONField(name = "appSize") private long appSize;

  @JSONField(name = "appUrl") private String appUrl;

  @JSONField(name = "dependency") private List<DependencyItem> dependency;

  /**
   * The only snake_case key in this class; every other key is camelCase.
   */
  @JSONField(name = "white_list") private List<DependencyWhiteItem> whiteList;

  /**
   * Versions the upgradeMessage text separately from appVersion, so the two can change
   * independently.
   */
  @JSONField(name = "upgradeMessageVersion")
  private String upgradeMessageVersion;

  @JSONField(name = "upgradeMessage")
  private String upgradeMessage;

  // s18升级依赖应用app
  @JSONField(name = "s18DependentOnApp")
  private List<S18DependentOnApp> s18DependentOnAppList;

  /**
   * Each entry is an AppDependentOnDevice record kept in the order the JSON array lists them.
   */
  @JSONField(name = "appDependentOnDevice")
  private List<AppDependentOnDevice> appDependentOnDeviceList;

  /**
   * Reuses DeviceMacSupport.MacSupportBean, so each entry carries an address range with device
   * type, name, channel, version and MMA flag.
   */
  @JSONField(name = "s18DeviceMacAddressArr")
  private List<DeviceMacSupport.MacSupportBean> s18DeviceMacAddressArr;

  /**
   * Values are OTAChannelInfo objects with their own version, size and URL, separate from the
   * top-level appVersion, appSize and appUrl; the string keys are kept exactly as they arrive.
   */
  @JSONField(name = "channelMap")
  private Map<String, OTAChannelInfo> channelInfoMap;

  @JSONField(name = "hintErrorUrl")
  private String hintErrorUrl;

  public List<AppDependentOnDevice> getAppDependentOnDeviceList() {
    return appDependentOnDeviceList;
  }

  public long getAppSize() {
    return appSize;
  }

  public String getAppUrl() {
    return appUrl;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public Map<String, OTAChannelInfo> getChannelInfoMap() {
    return channelInfoMap;
  }

  public List<DependencyItem> getDependency() {
    return dependency;
  }

  public String getHintErrorUrl() {
    return hintErrorUrl;
  }

  public List<S18DependentOnApp> getS18DependentOnAppList() {
    return s18DependentOnAppList;
  }

  public List<DeviceMacSupport.MacSupportBean> getS18DeviceMacAddressArr() {
    return s18DeviceMacAddressArr;
  }

  public String getUpgradeMessage() {
    return upgradeMessage;
  }

  public String getUpgradeMessageVersion() {
    return upgradeMessageVersion;
  }

  public List<DependencyWhiteItem> getWhiteList() {
    return whiteList;
  }

  public void setAppDependentOnDeviceList(
      final List<AppDependentOnDevice> appDependentOnDeviceList) {
    this.appDependentOnDeviceList = appDependentOnDeviceList;
  }

  public void setAppSize(final long appSize) {
    this.appSize = appSize;
  }

  public void setAppUrl(final String appUrl) {
    this.appUrl = appUrl;
  }

  public void setAppVersion(final String appVersion) {
    this.appVersion = appVersion;
  }

  public void setChannelInfoMap(final Map<String, OTAChannelInfo> channelInfoMap) {
    this.channelInfoMap = channelInfoMap;
  }

  public void setDependency(final List<DependencyItem> dependency) {
    this.dependency = dependency;
  }

  public void setHintErrorUrl(final String hintErrorUrl) {
    this.hintErrorUrl = hintErrorUrl;
  }

  public void setS18DependentOnAppList(
      final List<S18DependentOnApp> s18DependentOnAppList) {
    this.s18DependentOnAppList = s18DependentOnAppList;
  }

  public void setS18DeviceMacAddressArr(
      final List<DeviceMacSupport.MacSupportBean> s18DeviceMacAddressArr) {
    this.s18DeviceMacAddressArr = s18DeviceMacAddressArr;
  }

  public void setUpgradeMessage(final String upgradeMessage) {
    this.upgradeMessage = upgradeMessage;
  }

  public void setUpgradeMessageVersion(final String upgradeMessageVersion) {
    this.upgradeMessageVersion = upgradeMessageVersion;
  }

  public void setWhiteList(final List<DependencyWhiteItem> whiteList) {
    this.whiteList = whiteList;
  }

  /**
   * hintErrorUrl is left out of this text, so log lines built from it do not show that URL.
   */
  @Override
  public String toString() {
    return "OtaDependency{"
        + "appVersion='"
        + appVersion
        + '\''
        + ", appSize="
        + appSize
        + ", appUrl='"
        + appUrl
        + '\''
        + ", dependency="
        + dependency
        + ", whiteList="
        + whiteList
        + ", upgradeMessageVersion='"
        + upgradeMessageVersion
        + '\''
        + ", upgradeMessage='"
        + upgradeMessage
        + '\''
        + ", s18DeviceMacAddressArr="
        + s18DeviceMacAddressArr
        + ", s18DependentOnAppList="
        + s18DependentOnAppList
        + ", appDependentOnDeviceList="
        + appDependentOnDeviceList
        + ", channelInfoMap="
        + channelInfoMap
        + '}';
  }
}
