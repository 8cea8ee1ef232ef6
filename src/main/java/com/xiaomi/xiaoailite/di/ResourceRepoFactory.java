/*
 * Stateless provider for the resource repository: get() delegates to ResourceModule, which builds
 * a new ResourceRepoImpl per call, and create() always returns the same factory object.
 */
package com.xiaomi.xiaoailite.di;

import com.xiaomi.xiaoailite.domain.resource.ResourceRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResourceRepoFactory implements Factory<ResourceRepo> {
  private static final ResourceRepoFactory INSTANCE = new ResourceRepoFactory();

  @Override
  public ResourceRepo get() {
    return proxyProvideResourceRepo();
  }

  public static ResourceRepoFactory create() {
    return INSTANCE;
  }

  public static ResourceRepo proxyProvideResourceRepo() {
    // Rejects a null from the module method here, with this message.
    return Preconditions.checkNotNull(ResourceModule.provideResourceRepo(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
