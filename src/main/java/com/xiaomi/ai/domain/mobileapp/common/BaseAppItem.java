/*
 * A minimal serializable pair of display name and package, where equality needs both to match
 * exactly and the hash adds the two string hashes.
 */
package com.xiaomi.ai.domain.mobileapp.common;

import java.io.Serializable;

// 基本的App信息
public class BaseAppItem implements Serializable {

  private static final long serialVersionUID = 1L;

  protected String displayName;
  protected String packageName;

  public BaseAppItem(String displayName, String packageName) {
    this.displayName = displayName;
    this.packageName = packageName;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    BaseAppItem appItem = (BaseAppItem) obj;
    if (!this.displayName.equals(appItem.displayName)) {
      return false;
    }
    return this.packageName.equals(appItem.packageName);
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getPackageName() {
    return packageName;
  }

  /**
   * Returns 0 when either field is null; otherwise it uses both fields, as equals does, so equal
   * items share a hash.
   */
  @Override
  public int hashCode() {
    if (null != displayName && null != packageName) {
      return displayName.hashCode() + packageName.hashCode();
    }
    return 0;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }
}
