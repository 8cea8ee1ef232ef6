/*
 * Carries one device entry from the feedback and fault-type lookup, as the class doc says: a name,
 * version, question URL, display name and icon, a vidpid string and a list of problem types. Each
 * field is bound by @JSONField to a key with the same name as the field. Renaming a Java field
 * therefore leaves the JSON mapping intact, but changing an annotation name changes which key is
 * read.
 */
package com.xiaomi.bluetooth.beans.fastjson;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 反馈及故障类型接口获取设备接口实体类.
 */
public class FeedbackDevice {

  @JSONField(name = "deviceName")
  private String deviceName;

  @JSONField(name = "deviceQuestionUrl")
  private String deviceQuestionUrl;

  @JSONField(name = "deviceVersion")
  private String deviceVersion;

  @JSONField(name = "displayIcon")
  private String displayIcon;

  @JSONField(name = "displayName")
  private String displayName;

  /**
   * Stays null when the key is absent; otherwise it holds the problem-type strings in the order
   * the JSON array lists them.
   */
  @JSONField(name = "problemType")
  private List<String> problemType;

  /**
   * Kept as one undivided string, so splitting it into vendor and product parts is left to
   * callers.
   */
  @JSONField(name = "vidpid")
  private String vidpid;

  public String getDeviceName() {
    return deviceName;
  }

  public String getDeviceQuestionUrl() {
    return deviceQuestionUrl;
  }

  public String getDeviceVersion() {
    return deviceVersion;
  }

  public String getDisplayIcon() {
    return displayIcon;
  }

  public String getDisplayName() {
    return displayName;
  }

  public List<String> getProblemType() {
    return problemType;
  }

  public String getVidpid() {
    return vidpid;
  }

  public void setDeviceName(final String deviceName) {
    this.deviceName = deviceName;
  }

  public void setDeviceQuestionUrl(final String deviceQuestionUrl) {
    this.deviceQuestionUrl = deviceQuestionUrl;
  }

  public void setDeviceVersion(final String deviceVersion) {
    this.deviceVersion = deviceVersion;
  }

  public void setDisplayIcon(final String displayIcon) {
    this.displayIcon = displayIcon;
  }

  public void setDisplayName(final String displayName) {
    this.displayName = displayName;
  }

  public void setProblemType(final List<String> problemType) {
    this.problemType = problemType;
  }

  public void setVidpid(final String vidpid) {
    this.vidpid = vidpid;
  }
}
