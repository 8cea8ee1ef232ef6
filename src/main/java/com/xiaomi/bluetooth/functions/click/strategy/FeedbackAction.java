/*
 * Opens the question feedback screen for a device, but only for a logged-in account. When no one
 * is logged in, the click is dropped: the login flow starts if CommonUtils.isXiaoLite() is true,
 * and a login-needed toast is shown otherwise. A logged-in click launches QuestionFeedBackActivity
 * from the top activity with the device's combined vid/pid and reports the click.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.account.session.AccountManager;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.ui.activity.QuestionFeedBackActivity;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.CommonUtils;

import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class FeedbackAction implements ClickStrategy {

  @Override
  public Disposable onClick(XmBluetoothDeviceInfo deviceInfo, DeviceDetailsItemData itemData, int position) {
    return Maybe.just(deviceInfo)
        .filter(new Predicate<XmBluetoothDeviceInfo>() {
          @Override
          public boolean test(XmBluetoothDeviceInfo deviceInfo) {
            if (!AccountManager.getInstance().isLogin()) {
              if (CommonUtils.isXiaoLite()) {
                AccountManager.getInstance().startLogin();
              } else {
                ToastUtils.showShort(StringUtils.getString(R.string.xm_feedback_need_login));
              }
              return false;
            }
            return true;
          }
        })
        .doOnSuccess(new Consumer<XmBluetoothDeviceInfo>() {
          @Override
          public void accept(XmBluetoothDeviceInfo info) {
            final Activity activity = ActivityUtils.getTopActivity();
            // A dead or missing top activity ends the click without opening the screen or
            // reporting it.
            if (!ActivityUtils.isActivityAlive(activity)) {
              return;
            }
            final Intent intent = new Intent(activity, QuestionFeedBackActivity.class);
            // The receiving activity must read this exact key; vid and pid travel combined into
            // one int instead of as two extras.
            intent.putExtra("intent_key_device_vidpid",
                BluetoothUtils.createVidPidInt(info.getVid(), info.getPid()));
            ActivityUtils.startActivity(activity, intent);
            // Reported only after the launch call, with empty strings and true as the extra
            // arguments.
            OnetrackReporter.getInstance()
                .reportDeviceDetailsClick(position, "", "",
                    true, info);
          }
        })
        .subscribe();
  }
}
