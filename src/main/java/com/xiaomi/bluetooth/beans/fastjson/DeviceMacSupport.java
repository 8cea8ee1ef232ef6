/*
 * Holds two lists of MacSupportBean records: macSupport and needSendTone. Each record describes a
 * device address range as start and end strings, plus a device type, name, chooseConnectChannel
 * and supportVersion ints, and an MMA service flag. The outer object only stores and returns the
 * lists and does no filtering or lookup by address, so callers must match an address against a
 * range themselves. OtaDependency reuses MacSupportBean for its s18DeviceMacAddressArr list, so
 * changing the nested class changes both shapes.
 */
package com.xiaomi.bluetooth.beans.fastjson;

import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseJsonOperation;

import java.util.List;

public class DeviceMacSupport extends BaseJsonOperation {
  private List<MacSupportBean> macSupport;

  private List<MacSupportBean> needSendTone;

  public List<MacSupportBean> getMacSupport() {
    return macSupport;
  }

  public List<MacSupportBean> getNeedSendTone() {
    return needSendTone;
  }

  public void setMacSupport(final List<MacSupportBean> macSupport) {
    this.macSupport = macSupport;
  }

  public void setNeedSendTone(final List<MacSupportBean> needSendTone) {
    this.needSendTone = needSendTone;
  }

  @Override
  public String toString() {
    return "DeviceMacSupport{"
        + "macSupport=" + macSupport
        + ", needSendTone=" + needSendTone
        + '}';
  }

  /**
   * Address bounds stay as raw strings with no parsing or ordering check, so nothing here
   * guarantees that startAddress sorts below endAddress.
   */
  public static class MacSupportBean {
    private String startAddress;

    private String endAddress;

    private String deviceType;

    private String deviceName;

    private int chooseConnectChannel;

    private int supportVersion;

    public int getChooseConnectChannel() {
      return chooseConnectChannel;
    }

    public String getDeviceName() {
      return deviceName;
    }

    public String getDeviceType() {
      return deviceType;
    }

    public String getEndAddress() {
      return endAddress;
    }

    public String getStartAddress() {
      return startAddress;
    }

    public int getSupportVersion() {
      return supportVersion;
    }

    public boolean isSupportMmaService() {
      return isSupportMmaService;
    }

    /**
     * The getter isSupportMmaService and setter setSupportMmaService follow JavaBean naming, so
     * they expose this field as the property supportMmaService, without the "is" prefix.
     */
    private boolean isSupportMmaService;

    public void setChooseConnectChannel(final int chooseConnectChannel) {
      this.chooseConnectChannel = chooseConnectChannel;
    }

    public void setDeviceName(final String deviceName) {
      this.deviceName = deviceName;
    }

    public void setDeviceType(final String deviceType) {
      this.deviceType = deviceType;
    }

    public void setEndAddress(final String endAddress) {
      this.endAddress = endAddress;
    }

    public void setStartAddress(final String startAddress) {
      this.startAddress = startAddress;
    }

    public void setSupportMmaService(final boolean supportMmaService) {
      isSupportMmaService = supportMmaService;
    }

    public void setSupportVersion(final int supportVersion) {
      this.supportVersion = supportVersion;
    }

    @Override
    public String toString() {
      // The MMA flag is not included in this text, so logs built from it do not show that value.
      return "MacSupportBean{"
          + "startAddress='"
          + startAddress
          + '\''
          + ", endAddress='"
          + endAddress
          + '\''
          + ", deviceType='"
          + deviceType
          + '\''
          + ", deviceName='"
          + deviceName
          + '\''
          + ", chooseConnectChannel="
          + chooseConnectChannel
          + ", supportVersion="
          + supportVersion
          + '}';
    }
  }
}
