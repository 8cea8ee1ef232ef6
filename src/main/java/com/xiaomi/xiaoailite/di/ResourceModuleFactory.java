/*
 * Creates a new ResourceModule on each newInstance() call and cannot itself be instantiated.
 */
package com.xiaomi.xiaoailite.di;

public final class ResourceModuleFactory {
  private ResourceModuleFactory() {
  }

  public static ResourceModule newInstance() {
    return new ResourceModule();
  }
}
