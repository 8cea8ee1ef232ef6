/*
 * Serves as the public entry point of the engine. The constructor builds one BluetoothEngineImpl
 * from the context and config, and every other method forwards to that instance. Scanning,
 * connecting, command sending, active-device selection and MMA function calls therefore all act on
 * the state held in that single impl. Several device-taking methods check for null first and then
 * log and return -1, null or nothing instead of delegating. The others pass their arguments
 * through unchecked.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.xiaomi.aivsbluetoothsdk.db.BleScanMessage;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.ScanConfig;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.interfaces.IBluetoothEventListener;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.utils.ParseScanData;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;
import com.xiaomi.aivsbluetoothsdk.voice.VoiceManager;
import com.xiaomi.bluetooth.mma.IMMAServiceFunctionStatusCallback;

import java.util.ArrayList;
import java.util.List;

public class BluetoothEngine {
    private static String TAG = "BluetoothEngine";
    /**
     * The single delegate, assigned only in the constructor and never replaced.
     */
    private BluetoothEngineImpl mBluetoothEngineImpl;
    /**
     * 初始化逻辑控制引擎模块
     *
     * @param context            上下文参数
     * @param bluetoothConfig 配置参数
     */
    public BluetoothEngine(Context context, BluetoothConfig bluetoothConfig) {
        // The config is logged through its toString, which prints only the comm way, virtual
        // address and log level.
        XLog.w(TAG, "AivsBluetoothSDK Configure option : " + bluetoothConfig
                + " ,SDK version : 2.10.6 version Code 8");
        mBluetoothEngineImpl = new BluetoothEngineImpl(context, bluetoothConfig);
    }

    /**
     * On valid input the callback is handled by the impl's sendCommand. On invalid input it is
     * called here, synchronously on the caller's thread, before this method returns.
     */
    public void sendCmdAsync(BluetoothDeviceExt deviceExt, CommandBase command, int timeoutMs, CommandCallback cb) {
        if (null == deviceExt || command == null) {
            XLog.e(TAG, "sendCmdAsync Wrong param cmd :" + command + "or  device null");
            //判断错误码返回
            if (null != cb) {
                BaseError baseError = new BaseError(3, 60929, "Wrong param cmd.");
                // The opcode is copied only when the command exists. With a null device and a
                // valid command, the error still carries the command's opcode, and onErrCode
                // receives a null device.
                if (command != null) {
                    baseError.setOpCode(command.getOpCode());
                }
                cb.onErrCode(deviceExt, baseError);
            }
            return;
        }

        this.mBluetoothEngineImpl.sendCommand(deviceExt, command, timeoutMs, cb);
    }

    /**
     * 设备工作状态变化通知回调接口注册
     *
     * @return 注册成功true，注册失败false
     */
    public boolean addEventListener(IBluetoothEventListener listener) {

        return mBluetoothEngineImpl.addEventListener(listener);
    }

    /**
     * 通过BLE搜索指定设备
     *
     * @param scanConfig 扫描设备参数
     */
    public int startScan(ScanConfig scanConfig) {

        return mBluetoothEngineImpl.startScan(scanConfig);
    }

    /**
     * 停止扫描设备
     */
    public void stopScan() {
        mBluetoothEngineImpl.stopScan();
    }

    /**
     * 获取已连接的蓝牙设备
     *
     * @return List<BluetoothDeviceExt>
     */
    public List<BluetoothDeviceExt> getConnectedDevice() {
        return mBluetoothEngineImpl.getConnectedDeviceExts();
    }


    public int getMaxConnectedAudioDevices() {
        return mBluetoothEngineImpl.getMaxConnectedAudioDevices();
    }

    /**
     * 连接通信通道
     *
     * @param device 已搜索到的设备对象
     * @return 连接的返回码，失败为 -1
     */
    public int connect(BluetoothDeviceExt device) {
        XLog.w(TAG,"---connect--- device : "+
                (device==null? "null":device.getName()));
        // Only one connection attempt may be in progress. While the impl reports active
        // connections, every connect returns -1, and this check runs before the null check, so it
        // applies even to a null device.
        if (isConnecting()) {
            XLog.w(TAG, "Other device is connecting now.");
            return -1;
        }

        if (null != device) {
            return mBluetoothEngineImpl.connect(device);
        }
        XLog.w(TAG, "device is null, please check param.");
        return -1;
    }

    /**
     * 判断是否已经打开蓝牙
     *
     * @return 是否已经打开蓝牙
     */
    public boolean isBluetoothEnabled() {

        return mBluetoothEngineImpl.isBluetoothEnabled();
    }

    /**
     * 判断是否有设备正在连接过程中
     *
     * @return true 有正在连接中的设备，false表示未有设备正在连接中
     */
    public boolean isConnecting() {
        // Delegates to the impl's hasActiveConnections, which connect relies on to refuse a second
        // attempt.
        return mBluetoothEngineImpl.hasActiveConnections();
    }

    /**
     * 断开通信通道
     *
     * @param device 待断开的设备
     */
    public void disconnect(BluetoothDeviceExt device) {
        if (device == null) {
            XLog.e(TAG, "----disconnect--- device not allow null object");
            return;
        }
        XLog.i(TAG, "-disconnect-- device : " + device.getName());
        // The failure reason is set on the device before the impl is called. disconnect and
        // disconnectChannel set the same code 1027 and differ only in calling reportConnectFailure
        // versus updateDeviceState.
        device.setFailedReason(1027);
        mBluetoothEngineImpl.reportConnectFailure(device);
    }

    /**
     * 断开通信通道
     *
     * @param device 待断开的设备
     */
    public void disconnectChannel(BluetoothDeviceExt device) {
        if (device == null) {
            XLog.e(TAG, "----disconnectChannel--- device not allow null object");
            return;
        }
        XLog.i(TAG, "-disconnectChannel-- device : " + device.getName());
        device.setFailedReason(1027);
        mBluetoothEngineImpl.updateDeviceState(device);
    }


    /**
     * 注销配对
     *
     * @param bluetoothDeviceExt 目标设备
     */
    public void unPair(BluetoothDeviceExt bluetoothDeviceExt) {
        if (bluetoothDeviceExt == null) {
            XLog.e(TAG, "----unPair--- device not allow null object");
            return;
        }
        XLog.i(TAG, "-unPair-- device : " + bluetoothDeviceExt.getName());
        mBluetoothEngineImpl.unpairDevice(bluetoothDeviceExt);
    }

    /**
     * 获取当前扫描状态
     */
    public int getCurrentScanStatus() {
        return mBluetoothEngineImpl.getScanState();
    }

    /**
     * 获取当前系统配对的设备
     */
    public List<BluetoothDevice> getSystemPairedDevices() {
        return mBluetoothEngineImpl.getPairedDevices();
    }

    /**
     * 获取当前HFP已连接的设备
     */
    public List<BluetoothDevice> getConnectedDevicesHfp() {
        return mBluetoothEngineImpl.getConnectedDevicesHfp();
    }

    /**
     * 获取当前A2DP已连接的设备
     */
    public List<BluetoothDevice> getConnectedDevicesA2dp() {
        return mBluetoothEngineImpl.getConnectedDevicesA2dp();
    }

    public boolean isAudioOn() {
        // Audio state is taken from the impl's hasPendingProfile, not from a separate audio query.
        return mBluetoothEngineImpl.hasPendingProfile();
    }

    //获取封装的 voice 语音功能
    public VoiceManager getVoiceManager() {
        return mBluetoothEngineImpl.getVoiceManager();
    }

    public boolean enableSystemBluetooth(boolean enable) {
        return mBluetoothEngineImpl.switchBluetooth(enable);
    }

    public boolean isA2dpPlaying(BluetoothDeviceExt bluetoothDever) {
        return mBluetoothEngineImpl.isA2dpPlaying(bluetoothDever);
    }

    /**
     * Deprecated with an empty body, so calls to this overload send nothing.
     */
    @Deprecated
    public void sendDataToDevice(CommandBase commandBase, byte[] dataCommand) {
    }

    public void sendDataCmd(BluetoothDeviceExt device, CommandBase cmd) {
        mBluetoothEngineImpl.sendCmdToDevice(device, cmd);
    }

    public void sendDataToDevice(BluetoothDeviceExt device, byte[] dataCommand, int timeout, CommandCallback cb) {
        mBluetoothEngineImpl.sendDataToDevice(device, dataCommand, timeout,cb);
    }

    public int connectEdrDevice(BluetoothDeviceExt edrDevice) {
        // Both the wrapper and its EDR device must be non-null; otherwise -1 is returned without
        // reaching the impl.
        if (edrDevice == null || edrDevice.getEdrDevice() == null) {
            XLog.e(TAG, "connectEdrDevice Edrdevice is null");
            return -1;
        }
        XLog.w(TAG, "-connectEdrDevice- edrDevice : " + edrDevice.getName());
        return mBluetoothEngineImpl.connectDeviceProfile(edrDevice);
    }

    public boolean removeEventListener(IBluetoothEventListener listener) {
        return this.mBluetoothEngineImpl.removeEventListener(listener);
    }

    /**
     * MIUIFastAdvData 广播信息格式，根据 BLE 广播内容返回相应格式
     *
     * @param miui_virt_broadcasts BLE 广播数据
     * @return 广播格式，解析失败返回 null
     */
    public BleScanMessage parseMIUIFastAdvData(byte[] miui_virt_broadcasts) {
        // A new message is filled in by the parser. When the parser returns false, the partly
        // filled object is dropped and null is returned.
        BleScanMessage message = new BleScanMessage();
        boolean isMIuiDevice;
        isMIuiDevice = ParseScanData.parseBleScanMsg(miui_virt_broadcasts, message);
        if (!isMIuiDevice) {
            message = null;
        }
        return message;
    }

    public List<BluetoothDevice> getCurrentSystemConnectedDevices() {
        // Reads from the impl's device-state manager, not from the getConnectedDeviceExts list
        // that getConnectedDevice returns.
        return mBluetoothEngineImpl.getDeviceStateManager().getSystemConnectedDevices();
    }

    public void sendCmdResponse(BluetoothDeviceExt deviceExt, CommandBase commandResponse) {
        if (deviceExt == null || commandResponse == null) {
            // Unlike sendCmdAsync, this method takes no callback, so invalid input is only logged
            // and the caller gets no error report.
            XLog.e(TAG, "sendCmdResponse Wrong param cmd :" + commandResponse + "or device:" + deviceExt);
            return;
        }

        this.mBluetoothEngineImpl.sendCmdResponse(deviceExt, commandResponse);
    }

    //获取 A2DP 的活跃设备
    public BluetoothDeviceExt getActiveDeviceA2dp(){
        return mBluetoothEngineImpl.getActiveDevice();
    }

    //获取 HFP 的活跃设备
    public BluetoothDeviceExt getActiveDeviceHfp(){
        // The HFP active device is read through the impl's getPendingDevice, while
        // setActiveDeviceHfp writes through the impl's setActiveDeviceHfp.
        return mBluetoothEngineImpl.getPendingDevice();
    }

    //设置 A2DP 的活跃设备
    public boolean setActiveDeviceA2dp(BluetoothDeviceExt bluetoothDever) {
        return mBluetoothEngineImpl.setActiveDeviceA2dp(bluetoothDever);
    }
    //设置 HFP 的活跃设备
    public boolean setActiveDeviceHfp(BluetoothDeviceExt deviceExt){
        return  mBluetoothEngineImpl.setActiveDeviceHfp(deviceExt);
    }

    //获取扫描到的所有设备
    public ArrayList<BluetoothDeviceExt> getFoundedScanDevices() {
        XLog.i(TAG, "---getFoundedScanDevices--- ");
        return mBluetoothEngineImpl.getFoundedScanDevices();
    }

    public CommandBase createCmdByType(BluetoothDeviceExt deviceExt,int type,BaseParam param){

        // Returns null on a null device, so callers must null-check the command before passing it
        // to sendCmdAsync or sendCmdResponse.
        if(deviceExt == null){
            XLog.e(TAG,"Input Wrong Param deviceExt null");
            return null;
        }
        return mBluetoothEngineImpl.createCommand(deviceExt,type,param);
    }
    /**
     * Same null guard as the overload above; isNeedRsp is forwarded so the impl can build the
     * command with or without an expected response.
     */
    public CommandBase createCmdByType(BluetoothDeviceExt deviceExt,int type,boolean isNeedRsp, BaseParam param){

        if(deviceExt == null){
            XLog.e(TAG,"createCmdByType Input Wrong Param");
            return null;
        }
        return mBluetoothEngineImpl.createCommand(deviceExt,type,isNeedRsp,param);
    }

    //功能位注册
    public void registerMmaService(BluetoothDevice device, int functionType, int functionPort, int functionProperty){
        // Arguments are forwarded unchecked, so a null device reaches the impl as is.
        this.mBluetoothEngineImpl.registerMmaService(device,functionType,functionPort,functionProperty);
    }
    /**
     * 设置设备的功能位
     */
    public void setFunctionStatus(BluetoothDevice device, String functionUUID, String value, IMMAServiceFunctionStatusCallback.Stub callback){
        // The outcome is delivered through the callback, while getFunctionStatus below returns its
        // value directly.
        this.mBluetoothEngineImpl.setFunctionStatus(device,functionUUID,value,callback);
    }

    public String getFunctionStatus(BluetoothDevice device, String functionUUID){
        return this.mBluetoothEngineImpl.getFunctionStatus(device,functionUUID);
    }
}
