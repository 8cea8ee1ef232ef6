/*
 * Stateless provider for the voltage repository: each get() delegates to BluetoothModule, which
 * builds a new BluetoothVoltageRepoImpl per call unless a caching provider wraps this factory, and
 * create() always returns the same factory object.
 */
package com.xiaomi.xiaoailite.di;

import com.xiaomi.xiaoailite.domain.bluetooth.repo.BluetoothVoltageRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BluetoothVoltageRepoFactory implements Factory<BluetoothVoltageRepo> {
  private static final BluetoothVoltageRepoFactory INSTANCE = new BluetoothVoltageRepoFactory();

  @Override
  public BluetoothVoltageRepo get() {
    return proxyProvideBluetoothVoltageRepo();
  }

  public static BluetoothVoltageRepoFactory create() {
    return INSTANCE;
  }

  public static BluetoothVoltageRepo proxyProvideBluetoothVoltageRepo() {
    // A null from the module method is rejected here with this message instead of surfacing later
    // where the repository is used.
    return Preconditions.checkNotNull(BluetoothModule.provideBluetoothVoltageRepo(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
