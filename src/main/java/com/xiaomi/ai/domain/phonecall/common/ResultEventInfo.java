/*
 * Holds the outcome of choosing between an online and a local query: a flag for which one to use,
 * the A/B group, the test version, and one EventInfo for each path. The defaults are local, the
 * DEFAULT group and version -1 until a version is set.
 */
package com.xiaomi.ai.domain.phonecall.common;

import com.xiaomi.ai.domain.phonecall.util.ABTestGroupType;

public class ResultEventInfo {
  private boolean useOnlineQuery = false;
  private ABTestGroupType groupType = ABTestGroupType.DEFAULT;

  private EventInfo onlineInfo = new EventInfo();
  private EventInfo localInfo = new EventInfo();

  private int abTestVersion = -1;

  public ResultEventInfo() {
  }

  /**
   * Copies field by field. The two EventInfo objects are shared with the source, not cloned, so a
   * change made through either holder shows in both.
   */
  public ResultEventInfo(final ResultEventInfo info) {
    this.useOnlineQuery = info.useOnlineQuery;
    this.groupType = info.groupType;
    this.onlineInfo = info.onlineInfo;
    this.localInfo = info.localInfo;
    this.abTestVersion = info.abTestVersion;
  }

  public int getAbTestVersion() {
    return abTestVersion;
  }

  public ABTestGroupType getGroupType() {
    return groupType;
  }

  public EventInfo getLocalInfo() {
    return localInfo;
  }

  public EventInfo getOnlineInfo() {
    return onlineInfo;
  }

  public void setAbTestVersion(int abTestVersion) {
    this.abTestVersion = abTestVersion;
  }

  public void setGroupType(final ABTestGroupType groupType) {
    this.groupType = groupType;
  }

  public void setLocalInfo(final EventInfo localInfo) {
    this.localInfo = localInfo;
  }

  public void setOnlineInfo(final EventInfo onlineInfo) {
    this.onlineInfo = onlineInfo;
  }

  public void setUseOnlineQuery(final boolean useOnlineQuery) {
    this.useOnlineQuery = useOnlineQuery;
  }

  public boolean useOnlineQuery() {
    return this.useOnlineQuery;
  }
}
