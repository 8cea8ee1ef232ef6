/*
 * Creates a new BluetoothModule on each newInstance() call and cannot itself be instantiated.
 */
package com.xiaomi.xiaoailite.di;

public final class BluetoothModuleFactory {
  private BluetoothModuleFactory() {
  }

  public static BluetoothModule newInstance() {
    return new BluetoothModule();
  }
}
