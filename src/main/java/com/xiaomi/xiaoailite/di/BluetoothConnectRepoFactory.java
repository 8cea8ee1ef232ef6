/*
 * Stateless provider for the connect repository: each get() delegates to BluetoothModule's static
 * method, which builds a new BluetoothConnectRepoImpl per call unless a caching provider wraps
 * this factory, and create() hands out one shared factory instance.
 */
package com.xiaomi.xiaoailite.di;

import com.xiaomi.xiaoailite.domain.bluetooth.repo.BluetoothConnectRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BluetoothConnectRepoFactory implements Factory<BluetoothConnectRepo> {
  private static final BluetoothConnectRepoFactory INSTANCE = new BluetoothConnectRepoFactory();

  @Override
  public BluetoothConnectRepo get() {
    return proxyProvideBluetoothConnectRepo();
  }

  public static BluetoothConnectRepoFactory create() {
    return INSTANCE;
  }

  public static BluetoothConnectRepo proxyProvideBluetoothConnectRepo() {
    // A null from the module method fails here with this message instead of later at the point of
    // use.
    return Preconditions.checkNotNull(BluetoothModule.provideBluetoothConnectRepo(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
