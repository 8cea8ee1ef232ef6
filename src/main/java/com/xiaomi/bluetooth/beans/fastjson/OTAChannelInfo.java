/*
 * Describes one downloadable package by version string, size and URL, each bound to a JSON key of
 * the same name. OtaDependency stores these as the values of its channelMap, keyed by string.
 */
package com.xiaomi.bluetooth.beans.fastjson;

import com.alibaba.fastjson.annotation.JSONField;

public class OTAChannelInfo {

  @JSONField(name = "appVersion")
  private String appVersion;

  /**
   * Held as a long and reads as 0 when the key is missing; the unit is whatever the JSON sender
   * uses.
   */
  @JSONField(name = "appSize")
  private long appSize;

  @JSONField(name = "appUrl")
  private String appUrl;

  public long getAppSize() {
    return appSize;
  }

  public String getAppUrl() {
    return appUrl;
  }

  public String getAppVersion() {
    return appVersion;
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

  @Override
  public String toString() {
    return "OTAChannelInfo{"
        + "appVersion='"
        + appVersion
        + '\''
        + ", appSize="
        + appSize
        + ", appUrl='"
        + appUrl
        + '\''
        + '}';
  }
}
