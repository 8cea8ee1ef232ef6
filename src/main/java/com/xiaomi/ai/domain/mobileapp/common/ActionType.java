/*
 * Lists the intention actions, each pairing an action string with a func identifier. fromString
 * maps an action string back to its constant and falls back to QUERY for unknown or null input.
 * CLOSE and CLOSE_CURRENT share one func.
 */
package com.xiaomi.ai.domain.mobileapp.common;

public enum ActionType {

  QUERY("QUERY", " . . . "),
  OPEN("OPEN", "app_management.open_app.common.open"),
  CLOSE("CLOSE", "app_management.close.common.close"),
  CLOSE_CURRENT("CLOSE_CURRENT", "app_management.close.common.close"),
  INSTALL("INSTALL", "app_management.download_install.common.install"),
  UNINSTALL("UNINSTALL", "app_management.uninstall.common.uninstall"),
  GUIDE("GUIDE", "app_management.download_install.common.guide");

  public static ActionType fromString(String str) {
    for (ActionType item : ActionType.values()) {
      if (item.getAction().equals(str)) {
        return item;
      }
    }
    return QUERY;
  }

  private String action;
  private String func;

  ActionType(String action, String func) {
    this.action = action;
    this.func = func;
  }

  public String getAction() {
    return action;
  }

  public String getFunc() {
    return func;
  }

  /**
   * Compares the action string case-sensitively; null gives false.
   */
  public boolean isEqual(String action) {
    return this.action.equals(action);
  }

}
