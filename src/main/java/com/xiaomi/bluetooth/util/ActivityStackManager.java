/*
 * Keeps a process-wide stack of BluetoothBaseActivity instances and finishes groups of them on
 * request. Activities register with addActivity and unregister with removeActivity. The finish
 * helpers walk the stack from the oldest entry to the newest, and getTopActivity returns the most
 * recently added entry.
 */
package com.xiaomi.bluetooth.util;

import com.xiaomi.bluetooth.ui.activity.DeviceDetailsActivity;
import com.xiaomi.bluetooth.ui.presents.connectguide.ConnectGuideActivity;
import com.xiaomi.bluetoothwidget.base.BluetoothBaseActivity;

import java.util.Stack;

public class ActivityStackManager {

  /**
   * Stack iteration runs from index 0 upward, so loops below visit activities in the order they
   * were added.
   */
  private Stack<BluetoothBaseActivity> activities = new Stack<>();

  /**
   * The holder class creates the instance lazily on the first getInstance call, and JVM class
   * initialization makes that creation happen once.
   */
  private static class InstanceHolder {
    static ActivityStackManager INSTANCE = new ActivityStackManager();
  }

  public static ActivityStackManager getInstance() {
    return ActivityStackManager.InstanceHolder.INSTANCE;
  }

  public void addActivity(BluetoothBaseActivity activity) {
    activities.add(activity);
  }

  public void clearConnectGuideActivity() {
    for (BluetoothBaseActivity activity : activities) {
      if (activity instanceof ConnectGuideActivity) {
        activity.finish();
      }
    }
  }

  /**
   * Finishes the first DeviceDetailsActivity and every activity added after it, including later
   * DeviceDetailsActivity instances; activities added before it are untouched.
   */
  public void finishDeviceDetails() {
    boolean isDeviceDetails = false;
    for (BluetoothBaseActivity activity : activities) {
      if (activity instanceof DeviceDetailsActivity) {
        activity.finish();
        isDeviceDetails = true;
      } else if (isDeviceDetails) {
        activity.finish();
      }
    }
  }

  /**
   * Returns the last added activity; peek on an empty Stack throws EmptyStackException.
   */
  public BluetoothBaseActivity getTopActivity() {
    return activities.peek();
  }

  public void removeActivity(BluetoothBaseActivity activity) {
    activities.remove(activity);
  }

  /**
   * Calls finish on every entry but does not remove any, so the entries remain until
   * removeActivity is called for each.
   */
  public void removeAllActivity() {
    if (null == activities) {
      return;
    }
    for (BluetoothBaseActivity activity : activities) {
      activity.finish();
    }
  }
}
