/*
 * Adjusts a mobile-app intention for older client builds by comparing the numeric clientId with
 * fixed build thresholds. adapt skips null intentions and those scoring below 0.5, then runs three
 * steps in a fixed order, each mutating the same intention in place. Later steps see earlier
 * edits: a player CLOSE on build 302000000 can first get 0.79 and then be zeroed by the
 * close-target check.
 */
package com.xiaomi.ai.domain.mobileapp.adapter;

import com.xiaomi.ai.domain.mobileapp.common.ActionType;
import com.xiaomi.ai.domain.mobileapp.common.AppItem;
import com.xiaomi.ai.domain.mobileapp.common.Device;
import com.xiaomi.ai.domain.mobileapp.common.MobileAppIntention;
import com.xiaomi.ai.domain.mobileapp.parser.ResourceSuite;

import java.util.ArrayList;
import java.util.Collections;

public class ClientAdapter {

  private final static String PLAYER_PACKAGE = "com.miui.player";
  
  /**
   * Builds below this get a fixed 0.79 score when closing the player; 303000001 qualifies,
   * 303000002 does not.
   */
  private final static int PLAYER_CLOSE_VERSION = 303000002;

  private final static int CLOSE_APP_VERSION = 302000004;
  
  private final static int DOWNLOAD_NOW_VERSION = 304001001;
  
  /**
   * Runs only when the device passes Device.isMiPhoneOrPad; a null catalog entry for the first
   * app's package counts as a name mismatch.
   */
  private static void adjustCloseTarget(MobileAppIntention mobileAppIntention, int clientId) {
    if (!Device.isMiPhoneOrPad(mobileAppIntention.getDevice())) {
      return;
    }

    // 旧版本客户端：首个应用与name匹配时只保留该应用，否则得分置零
    if (clientId < CLOSE_APP_VERSION && ActionType.CLOSE.toString().equals(mobileAppIntention.getAction())) {
      if (!mobileAppIntention.getApps().isEmpty()) {
        MobileAppIntention.ShowApp app = mobileAppIntention.getApps().get(0);
        AppItem item = ResourceSuite.getInstance().getAppItemByPackageName(app.getPackageName());
        boolean hasSame = false;
        if (item != null && item.hasName(mobileAppIntention.getName())) {
          hasSame = true;
        }
        if (hasSame) {
          // Wraps the singleton in an ArrayList because Collections.singletonList is immutable, so
          // the apps list stays modifiable.
          mobileAppIntention.setApps(new ArrayList<>(Collections.singletonList(app)));
        } else {
          mobileAppIntention.setScore(0.0);
        }
      }
    }
  }

  public static void adapt(MobileAppIntention mobileAppIntention, int clientId) {
    if (null == mobileAppIntention || mobileAppIntention.getScore() < 0.5) {
      return;
    }

    disableDownloadNow(mobileAppIntention, clientId);

    adjustPlayerClose(mobileAppIntention, clientId);
    
    adjustCloseTarget(mobileAppIntention, clientId);
  }

  private static void adjustPlayerClose(MobileAppIntention mobileAppIntention, int clientId) {
    boolean closePlayer = false;
    // Only a single-app CLOSE qualifies; two apps that include the player leave the score
    // unchanged.
    if (ActionType.CLOSE.toString().equals(mobileAppIntention.getAction()) && mobileAppIntention.getApps().size() == 1) {
      String packageName = mobileAppIntention.getApps().get(0).getPackageName();
      if (PLAYER_PACKAGE.equals(packageName)) {
        closePlayer = true;
      }
    }
    if (closePlayer && clientId < PLAYER_CLOSE_VERSION) {
      mobileAppIntention.setScore(0.79);
    }
  }
  
  private static void disableDownloadNow(MobileAppIntention mobileAppIntention, int clientId) {
    if (clientId < DOWNLOAD_NOW_VERSION) {
      mobileAppIntention.setDownloadNow(false);
    }
  }
}
