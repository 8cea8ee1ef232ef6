/*
 * Acts as the central engine of the SDK. The constructor builds every Bluetooth helper and hands
 * each this engine, so they can reach one another through the getters. It also binds an external
 * MMA service. Public calls for scanning, connecting, disconnecting, sending commands and querying
 * profiles mostly look up the tracked BluetoothDeviceInfo for a caller's BluetoothDeviceExt and
 * delegate to a helper. A device must first be added to the tracked list by connect or
 * connectDeviceProfile, because command and disconnect calls only act on tracked devices. The
 * mmaService field is filled asynchronously by the service connection, and MmaServiceCallback
 * routes service events back into the tracked device state and the SPP manager.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceManager;
import com.xiaomi.aivsbluetoothsdk.db.ScanConfig;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.interfaces.IBluetoothEventListener;
import com.xiaomi.aivsbluetoothsdk.interfaces.ILogHook;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command.JLS18CmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.param.CustomCommonParam;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;
import com.xiaomi.aivsbluetoothsdk.voice.VoiceManager;
import com.xiaomi.bluetooth.mma.IMMAService;
import com.xiaomi.bluetooth.mma.IMMAServiceEventCallback;
import com.xiaomi.bluetooth.mma.IMMAServiceFunctionStatusCallback;

import java.util.ArrayList;
import java.util.List;

public class BluetoothEngineImpl {

  private static String TAG = BluetoothEngineImpl.class.getSimpleName();
  private BluetoothConfig config;

  private BluetoothDiscoverer scanController;
  private EdrConnector profileManager;
  private BluetoothPairManager edrManager;
  private BluetoothBleManager bleConnectionManager;
  private SppConnectionManager sppConnectionManager;
  private com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceManager deviceInfoManager;
  private BluetoothBase deviceStateManager;
  private BluetoothAuth auth;
  private OtaReConnectManager updateManager;
  private RcspCommandHandler commandDispatcher;
  private VoiceManager voiceManager;

  private String packageName;

  /**
   * Null until the asynchronous bind completes and again after the service disconnects; most
   * callers below test it for null before each remote call.
   */
  private IMMAService mmaService;
  /**
   * One callback instance is registered for every device passed to registerMmaService, so its
   * remembered device is whichever one last reported a connected MMA link.
   */
  private MmaServiceCallback mmaCallback;
  private Context context;

  public String getPackageName() {
    return packageName;
  }

  public BluetoothEngineImpl(Context context, BluetoothConfig config) {
    this.config = config;
    // The log hook is set before any helper is constructed, so logging during construction already
    // uses the configured level and callback.
    XLog.setLogHook(config.getInt("rcsp.log.level"),
        (ILogHook) config.getObject("rcsp.log.callback"));
    this.deviceInfoManager = new BluetoothDeviceManager();
    this.deviceStateManager = new BluetoothBase(context, this);
    this.updateManager = new OtaReConnectManager(this);
    this.scanController = new BluetoothDiscoverer(this);
    this.auth = new BluetoothAuth(this);
    this.edrManager = new BluetoothPairManager(this);
    this.profileManager = new EdrConnector(this);
    this.bleConnectionManager = new BluetoothBleManager(this);
    this.sppConnectionManager = new SppConnectionManager(this);
    this.voiceManager = new VoiceManager(this);
    this.commandDispatcher = new RcspCommandHandler(this);
    // Registered only after every helper exists, so state broadcasts arriving from then on find
    // all of them in place.
    this.deviceStateManager.registerStateReceiver();
    this.mmaCallback = new MmaServiceCallback(this);
    bindMmaService(context);
    this.packageName = context.getPackageName();
    this.context = context;
  }

  /**
   * Chooses the link from the directly-connect-SPP flag alone, with no bond check: SPP needs an
   * EDR device and BLE needs a BLE device. It returns 0 once a connect is started. If the needed
   * device is missing, it records failure reason 774, reports connection state 5 and returns -1;
   * it does not fall back to the other channel type.
   */
  private int connectWithoutPair(BluetoothDeviceExt deviceExt, BluetoothDeviceInfo deviceInfo) {
    if (deviceExt.isDirectlyConnectSpp()) {
      if (deviceExt.getEdrDevice() != null) {
        XLog.d(TAG, "connect spp directly.");
        this.sppConnectionManager.connectSppDevice(deviceInfo);
        return 0;
      }
      XLog.e(TAG, "connect spp without edr device:" + deviceExt);
    } else {
      if (deviceExt.getBleDevice() != null) {
        XLog.d(TAG, "connect ble without pair");
        this.bleConnectionManager.connectBleDevice(deviceInfo);
        return 0;
      }
      XLog.e(TAG, "connect ble without ble device:" + deviceExt);
    }
    deviceExt.setFailedReason(774);
    this.deviceStateManager.notifyConnection(deviceExt, 5);
    return -1;
  }

  /**
   * Splits a raw frame into a command. For opcode 240 the frame needs at least 6 bytes: byte 5 is
   * the param id and bytes 6 onward are the payload of a JLS18 command. Any other opcode needs at
   * least 10 bytes: byte 9 is the param id and bytes 10 onward are the payload. Shorter frames
   * return silently and the callback is never called. Example: an 8-byte frame with opcode 240
   * gives paramId from data[5] and a 2-byte payload copied from data[6..7].
   */
  private void sendRawCommandData(int opCode, BluetoothDeviceExt deviceExt, byte[] data,
      int timeout, CommandCallback callback) {
    CommandBase command = null;
    if (opCode == 240) {
      if (data.length < 6) {
        return;
      }
      int paramId = CHexConver.byteToInt(data[5]);
      CustomCommonParam customCommonParam = new CustomCommonParam(paramId);
      byte[] paramData = new byte[data.length - 6];
      System.arraycopy(data, 6, paramData, 0, paramData.length);
      customCommonParam.setParamData(paramData);
      command = new JLS18CmdWithResponse("sendDataToDevice", customCommonParam);
    } else {
      if (data.length < 10) {
        return;
      }
      int paramId = CHexConver.byteToInt(data[9]);
      final int vendorID = deviceExt.getVendorID();
      final int productID = deviceExt.getProductID();
      byte[] paramData = new byte[data.length - 10];
      System.arraycopy(data, 10, paramData, 0, paramData.length);
      // The anonymous subclass appends the captured payload after whatever the base param data
      // holds, which already carries the vendor and product ids. A new array is built on every
      // call to getParamData.
      VendorCommonParam commonParam = new VendorCommonParam(paramId, vendorID, productID) {

        @Override
        public byte[] getParamData() {
          byte[] data = super.getParamData();
          byte[] newParamData = new byte[data.length + paramData.length];
          System.arraycopy(data, 0, newParamData, 0, data.length);
          System.arraycopy(paramData, 0, newParamData, data.length, paramData.length);
          return newParamData;
        }
      };
      command = new VendorCmdWithResponse("sendDataToDevice", commonParam, vendorID, productID);
    }
    command.setRawCommand(true);
    // Goes through sendCommand, so an untracked device still reaches the callback with an error.
    sendCommand(deviceExt, command, timeout, callback);
  }

  private void bindMmaService(Context context) {
    Intent intent = new Intent();
    intent.setPackage("com.xiaomi.bluetooth");
    intent.setAction("com.xiaomi.bluetooth.mma.MiuiMMAService");
    // Flag 1 is Context.BIND_AUTO_CREATE. The bind completes later through serviceConnection, so
    // mmaService is still null when the constructor returns.
    context.bindService(intent, this.serviceConnection, 1);
  }

  private void unbindMmaService(Context context) {
    context.unbindService(this.serviceConnection);
  }

  /**
   * Despite its name this only tears down links: it disconnects the BLE and the SPP channel
   * whenever its status is non-zero. Nothing is reconnected here.
   */
  private void reconnectChannels(BluetoothDeviceInfo deviceInfo) {
    if (deviceInfo.getBleStatus() != 0) {
      this.bleConnectionManager.disconnectBleDevice(deviceInfo);
    }
    if (deviceInfo.getSppStatus() != 0) {
      this.sppConnectionManager.disconnectSppDevice(deviceInfo);
    }
  }

  private void setCommWay(BluetoothDeviceInfo deviceInfo, int way) {
    // A way of -1 means "use the configured default" read from rcsp.comm.way.
    if (way == -1) {
      way = this.config.getInt("rcsp.comm.way");
    }
    deviceInfo.setChannelType(way);
  }

  /**
   * Copies the caller's connection settings into the tracked record. Failure reason, bond reason
   * and the BLE-133 flag are reset so a new attempt starts from a clean state. Null on either side
   * makes it a no-op.
   */
  private void updateDeviceInfo(BluetoothDeviceInfo deviceInfo, BluetoothDeviceExt deviceExt) {
    int commWay;
    if (deviceInfo == null || deviceExt == null) {
      return;
    }
    deviceInfo.setType(deviceExt.getType());
    checkUpdateDeviceInfo(deviceInfo, deviceExt);
    deviceInfo.getDeviceExt().setMap(deviceExt.getMap());
    deviceInfo.setIsDirectlyConnectSpp(deviceExt.isDirectlyConnectSpp());
    deviceInfo.setConnectType(deviceExt.getConnectType());
    deviceInfo.setFailedReason(0);
    deviceInfo.setBondReason(0);
    // For type 3 with a non-zero channel type the way is forced to 1; otherwise the caller's
    // channel type is used. Example: type 3 with channel 2 gives 1; type 2 with channel -1 falls
    // through setCommWay to the configured default.
    if (deviceExt.getType() != 3 || deviceExt.getChannelType() == 0) {
      commWay = deviceExt.getChannelType();
    } else {
      commWay = 1;
    }
    setCommWay(deviceInfo, commWay);
    deviceInfo.setIsBleStatus133(false);
    deviceInfo.setIsConnectWithPair(deviceExt.isConnectWithPair());
    deviceInfo.setFastPair(deviceExt.isFastPair());
    deviceInfo.setUseMmaService(deviceExt.isUseMmaService());
  }

  /**
   * Fast-pair devices keep their stored BLE identity. Otherwise a new, different BLE address
   * replaces the stored one, and the old BLE bond, looked up by the old address, is removed first.
   * A null new address leaves the stored address untouched.
   */
  private void checkUpdateDeviceInfo(BluetoothDeviceInfo deviceInfo, BluetoothDeviceExt deviceExt) {
    if (deviceExt.isFastPair()) {
      XLog.d(TAG, "checkUpdateDeviceInfo: fast pair device, skip update.");
      return;
    }
    String newBleAddr = deviceExt.getBleAddress();
    if (newBleAddr != null && !newBleAddr.equals(deviceInfo.getBleAddress())) {
      BluetoothDeviceExt ext = deviceInfo.getDeviceExt();
      if (ext.getBleDevice() != null) {
        BluetoothDevice oldBleDevice =
            this.deviceStateManager.getRemoteDevice(ext.getBleAddress());
        this.edrManager.unpair(oldBleDevice);
      }
      deviceInfo.setBleAddress(newBleAddr);
      deviceInfo.setBleDevice(deviceExt.getBleDevice());
    }
  }

  public int connect(BluetoothDeviceExt deviceExt) {
    // A fresh record is built up front but is kept only when the device is not yet tracked; a
    // tracked record is reused so its channel state carries over.
    BluetoothDeviceInfo deviceInfo = new BluetoothDeviceInfo(deviceExt);
    BluetoothDeviceInfo trackedInfo = this.deviceInfoManager.findDeviceByExt(deviceExt);
    if (trackedInfo == null) {
      XLog.i(TAG, "Device:" + deviceExt.getBleDevice() + " not found on Connected list.add New");
      this.deviceInfoManager.addDevice(deviceInfo);
    } else {
      XLog.w(TAG, "Device:" + deviceExt + "already on Connected list.Reconnect\nfind device:"
          + trackedInfo.getDeviceExt() + "\ndevice info:" + trackedInfo);
      deviceInfo = trackedInfo;
    }
    // State 1 and the connect timeout are issued before the already-connected check, so even an
    // immediate success is reported as 1 followed by 2.
    this.deviceStateManager.notifyConnection(deviceExt, 1);
    getDeviceStateManager().startConnectTimeout(deviceExt);
    // Compares against the tracked record's ext, which is what getConnectedDeviceExts returns.
    if (getConnectedDeviceExts().contains(deviceInfo.getDeviceExt())) {
      this.deviceStateManager.notifyConnection(deviceInfo.getDeviceExt(), 2);
      return 0;
    }
    // The caller's latest settings are copied in only after the already-connected shortcut, so a
    // connected device keeps its old settings.
    updateDeviceInfo(deviceInfo, deviceExt);
    if (deviceExt.isFastPair()) {
      return connectWithoutPair(deviceExt, deviceInfo);
    }
    // Only type 3 needs a bond before a channel is opened; every other type goes straight to
    // channel selection.
    if (deviceExt.getType() != 3 || this.edrManager.isBonded(deviceExt.getEdrDevice())) {
      // SPP is chosen when the caller asks for it directly, or for type 3 with a non-zero channel
      // type. Example: type 3 with channel type 1 and an EDR device opens SPP. If that EDR device
      // is null, it reports failure rather than trying BLE.
      if (deviceExt.isDirectlyConnectSpp() || (deviceExt.getType() == 3
          && deviceExt.getChannelType() != 0)) {
        if (deviceExt.getEdrDevice() != null) {
          this.sppConnectionManager.connectSppDevice(deviceInfo);
          return 0;
        }
      } else if (deviceExt.getBleDevice() != null) {
        this.bleConnectionManager.connectBleDevice(deviceInfo);
        return 0;
      } else if (deviceExt.getEdrDevice() != null) {
        this.sppConnectionManager.connectSppDevice(deviceInfo);
        return 0;
      }
      XLog.e(TAG, "not found bluetooth Device in deviceInfo.please check param");
      deviceExt.setFailedReason(774);
      this.deviceStateManager.notifyConnection(deviceExt, 5);
      return -1;
    } else {
      // An unbonded type-3 device only starts pairing here and still returns 0; no channel is
      // opened by this call.
      this.edrManager.tryToPair(deviceExt.getEdrDevice());
    }
    return 0;
  }

  /**
   * Only scan state 2 allows a new scan; any other state returns 8196. Bluetooth being off reports
   * a failed discovery and returns 4099. An ongoing OTA reconnect returns 8197. A timeout of 0 or
   * less is rewritten to 12000 on the caller's own ScanConfig object.
   */
  public int startScan(ScanConfig scanConfig) {
    if (getScanState() != 2) {
      XLog.w(TAG, " other scan process ongoing...");
      return 8196;
    } else if (!this.deviceStateManager.isBluetoothEnabled()) {
      this.deviceStateManager.notifyDiscoveryStatus(true, false);
      return 4099;
    } else if (this.updateManager.isReconnectDeviceUpdating()) {
      XLog.w(TAG, " enter update mode.not support scan request");
      return 8197;
    } else {
      XLog.i(TAG, "---scan--- type : " + scanConfig.getType() + ",timeout : "
          + scanConfig.getTimeout());
      if (scanConfig.getTimeout() <= 0) {
        scanConfig.setTimeout(12000);
      }
      return this.scanController.startDiscovery(scanConfig);
    }
  }

  /**
   * Returns null for a device that is not tracked; otherwise the dispatcher builds the command
   * against the tracked record.
   */
  public CommandBase createCommand(BluetoothDeviceExt deviceExt, int opCode,
      BaseParam baseParam) {
    BluetoothDeviceInfo deviceInfo = this.deviceInfoManager.findDeviceByExt(deviceExt);
    if (deviceInfo == null) {
      XLog.e(TAG, "DeviceExt:" + deviceExt + " not on Connected List ");
      return null;
    }
    return this.commandDispatcher.createCommand(deviceInfo, opCode, baseParam);
  }

  /**
   * Same lookup as the overload above, but the dispatcher picks the command form from cmdFlag.
   */
  public CommandBase createCommand(BluetoothDeviceExt deviceExt, int opCode, boolean cmdFlag,
      BaseParam baseParam) {
    BluetoothDeviceInfo deviceInfo = this.deviceInfoManager.findDeviceByExt(deviceExt);
    if (deviceInfo == null) {
      XLog.e(TAG, "DeviceExt:" + deviceExt + " not on Connected List ");
      return null;
    }
    return this.commandDispatcher.createCommandByFlag(deviceInfo, opCode, cmdFlag, baseParam);
  }

  /**
   * Returns null both when the service is unbound and when the remote call throws; callers cannot
   * tell these cases from a null property.
   */
  public String getFunctionStatus(BluetoothDevice device, String key) {
    String value = null;
    if (this.mmaService == null) {
      XLog.e(TAG, "getFunctionStatus: no mma service");
      return null;
    }
    try {
      value = this.mmaService.getProperty(device, key);
    } catch (Exception e) {
      XLog.e(TAG, "getFunctionStatus e:" + e.toString());
    }
    return value;
  }

  public void registerMmaService(BluetoothDevice device, int type, int method, int profile) {
    if (this.mmaService == null) {
      XLog.e(TAG, "registerMmaService: no mma service");
      return;
    }
    try {
      // Every registration passes the same shared callback instance, whatever the device.
      this.mmaService.registerEventCallback(device, type, method, profile, this.mmaCallback);
    } catch (RemoteException rem0te) {
      XLog.e(TAG, "connectMmaService e:" + rem0te.toString());
    }
  }

  /**
   * Failures are only logged, and the supplied callback is not invoked for them.
   */
  public void setFunctionStatus(BluetoothDevice device, String key, String value,
      IMMAServiceFunctionStatusCallback.Stub callback) {
    if (this.mmaService == null) {
      XLog.e(TAG, "setFunctionStatus: no mma service");
      return;
    }
    try {
      this.mmaService.invokeFunction(device, key, value, callback);
    } catch (Exception e) {
      XLog.e(TAG, "setFunctionStatus e:" + e.toString());
    }
  }

  /**
   * Untracked devices are logged and dropped; no error is reported to anyone.
   */
  public void sendCmdResponse(BluetoothDeviceExt deviceExt, CommandBase commandBase) {
    BluetoothDeviceInfo deviceInfo = this.deviceInfoManager.findDeviceByExt(deviceExt);
    if (deviceInfo != null) {
      this.commandDispatcher.sendCommandResponse(deviceInfo, commandBase);
    } else {
      XLog.e(TAG, "sendCmdResponse or not found device:" + deviceExt);
    }
  }

  /**
   * For an untracked device, the callback receives BaseError(3, 60929), stamped with the command's
   * opcode when a command exists. commandBase may be null here when sendDataToDevice could not
   * build one.
   */
  public void sendCommand(BluetoothDeviceExt deviceExt, CommandBase commandBase, int timeout,
      CommandCallback callback) {
    BluetoothDeviceInfo deviceInfo = this.deviceInfoManager.findDeviceByExt(deviceExt);
    if (deviceInfo != null) {
      this.commandDispatcher.sendCommandAsync(deviceInfo, commandBase, timeout, callback);
      return;
    }
    XLog.e(TAG, "not found device:" + deviceExt);
    if (callback != null) {
      BaseError errorInfo =
          new BaseError(3, 60929, "device not found on list.");
      if (commandBase != null) {
        errorInfo.setOpCode(commandBase.getOpCode());
      }
      callback.onErrCode(deviceExt, errorInfo);
    }
  }

  /**
   * Byte 1 of the frame is read as the opcode before any length check, so data needs at least two
   * bytes. Opcodes 240 and 241 take the raw vendor path. Otherwise a frame longer than 5 bytes
   * carries a param from byte 5 onward; exactly 5 bytes gives a command without a param. Example:
   * a 7-byte frame with opcode 0x05 sends a 2-byte param from data[5..6].
   */
  public void sendDataToDevice(BluetoothDeviceExt deviceExt, byte[] data, int timeout,
      CommandCallback callback) {
    int opCode = CHexConver.byteToInt(data[1]);
    if (opCode == 240 || opCode == 241) {
      sendRawCommandData(opCode, deviceExt, data, timeout, callback);
      return;
    }
    CommandBase commandBase = null;
    if (data.length > 5) {
      BaseParam param = new BaseParam();
      byte[] paramData = new byte[(data.length - 5)];
      param.setParamData(paramData);
      System.arraycopy(data, 5, paramData, 0, paramData.length);
      XLog.w(TAG, "-sendDataToDevice- length :" + paramData.length);
      commandBase = new CommandWithParamAndResponse(opCode, "sendDataToDevice", param);
    } else if (data.length == 5) {
      commandBase = new CommandWithResponse(opCode, "sendDataToDevice");
    }
    if (commandBase != null) {
      commandBase.setRawCommand(true);
    }
    // Frames of fewer than 5 bytes leave commandBase null, and it is still passed on to
    // sendCommand.
    sendCommand(deviceExt, commandBase, timeout, callback);
  }

  public void handleRawResponse(CommandBase baseCmd, byte[] data) {
  }

  public boolean isBluetoothEnabled() {
    return this.deviceStateManager.isBluetoothEnabled();
  }

  /**
   * Returns false when the service is unbound or the remote call throws, otherwise whatever the
   * service reports.
   */
  boolean sendMmaServiceData(BluetoothDevice device, byte[] data) {
    if (this.mmaService == null) {
      XLog.e(TAG, "sendMmaServiceData: no mma service");
      return false;
    }
    try {
      return this.mmaService.sendData(device, data, 0);
    } catch (Exception e) {
      XLog.e(TAG, "sendMmaServiceData e:" + e.toString());
      return false;
    }
  }

  public boolean addEventListener(IBluetoothEventListener eventListener) {
    return this.deviceStateManager.addEventListener(eventListener);
  }

  public boolean switchBluetooth(boolean enable) {
    return enable ? this.deviceStateManager.enableSystemBluetooth()
        : this.deviceStateManager.disableSystemBluetooth();
  }

  /**
   * Adds the device to the tracked list if it is absent, refreshes its settings and starts an EDR
   * profile connect. It returns 0 whatever happens after that.
   */
  public int connectDeviceProfile(BluetoothDeviceExt deviceExt) {
    BluetoothDeviceInfo deviceInfo = this.deviceInfoManager.findDeviceByExt(deviceExt);
    if (deviceInfo == null) {
      deviceInfo = new BluetoothDeviceInfo(deviceExt);
      this.deviceInfoManager.addDevice(deviceInfo);
    }
    updateDeviceInfo(deviceInfo, deviceExt);
    this.profileManager.connectEdr(deviceInfo);
    return 0;
  }

  public void stopScan() {
    this.scanController.stopAllScans();
  }

  public void sendCmdToDevice(BluetoothDeviceExt ext, CommandBase command) {
    // Passes the lookup result straight to the dispatcher, including null for an untracked device.
    this.commandDispatcher.sendCommand(this.deviceInfoManager.findDeviceByExt(ext), command);
  }

  public boolean removeEventListener(IBluetoothEventListener eventListener) {
    return this.deviceStateManager.removeEventListener(eventListener);
  }

  public int getScanState() {
    return this.scanController.getDiscoveryState();
  }

  /**
   * Copies the caller's failure reason onto the tracked record and tears down BLE and SPP. The EDR
   * link is dropped as well when the GATT or OTA status is non-zero.
   */
  public void reportConnectFailure(BluetoothDeviceExt deviceExt) {
    BluetoothDeviceInfo info = this.deviceInfoManager.findDeviceByExt(deviceExt);
    if (info == null) {
      XLog.e(TAG, "DeviceExt:" + deviceExt + " not on Connected List ");
      return;
    }
    info.setFailedReason(deviceExt.getFailedReason());
    reconnectChannels(info);
    if (info.getGattStatus() != 0 || info.getOtaStatus() != 0) {
      this.profileManager.disconnectEdrDevice(info.getEdrDevice());
    }
  }

  public ArrayList<BluetoothDeviceExt> getFoundedScanDevices() {
    XLog.i(TAG, "---getFoundedScanDevices--- ");
    return this.scanController.getDiscoveredDevices();
  }

  /**
   * Follows the same teardown as reportConnectFailure, except that the EDR link is kept for
   * devices served through the MMA service.
   */
  public void disconnect(BluetoothDeviceExt deviceExt) {
    BluetoothDeviceInfo info = this.deviceInfoManager.findDeviceByExt(deviceExt);
    if (info == null) {
      XLog.e(TAG, "DeviceExt:" + deviceExt + " not on Connected List ");
      return;
    }
    info.setFailedReason(deviceExt.getFailedReason());
    reconnectChannels(info);
    if (info.getGattStatus() != 0 || info.getOtaStatus() != 0) {
      // A device that goes through the MMA service keeps its EDR link
      if (isUseMmaService(info.getDeviceExt())) {
        XLog.w(TAG, "disconnect: is using mma service, not disconnect edr.");
      } else {
        this.profileManager.disconnectEdrDevice(info.getEdrDevice());
      }
    }
  }

  /**
   * Records the failure reason and tears down BLE and SPP, but never touches the EDR link.
   */
  public void updateDeviceState(BluetoothDeviceExt deviceExt) {
    BluetoothDeviceInfo info = this.deviceInfoManager.findDeviceByExt(deviceExt);
    if (info == null) {
      XLog.e(TAG, "DeviceExt:" + deviceExt + " not on Connected List ");
      return;
    }
    info.setFailedReason(deviceExt.getFailedReason());
    reconnectChannels(info);
  }

  /**
   * True while any BLE, SPP or EDR connect is in progress, or while any tracked device's channel
   * is connecting (channel status 1; a connected channel is at 2).
   */
  public boolean hasActiveConnections() {
    return this.bleConnectionManager.isBleConnecting() ||

        this.sppConnectionManager.isSppConnecting() ||

        this.profileManager.isConnectingEdr() ||

        this.deviceInfoManager.hasConnectedDevice();
  }

  public List<BluetoothDevice> getPairedDevices() {
    return this.deviceStateManager.getBondedDevices();
  }

  /**
   * The BLE and EDR sides are unpaired independently. Each side prefers the device object and
   * falls back to a lookup by address, and a side with neither is skipped.
   */
  public void unpairDevice(BluetoothDeviceExt deviceExt) {
    BluetoothDevice device = null;
    if (deviceExt.getBleDevice() != null) {
      this.edrManager.unpair(deviceExt.getBleDevice());
    } else if (deviceExt.getBleAddress() != null) {
      device = this.deviceStateManager.getRemoteDevice(deviceExt.getBleAddress());
      if (device != null) {
        this.edrManager.unpair(device);
      }
    }
    if (deviceExt.getEdrDevice() != null) {
      this.edrManager.unpair(deviceExt.getEdrDevice());
    } else if (deviceExt.getEdrAddress() != null) {
      device = this.deviceStateManager.getRemoteDevice(deviceExt.getEdrAddress());
      if (device != null) {
        this.edrManager.unpair(device);
      }
    }
  }

  public List<BluetoothDevice> getConnectedDevices() {
    return this.deviceStateManager.getSystemConnectedDevices();
  }

  public boolean setActiveDeviceA2dp(BluetoothDeviceExt device) {
    return this.profileManager.setActiveDeviceA2dp(device.getEdrDevice());
  }

  public int getMaxConnectedAudioDevices() {
    // Returns the state manager's compat level as this count.
    return this.deviceStateManager.getCompatLevel();
  }

  public boolean setActiveDeviceHfp(BluetoothDeviceExt device) {
    return this.profileManager.setActiveDeviceHfp(device.getEdrDevice());
  }

  /**
   * A tracked device counts as connected when the channel it actually uses is at status 4: BLE
   * status for BLE-type devices, SPP status otherwise. Example: a BLE-type device with SPP at 4
   * but BLE at 2 is left out.
   */
  public List<BluetoothDeviceExt> getConnectedDeviceExts() {
    List<BluetoothDeviceExt> connectedDeviceList = new ArrayList();
    for (BluetoothDeviceInfo info : this.deviceInfoManager.getDevices()) {
      boolean isDeviceConnected = false;
      if (info.isUseBleType()) {
        if (info.getBleStatus() == 4) {
          isDeviceConnected = true;
        }
      } else if (info.getSppStatus() == 4) {
        isDeviceConnected = true;
      }
      if (isDeviceConnected) {
        connectedDeviceList.add(info.getDeviceExt());
      }
    }
    return connectedDeviceList;
  }

  public boolean isA2dpPlaying(BluetoothDeviceExt device) {
    return this.profileManager.isA2dpPlaying(device.getEdrDevice());
  }

  /**
   * Maps the system's active A2DP device back to a tracked ext. It returns null when there is no
   * active device or the active device is not tracked.
   */
  public BluetoothDeviceExt getActiveDevice() {
    BluetoothDevice device = this.profileManager.getActiveDeviceA2dp();
    if (device != null) {
      BluetoothDeviceInfo deviceInfo = this.deviceInfoManager.findDeviceByDevice(device);
      if (deviceInfo != null) {
        return deviceInfo.getDeviceExt();
      }
    }
    return null;
  }

  /**
   * The MMA path needs both a global switch and the device's own flag. The switch is on when any
   * of the three global settings equals exactly "true"; a missing setting reads as null and counts
   * as off. Any exception gives false.
   */
  boolean isUseMmaService(BluetoothDeviceExt bluetoothDeviceExt) {
    if (bluetoothDeviceExt == null) {
      XLog.e(TAG, "isUseMmaService: no device ext.");
      return false;
    }
    try {
      String mmaValue = Settings.Global.getString(this.context.getContentResolver(),
          "mi_mma_service_enable");
      String twsValue = Settings.Global.getString(this.context.getContentResolver(),
          "mi_tws_hs_feature_enable");
      String tws01Value = Settings.Global.getString(this.context.getContentResolver(),
          "mi_tws01_hs_feature_enable");
      boolean mmaSwitch = "true".equals(mmaValue);
      boolean twsSwitch = "true".equals(twsValue);
      boolean tws01Switch = "true".equals(tws01Value);
      // The chained ternary is the same as mmaSwitch || twsSwitch || tws01Switch. Example: mma
      // "false" and tws "true" turn the switch on, and the result then depends only on the
      // device's flag.
      boolean useMma = mmaSwitch ? true : twsSwitch ? true : tws01Switch;
      XLog.d(TAG, "isUseMmaService: cloud data switch:" + useMma + ", mma:" + mmaValue + ", tws:"
          + twsValue + ", tws01:" + tws01Value);
      if (!useMma) {
        return false;
      }
      return bluetoothDeviceExt.isUseMmaService();
    } catch (Exception e) {
      XLog.e(TAG, "isUseMmaService: failed:" + e);
      return false;
    }
  }

  /**
   * Mirrors getActiveDevice but starts from the active HFP device.
   */
  public BluetoothDeviceExt getPendingDevice() {
    BluetoothDevice device = this.profileManager.getActiveDeviceHfp();
    if (device != null) {
      BluetoothDeviceInfo deviceInfo = this.deviceInfoManager.findDeviceByDevice(device);
      if (deviceInfo != null) {
        return deviceInfo.getDeviceExt();
      }
    }
    return null;
  }

  /**
   * The passed ext is only checked for null; cleanup acts on the device the shared callback
   * remembered, which need not be this one.
   */
  void cleanupMmaService(BluetoothDeviceExt deviceExt) {
    if (deviceExt != null) {
      if (this.mmaCallback != null) {
        this.mmaCallback.cleanup();
      }
    }
  }

  public List<BluetoothDevice> getConnectedDevicesA2dp() {
    return this.profileManager.getConnectedDevicesA2dp();
  }

  public List<BluetoothDevice> getConnectedDevicesHfp() {
    return this.profileManager.getConnectedDevicesHfp();
  }

  public boolean hasPendingProfile() {
    // Returns the profile manager's audio-on state.
    return this.profileManager.isAudioOn();
  }

  public BluetoothConfig getConfig() {
    return this.config;
  }

  public BluetoothDiscoverer getScanController() {
    return this.scanController;
  }

  public EdrConnector getProfileManager() {
    return this.profileManager;
  }

  public BluetoothPairManager getEdrManager() {
    return this.edrManager;
  }

  public BluetoothBleManager getBleConnectionManager() {
    return this.bleConnectionManager;
  }

  public SppConnectionManager getSppConnectionManager() {
    return this.sppConnectionManager;
  }

  public BluetoothBase getDeviceStateManager() {
    return this.deviceStateManager;
  }

  public BluetoothAuth getAuth() {
    return this.auth;
  }

  public com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceManager getDeviceInfoManager() {
    return this.deviceInfoManager;
  }

  public OtaReConnectManager getUpdateManager() {
    return this.updateManager;
  }

  public RcspCommandHandler getCommandDispatcher() {
    return this.commandDispatcher;
  }

  public VoiceManager getVoiceManager() {
    return this.voiceManager;
  }

  /**
   * Instance field initializers run before the constructor body, so this connection already exists
   * when the constructor calls bindMmaService.
   */
  private ServiceConnection serviceConnection = new ServiceConnection() {

    public void onServiceConnected(ComponentName name, IBinder service) {
      XLog.d(TAG, "onServiceConnected:" + name);
      // Wraps the raw binder in the AIDL proxy; from here on the null checks on mmaService pass.
      BluetoothEngineImpl.this.mmaService = IMMAService.Stub.asInterface(service);
    }

    public void onServiceDisconnected(ComponentName name) {
      XLog.d(TAG, "onServiceDisconnected:" + name);
      if (BluetoothEngineImpl.this.mmaService != null) {
        BluetoothEngineImpl.this.mmaService = null;
      }
    }
  };

  /**
   * A binder callback holding the engine. It remembers the last device whose MMA link came up, so
   * error events and cleanup can be tied to it.
   */
  private static class MmaServiceCallback extends IMMAServiceEventCallback.Stub {

    private BluetoothDevice device;
    private BluetoothEngineImpl engine;

    public MmaServiceCallback(BluetoothEngineImpl rcspEngine) {
      this.engine = rcspEngine;
    }

    public BluetoothDevice getDevice() {
      return this.device;
    }

    /**
     * Errors are attributed to the remembered device; the ext passed on is null when no device has
     * connected yet or when that device is no longer tracked. The scene value is logged under the
     * label "code".
     */
    @Override
    public void onEvent(int scene, int code, String msg) {
      XLog.e(TAG, "onError: code:" + scene + ", sub code:" + code + ", message:" + msg);
      BaseError error = new BaseError(scene, code, msg);
      this.engine.getDeviceStateManager().notifyError(getDeviceExt(), error);
    }

    public void setDevice(BluetoothDevice device) {
      this.device = device;
    }

    @Override
    public void onStateChanged(BluetoothDevice bluetoothDevice, int status) {
      XLog.d(TAG, "onMMAServiceStatus: device:" + bluetoothDevice + ", status:" + status);
      BluetoothEngineImpl rcspEngine = getEngine();
      if (rcspEngine == null) {
        return;
      }
      BluetoothDeviceInfo deviceInfo = findDeviceInfo(bluetoothDevice);
      if (deviceInfo == null) {
        XLog.e(TAG, "onMMAServiceStatus: device info not found.");
        return;
      }
      // Stored before the branching, so getConnectedDeviceExts sees the service's status even when
      // no notification follows.
      deviceInfo.setSppStatus(status);
      if (status == 0 || status == 1) {
        this.engine.getDeviceStateManager().notifySppStatus(deviceInfo.getDeviceExt(), status);
      } else if (status == 2 || status == 4) {
        // This reads the channel status, which can differ from the SPP status just overwritten
        // above.
        int sppStatus = deviceInfo.getChannelStatus();
        if (sppStatus == 2 || sppStatus == 4) {
          XLog.d(TAG, "onMMAServiceStatus:channel already connected, status:" + sppStatus + ", ignore mma status:" + status);
        } else {
          deviceInfo.setAuthStage(3);
          this.engine.getDeviceStateManager().notifySppStatus(deviceInfo.getDeviceExt(), 2);
          try {
            // The result of this query is not used.
            rcspEngine.mmaService.isFunctionSupported(bluetoothDevice, 0);
          } catch (RemoteException e) {
            XLog.e(TAG, "setActiveDevice error:" + e.toString());
          }
          setDevice(bluetoothDevice);
        }
      } else if (status == 5) {
        this.engine.getDeviceStateManager().notifySppStatus(deviceInfo.getDeviceExt(), status);
      }
      // Runs for every status once the device is found, including statuses that were only stored.
      this.engine.getSppConnectionManager().clearConnectionThread();
    }

    @Override
    public void onDataReceived(BluetoothDevice bluetoothDevice, byte[] data) {
      if (bluetoothDevice == null) {
        XLog.e(TAG, "onMMAServiceData: no device.");
        return;
      }
      XLog.d(TAG, "onMMAServiceData:" + bluetoothDevice.getName() + ", " + bluetoothDevice);
      if (this.engine == null) {
        XLog.e(TAG, "onMMAServiceData: no engine.");
        return;
      }
      BluetoothDeviceInfo deviceInfo =
          this.engine.getDeviceInfoManager().findDeviceByDevice(bluetoothDevice);
      // deviceInfo is null for an untracked device and is handed on unchanged.
      this.engine.getSppConnectionManager().onSppDataReceived(deviceInfo, data);
    }

    public BluetoothEngineImpl getEngine() {
      return this.engine;
    }

    /**
     * Looks up the remembered device, not a device passed in, so it returns null until a link has
     * come up.
     */
    public BluetoothDeviceInfo getDeviceInfo() {
      BluetoothDevice device = getDevice();
      if (device == null) {
        return null;
      }
      return this.engine.getDeviceInfoManager().findDeviceByDevice(device);
    }

    /**
     * A null-safe lookup of any device in the tracked list.
     */
    public BluetoothDeviceInfo findDeviceInfo(BluetoothDevice device) {
      if (device == null) {
        return null;
      }
      return this.engine.getDeviceInfoManager().findDeviceByDevice(device);
    }

    public BluetoothDeviceExt getDeviceExt() {
      BluetoothDeviceInfo deviceInfo = getDeviceInfo();
      if (deviceInfo == null) {
        return null;
      }
      return deviceInfo.getDeviceExt();
    }

    /**
     * The remembered device is not cleared afterwards, so a second call disables it again. Without
     * a bound service there is nothing to clean up.
     */
    public void cleanup() {
      BluetoothEngineImpl engine = getEngine();
      try {
        if (this.device == null) {
          XLog.d(BluetoothEngineImpl.TAG, "cleanup: device not found.");
        } else if (engine.mmaService == null) {
          XLog.e(BluetoothEngineImpl.TAG, "cleanup: no mma service");
        } else {
          engine.mmaService.setFunctionEnabled(this.device, 0, false);
        }
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }
}
