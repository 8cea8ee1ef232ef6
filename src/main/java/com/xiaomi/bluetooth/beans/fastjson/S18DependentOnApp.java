/*
 * Holds one compatibility rule for the device identified by vid and pid. It pairs a device version
 * code with a minimum app version code and a second minimum named minAppVersionInSelteTo. All
 * fields are primitive ints, so any missing key reads as 0. OtaDependency carries a list of these
 * under the JSON key s18DependentOnApp.
 */
package com.xiaomi.bluetooth.beans.fastjson;

import com.alibaba.fastjson.annotation.JSONField;

public class S18DependentOnApp {

  /**
   * The JSON key s18VersionCode maps to the Java field deviceVersionCode, so the accessors use the
   * Java name while serialized data uses the key.
   */
  @JSONField(name = "s18VersionCode")
  private int deviceVersionCode;

  @JSONField(name = "minAppVersionCode")
  private int minAppVersionCode;

  @JSONField(name = "minAppVersionInSelteTo")
  private int minAppVersionInSelteTo;

  @JSONField(name = "vid")
  private int vid;

  @JSONField(name = "pid")
  private int pid;

  public int getDeviceVersionCode() {
    return deviceVersionCode;
  }

  public int getMinAppVersionCode() {
    return minAppVersionCode;
  }

  public int getMinAppVersionInSelteTo() {
    return minAppVersionInSelteTo;
  }

  public int getPid() {
    return pid;
  }

  public int getVid() {
    return vid;
  }

  public void setDeviceVersionCode(final int deviceVersionCode) {
    this.deviceVersionCode = deviceVersionCode;
  }

  public void setMinAppVersionCode(final int minAppVersionCode) {
    this.minAppVersionCode = minAppVersionCode;
  }

  public void setMinAppVersionInSelteTo(final int minAppVersionInSelteTo) {
    this.minAppVersionInSelteTo = minAppVersionInSelteTo;
  }

  public void setPid(final int pid) {
    this.pid = pid;
  }

  public void setVid(final int vid) {
    this.vid = vid;
  }

  /**
   * Prints the Java field name deviceVersionCode rather than the JSON key s18VersionCode.
   */
  @Override
  public String toString() {
    return "S18DependentOnApp{"
        + "deviceVersionCode="
        + deviceVersionCode
        + ", minAppVersionCode="
        + minAppVersionCode
        + ", minAppVersionInSelteTo="
        + minAppVersionInSelteTo
        + ", vid="
        + vid
        + ", pid="
        + pid
        + '}';
  }
}
