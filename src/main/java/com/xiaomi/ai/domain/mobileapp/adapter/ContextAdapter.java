/*
 * Adjusts an intention using the client's JSON context: the lock state at
 * device_status.device_lock and the foreground package at forceground_app.pkg_name. adapt needs a
 * non-null context and a score of at least 0.5, then clears downloadNow on a locked device and
 * then resolves a bare CLOSE into CLOSE_CURRENT or a zero score. EdgeAdapter reuses
 * parseForcegroundApp.
 */
package com.xiaomi.ai.domain.mobileapp.adapter;

import com.google.gson.JsonObject;
import com.xiaomi.ai.domain.mobileapp.common.ActionType;
import com.xiaomi.ai.domain.mobileapp.common.MobileAppIntention;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

public class ContextAdapter {
  
  // 上下文信息中的原生launcher描述
  public static final String HOME_PACKAGE = "com.miui.home";

  public static final int CLOSE_CURRENT_VERSION = 302000004;
  
  private static void disableDownloadIfLocked(MobileAppIntention intention, JsonObject context) {
    if (isDeviceLocked(context)) {
      intention.setDownloadNow(false);
    }
  }

  /**
   * Handles only a CLOSE whose name and tag are both empty. With a non-launcher foreground package
   * and clientId 302000004 the result is score 1.0 and CLOSE_CURRENT; clientId 302000003, an empty
   * package or the launcher gives 0.0.
   */
  private static void adaptCloseCurrent(MobileAppIntention intention, JsonObject context, int clientId) {
    if (!(ActionType.CLOSE.toString().equals(intention.getAction())
      && intention.getName().isEmpty() && intention.getTag().isEmpty())) {
      return;
    }
    String packageName = parseForcegroundApp(context);
    boolean closeCurrent = !(StringUtils.isNullOrEmpty(packageName) || HOME_PACKAGE.equals(packageName));
    if (closeCurrent && clientId >= CLOSE_CURRENT_VERSION) {
      intention.setScore(1.0);
      intention.setAction(ActionType.CLOSE_CURRENT.toString());
    } else {
      intention.setScore(0.0);
    }
  }

  /**
   * Missing keys mean unlocked; a device_status value that is not a JSON object makes Gson's
   * getAsJsonObject throw.
   */
  private static boolean isDeviceLocked(JsonObject context) {
    if (null == context || context.isJsonNull()) {
      return false;
    }
    JsonObject deviceStatus = null;
    if (context.has("device_status")) {
      deviceStatus = context.get("device_status").getAsJsonObject();
    }
    if (null != deviceStatus && deviceStatus.has("device_lock")) {
      return deviceStatus.get("device_lock").getAsBoolean();
    }
    return false;
  }

  public static void adapt(MobileAppIntention intention, JsonObject context, int clientId) {
    if (null == intention || null == context || context.isJsonNull() || intention.getScore() < 0.5) {
      return;
    }
    disableDownloadIfLocked(intention, context);
    adaptCloseCurrent(intention, context, clientId);
  }


  /**
   * Never returns null: an absent object, an absent key or an empty name all give the empty
   * string, so callers can call equals on the result.
   */
  public static String parseForcegroundApp(JsonObject context) {
    if (null != context && context.has("forceground_app")) {
      JsonObject info = context.get("forceground_app").getAsJsonObject();
      if (null != info && info.has("pkg_name")) {
        String result = info.get("pkg_name").getAsString();
        if (!StringUtils.isNullOrEmpty(result)) {
          return result;
        }
      }
    }
    return "";
  }
}
