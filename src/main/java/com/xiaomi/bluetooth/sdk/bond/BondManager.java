package com.xiaomi.bluetooth.sdk.bond;

/**
 * Delegates bonding to a registered {@link BondCallback}.
 */
public class BondManager {

  private BondCallback delegate;

  /**
   * 获取实例
   */
  public static BondManager getInstance() {
    return BondHolder.INSTANCE;
  }

  /**
   * 蓝牙配对接口
   *
   * @param deviceAddress address
   * @param transport     transport
   * @return 是否成功，未注册回调时为false
   */
  public boolean createBondWithoutDialog(String deviceAddress, int transport) {
    if (delegate != null) {
      return delegate.createBondWithoutDialog(deviceAddress, transport);
    }
    // With no registered callback, bonding is reported as failed.
    return false;
  }

  /**
   * 注册回调
   *
   * @param extend callback
   */
  public void setIBluetoothExtend(BondCallback extend) {
    // Replaces any earlier callback; passing null makes all later bonding requests return false.
    delegate = extend;
  }

  private static class BondHolder {

    private static final BondManager INSTANCE = new BondManager();
  }

  public interface BondCallback {

    /**
     * The transport value is passed through unchanged from the caller, such as the connType from
     * CustomizeCommWayProxy.
     */
    boolean createBondWithoutDialog(String deviceAddress, int transport);
  }
}
