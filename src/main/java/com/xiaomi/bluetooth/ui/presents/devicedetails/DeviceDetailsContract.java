/*
 * Declares the view and presenter contracts for the device details screen. The view shows the
 * device name, battery, connection state, OTA progress and dialogs, and exposes the preference
 * fragment that holds the item rows. The presenter takes user actions such as volume, brightness,
 * night mode, rename, delete and OTA, and answers the state queries the view asks.
 */
package com.xiaomi.bluetooth.ui.presents.devicedetails;

import android.content.Intent;

import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.UpdateProgressInfo;
import com.xiaomi.bluetooth.beans.bean.VoltageInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;
import com.xiaomi.bluetooth.ui.widget.NetWorkErrorView;

import java.util.ArrayList;

public class DeviceDetailsContract {
  public interface View2 extends BaseView {
    /**
     * Returns the DeviceDetailsFragment that holds the item preferences, despite the method name.
     */
    DeviceDetailsFragment getAdapter();

    void setDeviceName(String deviceName);

    void setBaseDeviceInfo(String userId,String title, String imgUrl,ArrayList<DeviceDetailsItemData> otherItemLidt);

    boolean haveFunction(int functionId);


    void setBatteryValue(ArrayList<VoltageInfo> deviceVoltage);

    void showAffirmDeleteDevice();

    void showHideOtaAuxiliaryDevice();

    void viewFinish();

    void showDeviceNeedOta();

    void showAppNeedUpgrade();

    /**
     * 显示设备OTA确认文案
     */
    void showAffirmDeviceOta(String content);

    void showOtaError(String desc);

    void showOtaResultSuccess();

    void onOtaReloadHeader();

    void updateOtaProgressContent(String content);

    void setViewVisibility(UpdateProgressInfo updateProgressInfo);

    void updateDialogProgress(int currentRate, String content);

    void cancelDialogProgress();

    void showProgressDialog(boolean finishClose,String content);

    void setConnectState(int status);

    void setClockLockScreenFunction(boolean enable);

    void deleteFinish();

    NetWorkErrorView getNetworkErrorView();

    void showModifyDeviceName();
  }

  /**
   * Package-private, unlike View2, so only code in this package can refer to the presenter type.
   */
  interface Presenter extends BasePresenter<View2> {

    void onReCreate(Intent intent);

    void retryServiceData();

    void setZmIndicators();

    void setVolume(int index,int volume);

    void setBrightness(int brightness);

    void changeDeviceName();

    void changeNightMode();

    void addAuxiliaryDevice();

    void deleteDevice();

    void affirmDelete();

    void cancelDelete();

    void upgradeDevice();

    void startOta();

    void modifyDeviceName(String name);

    XmBluetoothDeviceInfo getCurrentDeviceInfo();

    boolean isOtaing();

    boolean isUpgrading();

    ArrayList<VoltageInfo> getDeviceVoltage();

    boolean isConnected();

    boolean isWaiting();

    void setNightMode(int enable, int start, int end);

    boolean canDeleteDevice();
    String getDeviceVersionName();
  }
}
