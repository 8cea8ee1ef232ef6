/*
 * Adapts BluetoothModule's use-case method to Dagger's Factory interface. It stores one provider
 * per dependency, pulls values from them in get(), and routes through a static method that rejects
 * a null result.
 */
package com.xiaomi.xiaoailite.di;

import com.xiaomi.xiaoailite.domain.executor.PostExecutionThread;
import com.xiaomi.xiaoailite.domain.executor.ThreadExecutor;
import com.xiaomi.xiaoailite.domain.bluetooth.GetBluetoothInfoUserCase;
import com.xiaomi.xiaoailite.domain.bluetooth.repo.BluetoothConnectRepo;
import com.xiaomi.xiaoailite.domain.bluetooth.repo.BluetoothVoltageRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds providers, not values. Each get() resolves all four dependencies again and builds a new
 * GetBluetoothInfoUserCase, and reuse happens only if a provider passed in is memoized.
 */
public final class BluetoothUserCaseFactory implements Factory<GetBluetoothInfoUserCase> {
  private final Provider<ThreadExecutor> threadExecutor;

  private final Provider<PostExecutionThread> postExecutionThread;

  private final Provider<BluetoothVoltageRepo> voltageRepo;

  private final Provider<BluetoothConnectRepo> connectRepo;

  /**
   * Providers are stored as given, with no null checks; a null provider only fails when get()
   * dereferences it.
   */
  public BluetoothUserCaseFactory(Provider<ThreadExecutor> threadExecutor,
      Provider<PostExecutionThread> postExecutionThread,
      Provider<BluetoothVoltageRepo> voltageRepo, Provider<BluetoothConnectRepo> connectRepo) {
    this.threadExecutor = threadExecutor;
    this.postExecutionThread = postExecutionThread;
    this.voltageRepo = voltageRepo;
    this.connectRepo = connectRepo;
  }

  @Override
  public GetBluetoothInfoUserCase get() {
    // The providers are resolved in argument order: executor, post thread, voltage repo, connect
    // repo, so any side effects of resolving them happen in that order.
    return proxyProvideGetBluetoothUserCase(threadExecutor.get(), postExecutionThread.get(), voltageRepo.get(), connectRepo.get());
  }

  /**
   * Equivalent to the constructor and returns a new factory on each call, unlike the single shared
   * factories used for the repositories.
   */
  public static BluetoothUserCaseFactory create(Provider<ThreadExecutor> threadExecutor,
      Provider<PostExecutionThread> postExecutionThread,
      Provider<BluetoothVoltageRepo> voltageRepo, Provider<BluetoothConnectRepo> connectRepo) {
    return new BluetoothUserCaseFactory(threadExecutor, postExecutionThread, voltageRepo, connectRepo);
  }

  /**
   * Callable directly with ready values, as DaggerAppComponent does, which bypasses any stored
   * providers; it forwards to the module method, and that method reorders voltage and connect to
   * match the use-case constructor.
   */
  public static GetBluetoothInfoUserCase proxyProvideGetBluetoothUserCase(
      ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread,
      BluetoothVoltageRepo voltageRepo, BluetoothConnectRepo connectRepo) {
    return Preconditions.checkNotNull(BluetoothModule.provideGetBluetoothUserCase(threadExecutor, postExecutionThread, voltageRepo, connectRepo), "Cannot return null from a non-@Nullable @Provides method");
  }
}
