/*
 * Loads the click-setting choices for one device function, shows the device's current setting and
 * writes a new one when the user picks. initData first reads the function id and device from the
 * view bundle, then subscribes to the device's key config and requests a refresh, so both fields
 * are set before any config arrives. A pick is narrowed to a byte and sent to the device, and the
 * view's highlight changes only after the device returns a non-null result. Only the two function
 * ids in the switch statements show a current choice.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.synsetdeviceclick;

import android.os.Bundle;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.functions.config.ConfigCommandSender;
import com.xiaomi.bluetooth.functions.config.DeviceConfigManager;
import com.xiaomi.bluetooth.functions.config.command.ConfigResult;
import com.xiaomi.bluetooth.functions.config.command.KeyConfig;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;
import com.xiaomi.bluetooth.ui.presents.connectguide.DeviceInfoChooseItem;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class SynSetDeviceClickPresenter extends BasePresenterImpl<SynSetDeviceClickContract.View2>
    implements SynSetDeviceClickContract.Presenter {
  /**
   * Read from the bundle in loadSettings; selects which click setting applyConfig reads and
   * updateChoose writes.
   */
  private int functionId;
  private XmBluetoothDeviceInfo deviceInfo;

  private void subscribeConfig() {
    // Failed results show a retry toast and are dropped, so applyConfig only sees successful
    // configs; the subscription is tracked in disposables.
    disposables.add(
        DeviceConfigManager.getInstance()
            .register(deviceInfo, 2)
            .filter(new Predicate<ConfigResult>() {
              @Override
              public boolean test(ConfigResult keyConfigConfigResult) {
                if (keyConfigConfigResult.isSuccess()) {
                  return true;
                }
                ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                return false;
              }
            })
            .map(new Function<ConfigResult, KeyConfig>() {
              @Override
              public KeyConfig apply(ConfigResult configResult) {
                return (KeyConfig) configResult.getConfigByType(2);
              }
            })
            .doOnNext(new Consumer<KeyConfig>() {
              @Override
              public void accept(KeyConfig keyConfig) {
                applyConfig(keyConfig);
              }
            })
            .subscribe());
    // Called after the subscription is in place, so the refreshed config produced by this request
    // can reach it.
    DeviceConfigManager.getInstance().updateDeviceConfig(deviceInfo, 2);
  }

  /**
   * Maps the device config to the current choice for functionId and highlights it; only the value
   * from the Left getter is shown.
   */
  private void applyConfig(KeyConfig keyConfig) {
    switch (functionId) {

      // double click
      case 13011:
        view.updateChoose(
            keyConfig.getDoubleLeft()
        );
        break;
      // triple click
      case 13012:
        view.updateChoose(
            keyConfig.getThreeLeft()
        );
        break;
      default:
        break;
    }
  }

  private void loadSettings() {
    Bundle bundle = view.getViewBundle();
    functionId = bundle.getInt("connect_guide_function_id");
    deviceInfo = bundle.getParcelable("bluetooth_device");

    BaseModelDescription.ModelDescriptionConnectGuideFunction setDeviceDescription =
        GsonUtils.fromJson(bundle.getString("connect_guide_function_data"),
            BaseModelDescription.ModelDescriptionConnectGuideFunction.class);

    // With no description or no functions, initShowData is never called and the list stays empty.
    if (setDeviceDescription != null) {
      List<BaseModelDescription.SettingFunctionsBean> settingFunctions =
          setDeviceDescription.getSettingFunctions();
      if (ObjectUtils.isEmpty(settingFunctions)){
        return;
      }
      List<DeviceInfoChooseItem> list = new ArrayList<>();

      for (BaseModelDescription.SettingFunctionsBean functionBean : settingFunctions) {
        // Each row pairs a function's command value with its command key, in the description's
        // order.
        list.add(new DeviceInfoChooseItem(functionBean.getCommandValue(), functionBean.getCommandKey()));
      }
      view.initShowData(list);
    }
  }

  @Override
  public void initData() {
    loadSettings();

    subscribeConfig();
  }

  @Override
  public void updateChoose(int cmdId) {
    KeyConfig keyConfig = new KeyConfig();
    switch (functionId) {
      // double click
      case 13011:
        // The cast keeps the low 8 bits, so 257 is sent as 1 and 200 as -56; the same byte goes in
        // both parameters.
        byte cmdIdDouble=(byte) cmdId;
        keyConfig.setDoubleSet(
            cmdIdDouble,cmdIdDouble
        );
        break;
      // triple click
      case 13012:
        byte cmdIdDoubleThree=(byte) cmdId;
        keyConfig.setThreeSet(
            cmdIdDoubleThree,cmdIdDoubleThree
        );
        break;
      default:
        break;
    }
    addDisposable(
        new ConfigCommandSender()
            .updateDeviceConfig(deviceInfo.getBluetoothDeviceExt(), keyConfig)
            .doOnSuccess(new Consumer<DeviceCmdResult<CommandBase>>() {
              @Override
              public void accept(DeviceCmdResult<CommandBase> deviceCmdResult) {
                // A null result counts as failure: the toast is shown and the highlight stays
                // where it was; on success the view gets the full int cmdId, not the byte sent.
                if (deviceCmdResult.getResult() != null) {
                  view.updateChoose(cmdId);
                } else {
                  ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                }
              }
            })
            .subscribe());
  }
}
