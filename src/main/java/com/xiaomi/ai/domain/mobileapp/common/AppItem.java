/*
 * Holds one catalog app: id, download count, display name, package, icon, score, aliases, tags and
 * flags. equals and hashCode use only the package name, while natural ordering follows the score,
 * so sorting and set membership rest on different keys. hasName matches a spoken name against the
 * display name or the alias set.
 */
package com.xiaomi.ai.domain.mobileapp.common;

import java.util.HashSet;
import java.util.Set;

public class AppItem implements Comparable<AppItem> {

  private long appId = 0L;
  private int downTimes = 0;
  private String displayName = "";
  private double score = 0.0;
  private String packageName = "";
  private String iconUrl = "";
  private Set<String> aliasSet = new HashSet<>();
  private Set<String> tagsSet = new HashSet<>();
  private boolean top = false;
  private String deviceType = "universal";
  private boolean nativeApp = false;
  private boolean online = true;

  public AppItem() {
    super();
  }

  public AppItem(long appId, int downTimes, String displayName, String packageName, String iconUrl,
                 double score) {
    super();
    this.appId = appId;
    this.downTimes = downTimes;
    this.displayName = displayName;
    this.packageName = packageName;
    this.iconUrl = iconUrl;
    this.score = score;
  }

  public void addAlias(String s) {
    aliasSet.add(s);
  }

  public void addTag(String s) {
    tagsSet.add(s);
  }

  /**
   * Sorts ascending by score: an item scoring 0.3 comes before one scoring 0.8, and equal scores
   * compare as 0 whatever their packages.
   */
  @Override
  public int compareTo(AppItem anotherAppItem) {
    Double score = this.score;
    Double anotherAppItemScore = anotherAppItem.score;
    return score.compareTo(anotherAppItemScore);
  }

  /**
   * Two items with the same package are equal even if their names, ids or scores differ; the
   * classes must match exactly, so a subclass instance never equals an AppItem.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null)
      return false;
    if (getClass() != obj.getClass()) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    return ((AppItem) obj).getPackageName().equals(this.packageName);
  }

  /**
   * Returns the live set, so callers who add to it change this item.
   */
  public Set<String> getAliasSet() {
    return aliasSet;
  }

  public long getAppId() {
    return appId;
  }

  public String getDeviceType() {
    return deviceType;
  }

  public String getDisplayName() {
    return displayName;
  }

  public int getDownTimes() {
    return downTimes;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public String getPackageName() {
    return packageName;
  }

  public double getScore() {
    return score;
  }

  public Set<String> getTagsSet() {
    return tagsSet;
  }

  /**
   * The display name is matched ignoring case but aliases are matched exactly: with display name
   * Music, music matches, while an alias Player does not match player.
   */
  public boolean hasName(String name) {
    return displayName.equalsIgnoreCase(name) || aliasSet.contains(name);
  }

  @Override
  public int hashCode() {
    return this.packageName.hashCode();
  }

  public boolean isNative() {
    return nativeApp;
  }

  public boolean isOnline() {
    return online;
  }

  public boolean isTop() {
    return top;
  }

  /**
   * Replaces the reference, so later addAlias calls write into the caller's set.
   */
  public void setAliasSet(Set<String> aliasSet) {
    this.aliasSet = aliasSet;
  }

  public void setAppId(long appId) {
    this.appId = appId;
  }

  public void setDeviceType(String deviceType) {
    this.deviceType = deviceType;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public void setDownTimes(int downTimes) {
    this.downTimes = downTimes;
  }

  public void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  public void setNative(boolean nativeApp) {
    this.nativeApp = nativeApp;
  }

  public void setOnline(boolean online) {
    this.online = online;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public void setScore(double score) {
    this.score = score;
  }

  public void setTagsSet(Set<String> tagsSet) {
    this.tagsSet = tagsSet;
  }

  public void setTop(boolean top) {
    this.top = top;
  }
}
