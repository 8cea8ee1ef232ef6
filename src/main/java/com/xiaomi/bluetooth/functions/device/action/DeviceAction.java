/*
 * Contract for querying one device's version, state, battery and OTA status, and for acting on it,
 * from activation and wake-up to reconnect, deletion and disconnect. BaseDeviceAction supplies the
 * default implementation, and OTA progress flows through the onOta hooks into a caller-supplied
 * OtaCallback.
 */
package com.xiaomi.bluetooth.functions.device.action;

import android.content.Context;

import com.xiaomi.bluetooth.beans.bean.DeviceConnectStateInfo;
import com.xiaomi.bluetooth.beans.bean.VoltageInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmElectricInfo;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.List;

/**
 * 设备属性的判断及对设备的操作
 */
public interface DeviceAction {


    /**
     * 初始化Ota逻辑
     */
    void initOta(final OtaCallback otaCallback);

    /**
     * 是否有子设备
     */
    boolean haveSubDevice();

    /**
     * 子设备是否需要更新
     */
    boolean subDeviceNeedOta();

    /**
     * 当前设备是否是用来更新的主设备
     */
    boolean isOtaMainDevice();

    /**
     * 设备版本名是否与服务器端的一致
     */
    boolean isSameVersion();

    /**
     * 当前设备是否需要强制更新
     */
    boolean needForceOta();


    /**
     * 当前设备是否已经设置为活跃设备
     */
    boolean isActive();


    /**
     * 判断该设备是否能进行ota更新
     */
    boolean canUpdateDevice();

    /**
     * 更新设备信息
     */
    void updateDeviceInfo(XmBluetoothDeviceInfo xmBluetoothDeviceInfo);


    /**
     * 检查当前设备是否能进行OTA
     */
    boolean checkCanOta(final OtaCallback ota);

    /**
     * 设置当前设备为活跃设备
     */
    Maybe<Boolean> setActive();

    /**
     * 显示更新确认弹窗
     */
    void showConfirmationDialog(final OtaCallback otaCallback);

    /**
     * Called when an OTA begins; the base implementation forwards to the callback's start display
     * when the callback is non-null.
     */
    void onOtaStart(final OtaCallback otaCallback);

    /**
     * Forwards the progress value unchanged to the callback.
     */
    void onOtaProgress(int progress, final OtaCallback otaCallback);

    /**
     * Signals OTA completion; the base implementation also reports a success event.
     */
    void onOtaEnd(final OtaCallback otaCallback);

    /**
     * The error code selects the message shown with it.
     */
    void onOtaError(int errCode, final OtaCallback otaCallback);

    /**
     * 重连设备
     */
    void reconnectDevice(Context context);


    /**
     * 唤醒设备
     */
    Observable<XmBluetoothDeviceInfo> wakeupDevice();


    /**
     * 删除设备
     */
    Observable<XmBluetoothDeviceInfo> delete();

    /**
     * 断开设备
     */
    Observable<XmBluetoothDeviceInfo> disconnect();


    /**
     * 清理系统中与该设备相关的ble配对
     */
    void clearBlePair();

    /**
     * 当前设备是否处于ota中
     */
    boolean currentDeviceIsOtaing();

    /**
     * 获取版本号
     */
    int getVersionCode();

    /**
     * 获取字符串版本信息
     */
    String getVersionName();

    /**
     * 获取当前设备的连接状态
     */
    int getConnectState();

    /**
     * Turns a raw connection state into a display state and label, for example state 7 into the
     * waiting state.
     */
    DeviceConnectStateInfo getDeviceStateInfo(int connectState);

    /**
     * 获取电量信息
     */
    @Deprecated
    String getElectric(XmElectricInfo electricInfo);

    /**
     * 获取电压信息
     */
    List<VoltageInfo> getVoltageList();

    /**
     * @return 当前链接设备，是否允许用户进入设置详情，如果不允许，给出相应提示
     */
    boolean haveMoreSetting();

    /**
     * 获取按钮状态提示
     */
    DeviceConnectStateInfo getDeviceButtonStateInfo();


    /**
     * 是否需要升级app
     */
    Maybe<Boolean> needUpdateApp();
}
