/*
 * Decides whether an intention is kept, zeroing its score otherwise. The base rule keeps
 * UNINSTALL, or a match with at least one app and confidence of 1.0 or more whose name is a known
 * token or which has a tag. From build 304002000, further rules override that result. The
 * one-argument overload passes clientId -1, so only the base rule applies.
 */
package com.xiaomi.ai.domain.mobileapp.adapter;

import com.google.gson.JsonObject;
import com.xiaomi.ai.domain.mobileapp.common.ActionType;
import com.xiaomi.ai.domain.mobileapp.common.Device;
import com.xiaomi.ai.domain.mobileapp.common.MobileAppIntention;
import com.xiaomi.ai.domain.mobileapp.parser.ResourceSuite;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EdgeAdapter {
  
  private static final Logger LOGGER = LoggerFactory.getLogger(EdgeAdapter.class);

  public static void adapt(MobileAppIntention mobileAppIntention) {
    adapt(mobileAppIntention, Device.PHONE, -1, new JsonObject());
  }

  public static void adapt(MobileAppIntention mobileAppIntention, Device device, int clientId, JsonObject context) {
    if (null == mobileAppIntention || mobileAppIntention.getScore() < 0.5) {
      return;
    }

    boolean shouldRemain = false;

    String action = mobileAppIntention.getAction();
    if (ActionType.UNINSTALL.toString().equals(action)) {
      shouldRemain = true;
    } else if (!mobileAppIntention.getApps().isEmpty() && mobileAppIntention.getConfidence() >= 1.0) {
      if (ResourceSuite.getInstance().hasToken(mobileAppIntention.getName())
        || !mobileAppIntention.getTag().isEmpty()) {
        shouldRemain = true;
      }
    }
    
    // Read only for the debug log below.
    String appName = device.getAppNameOriginal();

    LOGGER.debug("appName:{} device.getAppName:{} app size:{} action:{} clientId:{}",
      appName, device.getAppName(), mobileAppIntention.getApps().size(), action, clientId);

    // Each rule in this block overwrites shouldRemain, so for CLOSE the base result is ignored. A
    // sole app com.miui.player that is also the foreground package is kept; with the launcher in
    // the foreground, it is dropped.
    if (clientId >= 304002000) {
      // 安装和打开意图命中多个应用时不保留
      if ((ActionType.INSTALL.toString().equals(action) || ActionType.OPEN.toString().equals(action))
        && mobileAppIntention.getApps().size() > 1) {
        shouldRemain = false;
      }
      
      // 关闭意图仅在唯一命中的应用即为前台应用时保留
      if (ActionType.CLOSE.toString().equals(action)) {
        String packageName = ContextAdapter.parseForcegroundApp(context);
        boolean closeCurrent = !(StringUtils.isNullOrEmpty(packageName) || ContextAdapter.HOME_PACKAGE
          .equals(packageName));
        shouldRemain = closeCurrent && mobileAppIntention.getApps().size() == 1
          && packageName.equals(mobileAppIntention.getApps().get(0).getPackageName());
      }
      
      // 关闭当前应用总是保留
      if (ActionType.CLOSE_CURRENT.toString().equals(action)) {
        shouldRemain = true;
      }
    }

    if (!shouldRemain) {
      mobileAppIntention.setScore(0.0);
    }
  }
}
