/*
 * Wraps one Bluetooth engine in a lazily created singleton: it builds the engine configuration,
 * registers a single event listener, and offers connect, scan, command and device-query calls that
 * mostly pass straight to the engine. Engine callbacks are logged, sometimes acted on (a single
 * reconnect after a 133 failure, disconnecting devices with no cached device info, a
 * classic-profile reconnect after error sub-code 8199), and then republished as BaseBluetoothEvent
 * objects on the PublishSubject taken from EventBus. Voice data does not use the subject: it goes
 * to registered DataObservers and waits in a bounded queue while none are registered. Public calls
 * and callbacks share several fields. The face-to-face flag decides which speech events are
 * emitted, the current scan type decides how discoveries are published, and the connecting flag,
 * last connection state and 133 retry counter link connect() to onConnection(). init() warms up
 * the companion managers and registers the web handlers.
 */
package com.xiaomi.bluetooth;

import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.xiaomi.aivsbluetoothsdk.db.BleScanMessage;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.ScanConfig;
import com.xiaomi.aivsbluetoothsdk.impl.BluetoothConfig;
import com.xiaomi.aivsbluetoothsdk.impl.BluetoothEngine;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.interfaces.IBluetoothEventListener;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.StartSpeechCmd;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.event.BaseBluetoothEvent;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.datas.history.HistoryDataManager;
import com.xiaomi.bluetooth.report.ReportManager;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.report2.ReportUtils;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.account.session.AccountManager;
import com.xiaomi.bluetooth.sdk.proxy.AivsLogHook;
import com.xiaomi.bluetooth.sdk.proxy.CustomizeCommWayProxy;
import com.xiaomi.bluetooth.functions.animload.LoadAnimManager;
import com.xiaomi.bluetooth.functions.button.ButtonStartWay;
import com.xiaomi.bluetooth.functions.connect.ActiveDeviceNotificationManager;
import com.xiaomi.bluetooth.functions.connect.ConnectionManager;
import com.xiaomi.bluetooth.functions.connect.ScanDialogManager;
import com.xiaomi.bluetooth.functions.cmd.model.FunctionStatusInfo;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.functions.xmb.OpenAddDeviceAction;
import com.xiaomi.bluetooth.functions.xmb.XmDeviceListAction;
import com.xiaomi.bluetooth.functions.devicecommand.DeviceCommandDispatcher;
import com.xiaomi.bluetooth.functions.connectstrategy.ConnectStrategySelector;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.functions.events.EventBus;
import com.xiaomi.bluetooth.functions.lifecycle.XmActivityLifecycleListener;
import com.xiaomi.bluetooth.functions.ota.OtaHintManager;
import com.xiaomi.bluetooth.functions.ota.OtaManager;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.mma.IMMAServiceFunctionStatusCallback;
import com.xiaomi.bluetooth.util.CommandSendUtils;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.DeviceModel;
import com.xiaomi.bluetooth.util.DeviceToneUtils;
import com.xiaomi.bluetooth.util.PermissionUtils;
import com.xiaomi.bluetooth.commands.VoiceCommand;
import com.xiaomi.xiaoailite.widgets.web.WebHandlerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import io.reactivex.subjects.PublishSubject;

/**
 * 蓝牙模块对外提供的接口
 */
public class BluetoothProxy {
    // 队列容量
    private static final int QUEUE_CAPACITY = 200;

    /**
     * 133 错误重连次数的上限
     */
    private static final int RETRY_LIMIT = 1;

    private static final String TAG = "BluetoothProxy";
    /**
     * 蓝牙引擎
     */
    private BluetoothEngine mBluetoothEngine;
    /**
     * 上次蓝牙的状态
     */
    private int mLastConnectState;

    /**
     * 当前扫描的类型，不同的方式会有不同的回调，需要走不同的流程
     */
    private int mCurrentScanType;

    /**
     * 是否正在连接，发起连接后置位，收到连接结果后清除
     */
    private volatile boolean mIsConnecting;

    /**
     * 是否在面对面状态
     */
    private volatile boolean mIsFace2Face;

    /**
     * 蓝牙语音数据缓存
     */
    private final ArrayBlockingQueue<byte[]> mDataQueue = new ArrayBlockingQueue<>(QUEUE_CAPACITY);
    /**
     * 接收到的蓝牙数据应该给谁
     */
    private final ArrayList<DataObserver> mDataObservers = new ArrayList<>();

    /**
     * 记录 133 错误码
     */
    private int mRetryCount133 = 0;

    /**
     * 目前触发按键的类型
     */
    private ButtonStartWay mButtonStartWay;

    /**
     * 注册该引擎的监听器
     */
    private final IBluetoothEventListener mEngineListener = new IBluetoothEventListener() {
        // Logs the A2DP state as text, then forwards the device and raw status unchanged to event
        // subscribers.
        @Override
        public void onA2dpStatus(BluetoothDeviceExt device, int status) {
            LogManager.i(TAG, "onA2dpStatus: device = " + device + ", status = " + status);
            logA2dpStatus(status);
            mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnA2dpStatus(device, status));
        }

        // The active device arrives as a plain platform BluetoothDevice, not a BluetoothDeviceExt,
        // and is only logged and republished.
        @Override
        public void onActiveDeviceChanged(BluetoothDevice btActiveDevice) {
            LogManager.d(TAG, "onActiveDeviceChanged : device = " + btActiveDevice);
            mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnActiveDeviceChanged(btActiveDevice));
        }

        // The adapter state event is always published first. The OTA clean-up below runs only when
        // Bluetooth was turned off while ConnectionManager still holds connections.
        @Override
        public void onAdapterStatus(boolean isEnabled, boolean isBleEnabled) {
            LogManager.i(TAG, "onAdapterStatus: enable = " + isEnabled + ", hasBle = " + isBleEnabled);
            mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnAdapterStatus(isEnabled, isBleEnabled));

            // Each connected device still marked as being in OTA is sent through onConnection with
            // STATE_CONNECT_FAILED. It therefore passes through the same retry, reporting and
            // run-info clearing as a real failure, and subscribers see the OTA link end.
            if (!isEnabled && ConnectionManager.getInstance().haveConnect()) {
                //关闭了蓝牙，正在 OTA 的已连接设备按连接失败处理
                List<XmBluetoothDeviceInfo> devices = ConnectionManager.getInstance().getConnectDevices();
                for (XmBluetoothDeviceInfo device : devices) {
                    if (OtaManager.getInstance().isOta(device)) {
                        onConnection(device.getBluetoothDeviceExt(), ConnectState.STATE_CONNECT_FAILED);
                        LogManager.d(TAG, "onAdapterStatus : device is ota");
                    }
                }
            }
        }

        // BLE link status is forwarded only for products that opt in. The vendor and product IDs
        // are looked up in DeviceInfoCache, and the event is published only when that entry's
        // extra info exists and isHandleBleConnectStatus() is true. Any other device is logged and
        // dropped.
        @Override
        public void onBleStatus(BluetoothDeviceExt device, int status) {
            LogManager.i(TAG, "onBleStatus: device = " + device + ", status = " + status);
            boolean isShouldHandleBleStatus = false;
            GetAllDeviceListInfo.Extra extra = DeviceInfoCache.getInstance()
                    .getDeviceExtraInfo(device.getVendorID(), device.getProductID());
            if (extra != null && extra.isHandleBleConnectStatus()) {
                isShouldHandleBleStatus = true;
            }

            if (isShouldHandleBleStatus) {
                LogManager.i(TAG, "onBleStatus: handle Ble status");
                mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnBleStatus(device, status));
            }
        }

        // Logs the bond state using the platform BOND_* constants, then republishes it unchanged.
        @Override
        public void onBondStatus(BluetoothDeviceExt device, int state) {
            LogManager.i(TAG, "onBondStatus: device = " + device + ", status = " + state);
            logBondStatus(state);
            mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnBondStatus(device, state));
        }

        // Central connection-state handler. mLastConnectState is a single field for the whole
        // proxy, not one per device, so every "state changed" check below compares against the
        // last state seen from any device. Paths that return early do not update it.
        @Override
        public void onConnection(BluetoothDeviceExt device, int state) {
            // When the device reports update mode and Bluetooth is on, the callback is ignored
            // completely: no event, no counter reset, no state change. With Bluetooth off, the
            // update-mode device goes through normal handling.
            if (device.getIsUpdateMode()) {
                if (isBluetoothEnabled()) {
                    LogManager.i(TAG, "device is in update mode = " + device);
                    return;
                }
            }

            // 133 连接失败的回调，重试一次
            boolean isConnect133 = mLastConnectState != ConnectState.STATE_CONNECT_FAILED
                    && mLastConnectState != ConnectState.STATE_DISCONNECTED;
            // A single silent retry. It needs the previous state to be neither failed nor
            // disconnected, the new state to be failed or disconnected, isBleStatus133() to be
            // true, and mRetryCount133 below RETRY_LIMIT (1). Example: the last state is 1
            // (connecting) and a 133 failure (5) arrives, so the device reconnects without
            // pairing, the count becomes 1, and nothing is published. If a second 133 failure
            // arrives, 1 < 1 is false, so it is handled as a normal failure.
            if (isConnect133
                    && (state == ConnectState.STATE_CONNECT_FAILED || state == ConnectState.STATE_DISCONNECTED)
                    && device.isBleStatus133() && mRetryCount133 < RETRY_LIMIT) {
                device.setIsConnectWithPair(false);
                LogManager.d(TAG, "onConnection : retry connect by 133 = " + device);
                mBluetoothEngine.connect(device);
                mRetryCount133++;
                return;
            }

            // Any terminal state clears the connecting flag that connect() set and resets the 133
            // counter, so the next connection attempt gets its own retry.
            if (state == ConnectState.STATE_CONNECT_SUCCESS
                    || state == ConnectState.STATE_CONNECTED
                    || state == ConnectState.STATE_CONNECT_FAILED
                    || state == ConnectState.STATE_DISCONNECTED) {
                mIsConnecting = false;
                mRetryCount133 = 0;
            }

            //如果只回调了连接的状态，没有在列表中创建设备，则说明该设备不支持
            boolean isFinishConnect = state == ConnectState.STATE_CONNECT_SUCCESS
                    || state == ConnectState.STATE_CONNECTED;
            // When a connection finishes for a vendor/product pair that has no DeviceInfoCache
            // entry, the device is disconnected straight away and no OnConnection event is
            // published. The connecting flag and retry counter have already been reset above.
            if (isFinishConnect) {
                if (DeviceInfoCache.getInstance()
                        .getDeviceInfo(device.getVendorID(), device.getProductID()) == null) {
                    //不支持该设备
                    LogManager.d(TAG, "onConnection : device is not support, need disconnect");
                    disconnect(device);
                    return;
                }
            }

            LogManager.i(TAG, "onConnection: " + device + ", " + state);
            // Tone handling, logging and event publishing happen only for connection states that
            // survived the retry and support checks.
            DeviceToneUtils.onConnectOperation(device, state);
            logConnectionState(state);
            mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnConnection(device, state));
            // A disconnect or failure is reported only when it differs from the previous state, so
            // repeated callbacks with the same state count once. Run info is still cleared on
            // every such callback.
            if (state == ConnectState.STATE_DISCONNECTED || state == ConnectState.STATE_CONNECT_FAILED) {
                if (mLastConnectState != state) {
                    LogManager.d(TAG, "onConnection: mLastConnectState = " + mLastConnectState);
                    // 整机断开连接，非第一次重复回调，埋点
                    ReportManager.getInstance()
                            .record("bluetooth_connect", "device_disconnect_all");
                    ReportV3.reportConnectResult(device, "", false);
                }

                // 清除设备的 run info 信息
                RunInfoManager.getInstance().clear(device);
            }

            // The disconnect-specific report uses the same de-duplication. This must come before
            // mLastConnectState is overwritten, or the comparison would always see equal values.
            if (state == ConnectState.STATE_DISCONNECTED && mLastConnectState != state) {
                ReportV3.reportDisconnectResult(device);
            }
            mLastConnectState = state;
        }

        // Every device-initiated command goes to a new DeviceCommandDispatcher built for its
        // opcode, and is then also published, so subscribers see the command after the dispatcher
        // has handled it.
        @Override
        public void onDeviceCommand(BluetoothDeviceExt device, CommandBase commandBase) {
            int cmdId = commandBase.getOpCode();
            LogManager.d(TAG, "onDeviceCommand: device = " + device + ", cmdId = " + cmdId);
            new DeviceCommandDispatcher(cmdId).onDeviceCommand(device, commandBase);
            mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnDeviceCommand(device, commandBase));
        }

        // Non-voice device data is republished as-is. It is not buffered, so it is lost if no
        // subscriber is attached.
        @Override
        public void onDeviceData(BluetoothDeviceExt device, byte[] bytes) {
            LogManager.i(TAG, "onDeviceData: device = " + device);
            mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnDeviceData(device, bytes));
        }

        // Voice data uses the DataObserver list instead of the event subject. Chunks are delivered
        // in arrival order: any cached chunks are drained first, each to every observer, and then
        // the current chunk.
        @Override
        public void onDeviceVoiceData(BluetoothDeviceExt device, byte[] bytes) {
            LogManager.d(TAG, "onDeviceVoiceData: device = " + device);
            // 没有观察者时先缓存数据，有观察者后先发送缓存的数据
            if (mDataObservers.size() > 0) {
                // Draining and delivery hold the same lock that addDataObserver and
                // removeDataObserver use, so the list cannot change while it is being iterated.
                // The size check above is made before the lock is taken.
                synchronized (mDataObservers) {
                    if (!mDataQueue.isEmpty()) {
                        LogManager.d(TAG, "onDeviceVoiceData: send cache first.");
                        while (!mDataQueue.isEmpty()) {
                            byte[] voice = mDataQueue.poll();
                            for (DataObserver observer : mDataObservers) {
                                if (observer != null) {
                                    observer.onReceived(voice);
                                }
                            }
                        }
                    }

                    for (DataObserver observer : mDataObservers) {
                        if (observer != null) {
                            observer.onReceived(bytes);
                        }
                    }
                }
            } else {
                // With no observer, the chunk is buffered. offer() returns false once
                // QUEUE_CAPACITY (200) chunks are waiting, so the newest chunk is dropped and the
                // oldest 200 are kept.
                mDataQueue.offer(bytes);
            }
        }

        // A null device signals that the scan list should be cleared. Any other device is
        // published only if it carries a BLE device, the same filter that
        // getFoundedBluetoothDevices applies.
        @Override
        public void onDiscovery(BluetoothDeviceExt device) {
            if (device == null) {
                LogManager.i(TAG, "onDiscovery: remove scan list");
                mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnDeviceRemoveScanList());
            } else {
                LogManager.i(TAG, "onDiscovery : " + device.getName() + " " + device.getAddress());
                if (device.getBleDevice() == null) {
                    LogManager.w(TAG, "onDiscovery : bleDevice is null");
                    return;
                }
                // 根据 vid pid 更新动画资源
                LoadAnimManager.getInstance().updateAnimRes(device.getVendorID(), device.getProductID());

                // Scan type 3 is set by scan() whenever a low-power scan is requested. Discoveries
                // in that mode go out as RSSI updates, not as new devices.
                if (mCurrentScanType == 3) {
                    // 这个回调是 RSSI 扫描中设备信号的状态的回调
                    mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnScanRSSIDevice(device));
                } else {
                    mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnDiscovery(device));
                }
                ReportV3.reportDeviceDiscovery(device);
            }
        }

        @Override
        public void onDiscoveryStatus(boolean isBle, boolean isStart) {
            LogManager.i(TAG, "onDiscoveryStatus: ble = " + isBle + ", start = " + isStart);
            mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnDiscoveryStatus(isBle, isStart));
        }

        // The error event is always published, and it is published immediately. For sub-code 8199
        // with a non-null connected-device list, an extra asynchronous step also runs, and it
        // completes later.
        @Override
        public void onError(BluetoothDeviceExt device, BaseError error) {
            LogManager.i(TAG, "onError: " + error);
            if (error.getSubCode() == 8199
                    && getConnectedDevice() != null) {
                // 经典蓝牙的连接出错了，并且有设备连接中
                LogManager.w(TAG, "classic bluetooth is connected by other device");
                // Sends command 6 with a 1000 ms timeout. Only a response with status 0 leads on.
                // The thread that delivers the response then blocks for 500 ms before the
                // classic-profile connection starts. Error responses are ignored.
                CommandSendUtils.sendCMDAsync(device, 6, null, 1000, new CommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt device, CommandBase commandBase) {
                        if (commandBase.getStatus() == 0) {
                            SystemClock.sleep(500);
                            LogManager.w(TAG, "connect classic bluetooth " + device);
                            BluetoothProxy.this.startConnectByBreProfiles(device);
                        }
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt device, BaseError error) {

                    }
                });
            }
            mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnError(device, error));
        }

        @Override
        public void onHfpStatus(BluetoothDeviceExt device, int status) {
            LogManager.i(TAG, "onHfpStatus: device = " + device + ", status = " + status);
            logHfpStatus(status);
            mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnHfpStatus(device, status));
        }

        // System HFP status is received but neither logged nor published.
        @Override
        public void onSystemHfpStatus(BluetoothDevice device, int status) {

        }

        // The raw power-mode value is published for every callback. Only 1 and 0 are reported, as
        // entering and leaving low power. Any other value is published without a report.
        @Override
        public void onPowerMode(BluetoothDeviceExt device, int isLowPowerMode) {
            LogManager.d(TAG, "onLowPowerStatus : isLowPower = " + isLowPowerMode);
            mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnLowPowerStatus(device, isLowPowerMode));

            // Entering low power is also recorded as a disconnect reason with the older
            // ReportManager, in addition to the newer report.
            if (isLowPowerMode == 1) {
                //进入低功耗
                ReportManager.getInstance()
                        .record("bluetooth_connect", "device_disconnect_reason",
                                "device_low_power");
                ReportV3.reportEnterLowPowerMode(device);
            } else if (isLowPowerMode == 0) {
                //退出低功耗
                ReportV3.reportExitLowPowerMode(device);
            }
        }

        // SPP status is only logged. No event is published for it.
        @Override
        public void onSppStatus(BluetoothDeviceExt device, int status) {
            LogManager.i(TAG, "onSppStatus: device = " + device + ", status = " + status);
            logSppStatus(status);
        }

        // Unlike onSystemHfpStatus, the system A2DP status is republished to subscribers.
        @Override
        public void onSystemA2dpStatus(BluetoothDevice device, int status) {
            LogManager.d(TAG, "onSystemA2dpStatus : device = " + device);
            mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnSystemA2dpStatus(device, status));
        }
    };
    /**
     * 命令的默认回调
     */
    private final CommandCallback mDefaultCommandCallback = new CommandCallback() {
        // Fallback callback returned by getDefaultCommandCallback. It only logs responses and
        // errors, so callers that use it get no result back.
        @Override
        public void onCommandResponse(BluetoothDeviceExt device, CommandBase cmd) {
            LogManager.i(TAG, "onCommandResponse: " + cmd);
        }

        @Override
        public void onErrCode(BluetoothDeviceExt device, BaseError error) {
            LogManager.i(TAG, "onErrCode: " + error);
        }
    };
    /**
     * appContext
     */
    private final Context mAppContext = Utils.getApp();
    /**
     * 事件提供者
     */
    private final PublishSubject<BaseBluetoothEvent> mBluetoothEventObservable =
            EventBus.getInstance().getPublishSubject();

    /**
     * 当前 LE Audio 的活跃设备
     */
    private BluetoothDevice mLeaudioActiveDevice;

    /**
     * 私有构造
     */
    private BluetoothProxy() {
        // Instance fields are initialised in declaration order before this body runs, so
        // mAppContext and the event subject are ready when the engine is built.
        // createBluetoothConfig reads the account device ID at this point, so AccountManager must
        // be usable when getInstance() is first called.
        initEngine();
        LogManager.d(TAG, "XM_Bluetooth_SDK_VERSION = 2.10.9.0");
    }

    /**
     * 获取单例
     *
     * @return 单例对象
     */
    public static BluetoothProxy getInstance() {
        // The instance is created the first time this is called, when InstanceHolder is loaded.
        return InstanceHolder.INSTANCE;
    }

    /**
     * Exactly one listener is attached to the engine, so every engine callback goes through
     * mEngineListener.
     */
    private void initEngine() {
        mBluetoothEngine = new BluetoothEngine(mAppContext, createBluetoothConfig());
        mBluetoothEngine.addEventListener(mEngineListener);
    }

    /**
     * 打印蓝牙状态描述信息
     *
     * @param connectState 蓝牙状态
     */
    private void logConnectionState(int connectState) {
        // Logging only. The reserved values 3, 7 and 8, like any other unlisted value, are logged
        // as unknown with their number.
        String tips;
        switch (connectState) {
            case ConnectState.STATE_DISCONNECTED:
                tips = "已断开";
                break;
            case ConnectState.STATE_CONNECT_FAILED:
                tips = "连接失败";
                break;
            case ConnectState.STATE_CONNECT_SUCCESS:
                tips = "连接成功";
                break;
            case ConnectState.STATE_CONNECTED:
                tips = "已连接";
                break;
            case ConnectState.STATE_CONNECTING:
                tips = "正在连接";
                break;
            default:
                tips = "未知状态:" + connectState;
        }

        LogManager.i(TAG, "printTipsForConnection: " + tips);
    }

    /**
     * 开始接收设备的语音
     *
     * @param device 蓝牙实体
     * @param cmd    命令
     */
    public void startReceiveSpeech(BluetoothDeviceExt device, CommandBase cmd,
            boolean isFromDevice) {
        // When the process is not the isXiaoLite() variant, the code first makes sure the voice
        // service is running. If it is the lite variant, or ActivityManager is unavailable, speech
        // starts at once.
        ActivityManager am = (ActivityManager) mAppContext.getSystemService(Context.ACTIVITY_SERVICE);

        if (am != null && !CommonUtils.isXiaoLite()) {
            // 获取存活的服务列表
            ArrayList<ActivityManager.RunningServiceInfo> infos =
                    (ArrayList<ActivityManager.RunningServiceInfo>) am.getRunningServices(100);

            if (infos != null) {
                // 如果语音助手的服务没开启，通过 Intent 拉起
                boolean isVoiceAssiistServiceRunning = false;

                // The match is on the exact class name of the service component.
                for (ActivityManager.RunningServiceInfo info : infos) {
                    if (info.service.getClassName().equals("com.xiaomi.voiceassistant.VoiceService")) {
                        isVoiceAssiistServiceRunning = true;
                        break;
                    }
                }
                // After starting the service, handleStartSpeech runs 200 ms later on the UI
                // thread, giving the service time to come up. The return stops the immediate call
                // below, so speech starts only once.
                if (!isVoiceAssiistServiceRunning) {
                    LogManager.w(TAG, "start VoiceService !!!");
                    Intent serviceIntent = new Intent("com.selteto.ACTION_BLUETOOTH_START_VOICEASSIST");
                    serviceIntent.setClassName("com.miui.voiceassist", "com.xiaomi.voiceassistant.VoiceService");
                    serviceIntent.putExtra("voice_assist_start_from_key", "bluetooth_voice_key");
                    mAppContext.startService(serviceIntent);

                    // 语音服务没启动，需要等待一小会儿
                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleStartSpeech(device, cmd, isFromDevice);
                        }
                    }, 200);
                    return;
                }
            }
        }

        handleStartSpeech(device, cmd, isFromDevice);
    }

    /**
     * Clearing the queue first means voice chunks buffered before this session are never replayed
     * to the observers of the new one.
     */
    private void handleStartSpeech(BluetoothDeviceExt device, CommandBase cmd, boolean isFromDevice) {
        mDataQueue.clear();

        // S18 设备且开启方式为 1 时置位
        boolean isNotSelteTo = false;

        // cmd must be a StartSpeechCmd; any other command type makes these casts throw
        // ClassCastException. Only S18 devices started with way 1 set isNotSelteTo.
        if (DeviceModel.isS18(device.getVendorID(), device.getProductID())) {
            if (((StartSpeechCmd) cmd).getParam().getStartWay() == 1) {
                isNotSelteTo = true;
            }
        }

        // 收到数据，播放提示音
        DeviceToneUtils.sendTone(device);
        // The start way is kept in mButtonStartWay, which getCurrentStartWay returns until the
        // next speech start.
        final int startWay = ((StartSpeechCmd) cmd).getParam().getStartWay();
        mButtonStartWay = ButtonStartWay.createStartWay(startWay);

        // In face-to-face mode, a face-to-face "started" event replaces the normal input start,
        // and no wake-up query is reported.
        if (mIsFace2Face) {
            mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnBluetoothFace2FaceStatue(device, true,
                    isFromDevice));
        } else {
            mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnStartInput(isNotSelteTo, isFromDevice, device, startWay));
            OnetrackReporter.getInstance().reportWakeUpQuery(device);
        }
    }

    /**
     * 创建蓝牙引擎的配置
     *
     * @return 返回创建蓝牙的配置信息
     */
    private BluetoothConfig createBluetoothConfig() {
        // The engine reads this configuration by key. It sets a log hook, communication way 1, a
        // custom communication proxy and the 4-byte virtual address from getVirtualAddress.
        BluetoothConfig config = new BluetoothConfig();
        // 设置日志回调钩子，这里传入自己实现的钩子
        config.putObject("rcsp.log.callback", new AivsLogHook());
        // 选择通讯方式
        config.putObject("rcsp.comm.way", 1);

        // 自定义的通讯方式
        CustomizeCommWayProxy mCmdCallback = new CustomizeCommWayProxy();
        config.putObject("rcsp.customized.comm.way", mCmdCallback);

        byte[] virtualAddress = getVirtualAddress();
        config.putBytes("rcsp.ble.virtualAddress", virtualAddress);
        return config;
    }

    /**
     * 打印配对状态信息
     *
     * @param status 配对状态
     */
    private void logBondStatus(int status) {
        // Logging only. The values are the platform BluetoothDevice bond constants.
        String tips;
        switch (status) {
            case BluetoothDevice.BOND_NONE:
                tips = "配对取消";
                break;
            case BluetoothDevice.BOND_BONDING:
                tips = "配对中";
                break;
            case BluetoothDevice.BOND_BONDED:
                tips = "配对成功";
                break;
            default:
                tips = "未知状态:" + status;
        }

        LogManager.i(TAG, "printTipsForBondStatus: " + tips);
    }

    /**
     * 打印 a2dp 状态
     *
     * @param a2dpState 连接状态
     */
    private void logA2dpStatus(int a2dpState) {
        // A2DP uses raw 0 (disconnected), 1 (connecting) and 2 (connected), not the ConnectState
        // values used for SPP.
        String tips;
        switch (a2dpState) {
            case 0:
                tips = "A2DP已断开";
                break;
            case 2:
                tips = "A2DP已连接";
                break;
            case 1:
                tips = "A2DP连接中";
                break;
            default:
                tips = "未知状态:" + a2dpState;
        }
        LogManager.i(TAG, "printTipsForA2dpStatus: " + tips);
    }

    /**
     * 打印 hfp 状态
     *
     * @param hfpState hfp 连接状态
     */
    private void logHfpStatus(int hfpState) {
        // Uses the same raw 0/1/2 scheme as A2DP.
        String tips;
        switch (hfpState) {
            case 0:
                tips = "HFP已断开";
                break;
            case 2:
                tips = "HFP已连接";
                break;
            case 1:
                tips = "HFP连接中";
                break;
            default:
                tips = "未知状态:" + hfpState;
        }

        LogManager.i(TAG, "printTipsForHfpStatus: " + tips);
    }

    /**
     * 打印 SPP 状态
     *
     * @param sppState spp 连接状态
     */
    private void logSppStatus(int sppState) {
        // SPP status values are read as ConnectState constants, so 2 means success, not the
        // "connected" that 2 means for A2DP and HFP.
        String tips;
        switch (sppState) {
            case ConnectState.STATE_DISCONNECTED:
                tips = "SPP已断开";
                break;
            case ConnectState.STATE_CONNECTED:
                tips = "SPP已连接";
                break;
            case ConnectState.STATE_CONNECTING:
                tips = "SPP正在连接";
                break;
            case ConnectState.STATE_CONNECT_FAILED:
                tips = "SPP连接失败";
                break;
            case ConnectState.STATE_CONNECT_SUCCESS:
                tips = "SPP连接成功";
                break;
            default:
                tips = "未知状态:" + sppState;
        }

        LogManager.i(TAG, "printTipsForSppStatus: " + tips);
    }

    /**
     * 初始化方法
     */
    public void init() {
        // These getInstance() calls create the companion singletons eagerly, in this order, so
        // their constructors run now and not on first use.
        ConnectionBus.getInstance();
        HistoryDataManager.getInstance();
        ConnectionManager.getInstance();
        ActiveDeviceNotificationManager.getInstance();
        // 注册网页处理器
        registerWebProxies();
        XmActivityLifecycleListener.getInstance();
        // The lite variant tries to start the scan service. Every other variant registers the OTA
        // hint manager. Neither variant runs both.
        if (CommonUtils.isXiaoLite()) {
            tryStartFoundService();
        } else {
            OtaHintManager.getInstance().register();
        }
    }

    /**
     * 已授予权限时启动扫描服务
     */
    private void tryStartFoundService() {
        // The service starts only if the location permissions are already granted. Nothing is
        // requested here, so a denied permission means the service stays off until this runs
        // again.
        if (com.blankj.utilcode.util.PermissionUtils.isGranted(PermissionUtils.LOCATION_PERMISSIONS)) {
            LogManager.i(TAG, "tryStartFoundService start");
            ScanDialogManager.getInstance().startService();
        }
    }

    private void registerWebProxies() {
        // Registers an initializer, not the handlers themselves. WebHandlerManager calls init
        // later with a manager, and a null manager is skipped.
        WebHandlerManager.registerInitProxy(new WebHandlerManager.WebHandlerInitializer() {
            @Override
            public void init(WebHandlerManager manager) {
                if (manager == null) {
                    return;
                }
                manager.put("showDeviceAddView", new OpenAddDeviceAction());
                manager.put("getXmbDevicesList", new XmDeviceListAction());
            }
        });
    }

    /**
     * 获取 RCSP 使用的虚拟地址，取 deviceId 末尾 8 个十六进制字符，按字节倒序存放
     *
     * @return 虚拟地址
     */
    private byte[] getVirtualAddress() {
        // A value stored earlier is reused, so the address stays the same across calls. A new one
        // is derived and stored only when nothing is stored or the stored array is empty.
        byte[] bytes = NamedDataStore.getInstance().getBytes("rcsp.comm.way");
        if (bytes == null || bytes.length == 0) {
            bytes = new byte[4];
            String deviceId = AccountManager.getInstance().getDeviceId();
            // If the device ID is shorter than 8 characters, the current time in milliseconds is
            // appended so that 8 characters can be taken from the end.
            if (deviceId.length() < 8) {
                deviceId += System.currentTimeMillis();

                if (deviceId.length() < 8) {
                    deviceId += "00000000";
                    LogManager.d(TAG, "getRCSPVirtualAddress : device is 00000000");
                }
            }

            LogManager.d(TAG, "getRCSPVirtualAddress : deviceId = " + deviceId);

            // The last 8 characters are read as four hex pairs, starting from the end. Example: an
            // ID ending in "1a2b3c4d" gives bytes[0]=0x4d, bytes[1]=0x3c, bytes[2]=0x2b and
            // bytes[3]=0x1a. A pair such as "ff" decodes to 255 and becomes -1 after the byte
            // cast. Any non-hex character makes Integer.decode throw NumberFormatException.
            for (int i = 0; i < 4; i++) {
                bytes[i] = (byte) ((int) Integer.decode(
                        "0x" + deviceId.substring(deviceId.length() - ((i + 1) * 2), deviceId.length() - (i * 2))));
            }

            NamedDataStore.getInstance().put("rcsp.comm.way", bytes);
        }
        LogManager.d(TAG, "getRCSPVirtualAddress : bytes = " + Arrays.toString(bytes));
        return bytes;
    }

    /**
     * 判断蓝牙是否已打开
     *
     * @return true：已打开；false：未打开
     */
    public boolean isBluetoothEnabled() {
        // Returns false, not throwing, when the engine has not been built.
        return mBluetoothEngine != null && mBluetoothEngine.isBluetoothEnabled();
    }

    /**
     * 获取当前连接的蓝牙
     *
     * @return 进行连接的蓝牙
     */
    public List<BluetoothDeviceExt> getConnectedDevice() {
        // connect() and sendCommandAsync call contains() on this list, so whether a device counts
        // as connected depends on BluetoothDeviceExt equality.
        List<BluetoothDeviceExt> connectList = mBluetoothEngine.getConnectedDevice();
        LogManager.d(TAG, "getConnectedDevice : connectList = " + connectList);
        return connectList;
    }

    /**
     * 设置面对面状态
     *
     * @param isIntoFace2Face true 开启；false 关闭
     */
    public void setBluetoothFace2FaceStatue(boolean isIntoFace2Face) {
        LogManager.d(TAG, "setBluetoothFace2FaceStatue : isIntoFace2Face = " + isIntoFace2Face);
        // The volatile flag is read by handleStartSpeech, startAwakeSco, stopSpeech and onVadEnd,
        // which each switch to face-to-face events while it is true.
        this.mIsFace2Face = isIntoFace2Face;
    }

    /**
     * @return 获取是否进入 f2f 状态
     */
    public boolean isIntoFace2Face() {
        return mIsFace2Face;
    }

    /**
     * 开始唤醒 sco
     *
     * @param bluetoothDeviceExt 正在用的蓝牙
     */
    public void startAwakeSco(BluetoothDeviceExt bluetoothDeviceExt) {
        LogManager.d(TAG, "startAwakeSco : bluetoothDeviceExt = " + bluetoothDeviceExt);
        // While face-to-face is on, a face-to-face "started" event with isFromDevice false
        // replaces the awake-SCO event.
        if (mIsFace2Face) {
            mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnBluetoothFace2FaceStatue(bluetoothDeviceExt,
                    true, false));
        } else {
            mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnAwakeSco(bluetoothDeviceExt));
        }
    }

    /**
     * 连接设备
     *
     * @param device 蓝牙实体
     */
    public void connect(BluetoothDeviceExt device) {
        // A null engine or device, or a device already in the connected list, ends the call with
        // no state change and no report.
        if (mBluetoothEngine == null || device == null) {
            LogManager.i(TAG, "connect： device is null ");
            return;
        }

        // 连接过就不处理了
        if (getConnectedDevice().contains(device)) {
            LogManager.d(TAG, "connect : device is connect");
            return;
        }

        String connectId = ReportUtils.getConnectId();
        Map<String, Object> map = device.getMap();

        int position = -1;
        String scanId = "";
        String connectMode = "";
        String upgradeType = "";

        // The reporting fields are optional. Each one is used only if it has the expected type.
        // Otherwise position stays -1 and the strings stay empty.
        if (ObjectUtils.isNotEmpty(map)) {
            Object objPosition = map.get("position");
            Object objScanId = map.get("scan_id");
            Object objConnectMode = map.get("connect_mode");
            Object objApplicationUpgradeType = map.get("appauto_connect_subtype");

            if (objPosition instanceof Integer) {
                position = (int) objPosition;
            }

            if (objScanId instanceof String) {
                scanId = (String) objScanId;
            }

            if (objConnectMode instanceof String) {
                connectMode = (String) objConnectMode;
            }

            if (objApplicationUpgradeType instanceof String) {
                upgradeType = (String) objApplicationUpgradeType;
            }
        }

        // A fresh map with a new connect ID replaces the caller's map. position goes only to the
        // start-connect report, not into this map.
        HashMap<String, Object> newMap = new HashMap<>();
        newMap.put("connect_id", connectId);
        newMap.put("connect_mode", connectMode);
        newMap.put("appauto_connect_subtype", upgradeType);
        newMap.put("scan_id", scanId);

        // 根据连接策略获取实际连接的设备
        ConnectStrategySelector selector = new ConnectStrategySelector(device);
        // The strategy may pick a different device object to connect. The new map is attached to
        // that returned device, not to the one passed in.
        BluetoothDeviceExt retDeviceExt = selector.getConnectBluetoothExt(device);
        retDeviceExt.setMap(newMap);

        // The flag is set before the engine call, so isConnecting() reports true at once.
        // onConnection clears it on success, connected, failed or disconnected.
        mIsConnecting = true;
        LogManager.i(TAG, "connect："
                + " device = " + device
                + " , isDirectlyConnectSpp = " + device.isDirectlyConnectSpp()
                + ", map = " + retDeviceExt.getMap());
        mBluetoothEngine.connect(retDeviceExt);

        // Each explicit connect starts with a fresh 133 retry allowance.
        mRetryCount133 = 0;
        ReportV3.reportStartConnect(connectMode, upgradeType, position, connectId, scanId, device);
    }

    /**
     * 异步发送命令
     *
     * @param device   蓝牙实体
     * @param cmd      需要发送的命令
     * @param timeout  超时时间
     * @param callback 回调函数
     */
    public void sendCommandAsync(BluetoothDeviceExt device, CommandBase cmd, int timeout,
            final CommandCallback callback) {
        LogManager.i(TAG, "sendCommandAsync: " + (cmd == null ? "null" : cmd.getOpCode()));
        // OTA 的时候仅处理目标设备的命令
        if (OtaManager.getInstance().isOta(null)
                && !OtaManager.getInstance().isDeviceOta(device)) {
            LogManager.d(TAG, "sendCommandAsync : it not ota device");
            BaseError e = new BaseError(3, 0xEE01, "other device is ota");
            if (cmd != null) {
                e.setOpCode(cmd.getOpCode());
            }
            if (callback != null) {
                callback.onErrCode(device, e);
            }
            return;
        }

        // 当前设备未连接，直接回复错误回调
        if (!getConnectedDevice().contains(device)) {
            LogManager.i(TAG, "sendCommandAsync: not send cmd in disconnect");
            if (callback != null) {
                BaseError e = new BaseError(3, 0xEE01, "Device is disconnect.");
                if (cmd != null) {
                    e.setOpCode(cmd.getOpCode());
                }
                callback.onErrCode(device, e);
            }
            return;
        }

        mBluetoothEngine.sendCmdAsync(device, cmd, timeout, callback);
    }

    /**
     * 发送命令的回复
     *
     * @param device 蓝牙实体
     * @param cmd    命令
     */
    public void sendCommandResponse(BluetoothDeviceExt device, CommandBase cmd) {
        // Only forwarded when the engine exists. cmd's name and status are read for the log before
        // that check.
        LogManager.i(TAG, "sendCommandResponse: " + cmd.getName() + ", " + cmd.getStatus());
        if (mBluetoothEngine != null) {
            mBluetoothEngine.sendCmdResponse(device, cmd);
        }
    }

    /**
     * 取消配对
     *
     * @param btDevice 设备实体
     */
    public void unPair(BluetoothDeviceExt btDevice) {
        LogManager.i(TAG, "unPair： " + btDevice);
        mBluetoothEngine.unPair(btDevice);
    }

    /**
     * 停止语音输入
     *
     * @param device 连接的耳机
     */
    public void stopSpeech(BluetoothDeviceExt device) {
        // Face-to-face mode publishes a face-to-face "stopped" event in place of the stop-input
        // event.
        if (mIsFace2Face) {
            mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnBluetoothFace2FaceStatue(device, false, false));
        } else {
            mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnStopInput());
        }
    }

    /**
     * 断开连接
     *
     * @param btDevice 设备实体
     */
    public void disconnect(BluetoothDeviceExt btDevice) {
        LogManager.i(TAG, "disconnect： " + btDevice);
        if (mBluetoothEngine != null) {
            mBluetoothEngine.disconnect(btDevice);
        }
    }

    /**
     * 断开双方的通道连接：命令通道、数据通道
     *
     * @param btDevice 设备实体
     */
    public void disconnectChannel(BluetoothDeviceExt btDevice) {
        // Closes only the command and data channels through the engine. Unlike disconnect(), there
        // is no null check on the engine here.
        mBluetoothEngine.disconnectChannel(btDevice);
    }

    /**
     * 添加蓝牙的数据输出观察
     *
     * @param observer 需要观察的地方
     */
    public void addDataObserver(DataObserver observer) {
        LogManager.i(TAG, "addDataObserver: " + observer);
        // Null observers are ignored. Duplicates are not checked, so an observer added twice
        // receives each chunk twice.
        if (observer != null) {
            synchronized (mDataObservers) {
                mDataObservers.add(observer);
            }
        }
    }

    /**
     * 移除数据观察者
     *
     * @param observer 需要移除的观察对象
     */
    public void removeDataObserver(DataObserver observer) {
        LogManager.i(TAG, "removeDataObserver: " + observer);
        if (observer != null) {
            synchronized (mDataObservers) {
                // ArrayList.remove drops only the first matching entry, so an observer added twice
                // must be removed twice.
                mDataObservers.remove(observer);
            }
        }
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        // The scan type is reset before the engine stops, so late discovery callbacks are treated
        // as a normal scan, not an RSSI scan.
        mCurrentScanType = 0;
        LogManager.i(TAG, "stopScan");
        mBluetoothEngine.stopScan();
    }

    /**
     * 向设备发送语音命令，收到回复后开始接收语音
     */
    public void notifyDeviceReceiveSpeech(BluetoothDeviceExt device) {
        LogManager.d(TAG, "notifyDeviceReceiveSpeech");
        // Sends command 208 and waits for the device to answer. Error responses are ignored, so a
        // failed request starts nothing.
        VoiceCommand.sendCommand(device, 208, new CommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDeviceExt device, CommandBase commandBase) {
                int cmdId = commandBase.getOpCode();
                LogManager.d(TAG, "onCommandResponse: comId = " + cmdId);
                // The response command itself is passed on as the start command. handleStartSpeech
                // casts it to StartSpeechCmd, and isFromDevice is true.
                if (cmdId == 208) {
                    startReceiveSpeech(device, commandBase, true);
                }
            }

            @Override
            public void onErrCode(BluetoothDeviceExt device, BaseError error) {
            }
        });

    }

    /**
     * 扫描蓝牙
     *
     * @param timeout    超时时间
     * @param scanMode   扫描模式，用于区分扫描逻辑
     * @param scanSource 扫描发起者
     *
     * @return 返回扫描结果
     */
    public int scan(int timeout, String scanMode, String scanSource) {
        // Defaults the scan type to 0.
        return scan(0, timeout, scanMode, scanSource);
    }

    /**
     * 扫描蓝牙
     *
     * @param scanType   扫描类型
     * @param timeout    超时时间
     * @param scanMode   扫描模式，用于区分扫描逻辑
     * @param scanSource 扫描发起者
     *
     * @return 返回扫描结果
     */
    public int scan(int scanType, int timeout, String scanMode, String scanSource) {
        // Defaults to a normal, not low-power, scan with an RSSI threshold of -100.
        return scan(scanType, timeout, false, -100, scanMode, scanSource);
    }

    /**
     * 扫描蓝牙
     *
     * @param scanType      扫描类型:普通扫描，RSSI
     * @param timeout       超时时间
     * @param isBleLowPower 是否进行低功耗扫描
     * @param rssiThreshold 扫描到的强度
     * @param scanMode      扫描模式，用于区分扫描逻辑
     * @param scanSource    扫描发起者
     *
     * @return 返回扫描结果
     */
    public int scan(int scanType, int timeout, boolean isBleLowPower, int rssiThreshold, String scanMode,
            String scanSource) {
        // Defaults to no real-time reporting of scan results.
        return scan(scanType, timeout, isBleLowPower, rssiThreshold, scanMode, scanSource, false);
    }

    /**
     * 扫描蓝牙
     *
     * @param scanType           扫描类型:普通扫描，RSSI
     * @param timeout            超时时间
     * @param isBleLowPower      是否进行低功耗扫描
     * @param rssiThreshold      扫描到的强度
     * @param scanMode           扫描模式，用于区分扫描逻辑
     * @param scanSource         扫描发起者
     * @param isRealTimeScanDate 是否实时上报扫描结果
     *
     * @return 返回扫描结果
     */
    public int scan(int scanType, int timeout, boolean isBleLowPower, int rssiThreshold, String scanMode,
            String scanSource, boolean isRealTimeScanDate) {
        // Any running scan is stopped first. This also resets mCurrentScanType, which is set again
        // just below.
        this.stopScan();
        this.mCurrentScanType = scanType;
        if (isBleLowPower) {
            // A low-power request forces the local type to 3, but the engine config still gets the
            // caller's scanType. Example: scan(0, timeout, true, -60, ...) sends type 0 to the
            // engine, while discoveries are published as RSSI-device events.
            this.mCurrentScanType = 3;
        }
        ScanConfig scanConfig = new ScanConfig();
        scanConfig.setBleLowPowerScan(isBleLowPower);
        scanConfig.setType(scanType);
        scanConfig.setRssiThreshold(rssiThreshold);
        scanConfig.setTimeout(timeout);
        scanConfig.setRealtimeScanReport(isRealTimeScanDate);

        // The scan ID goes both into the config map and into the start-scan report, so later
        // discovery reports can be matched to this scan.
        HashMap<String, Object> map = new HashMap<>();
        String scanId = ReportUtils.getScanId();
        map.put("scan_id", scanId);
        map.put("scan_mode", scanMode);
        scanConfig.setMap(map);

        ReportV3.reportDeviceStartScan(scanMode, scanId, scanSource);

        // The return value is whatever the engine's startScan returns, passed through unchanged.
        return mBluetoothEngine.startScan(scanConfig);
    }

    /**
     * 获取扫描到的蓝牙设备
     *
     * @return 返回扫描的到数据集合
     */
    public ArrayList<BluetoothDeviceExt> getFoundedBluetoothDevices() {
        ArrayList<BluetoothDeviceExt> ret = new ArrayList<>();
        if (mBluetoothEngine == null) {
            return ret;
        }

        // 复制一份列表
        ret = new ArrayList<>(mBluetoothEngine.getFoundedScanDevices());
        if (CollectionUtils.isEmpty(ret)) {
            return ret;
        }

        Iterator<BluetoothDeviceExt> iterator = ret.iterator();
        while (iterator.hasNext()) {
            BluetoothDeviceExt device = iterator.next();
            // Entries with no BLE device are removed, the same rule onDiscovery uses before
            // publishing.
            if (device.getBleDevice() == null) {
                iterator.remove();
                LogManager.d(TAG, "getFoundedBluetoothDevices : data is error");
            }
        }

        LogManager.i(TAG, "getFoundedBluetoothDevices: " + ret);
        return ret;
    }

    /**
     * 获取当前扫描类型
     *
     * @return 扫描类型
     */
    public int getScanningType() {
        if (mBluetoothEngine != null) {
            return mBluetoothEngine.getCurrentScanStatus();
        }
        // -1 means the engine has not been built. Any other value comes from the engine's current
        // scan status.
        return -1;
    }

    /**
     * 打开关闭蓝牙
     *
     * @param enable true：打开；false：关闭
     */
    public void openOrCloseBluetooth(boolean enable) {
        LogManager.i(TAG, "openOrCloseBluetooth: " + enable);
        if (mBluetoothEngine != null) {
            // Only asks the engine to change the system adapter state. The result arrives later
            // through onAdapterStatus.
            mBluetoothEngine.enableSystemBluetooth(enable);
        }
    }

    /**
     * 创建自定义的命令
     *
     * @param device    蓝牙实体
     * @param commandId 命令 Id
     * @param param     需要的参数
     *
     * @return 返回得到的命令
     */
    public CommandBase createCmdByType(BluetoothDeviceExt device, int commandId, BaseParam param) {
        // Pure delegation. The engine builds the command, and the result is logged before it is
        // returned.
        CommandBase base = mBluetoothEngine.createCmdByType(device, commandId, param);
        LogManager.d(TAG, "createCmdByType : cmd = " + base);
        return base;
    }

    /**
     * 创建自定义的命令
     *
     * @param device    蓝牙实体
     * @param commandId 命令 Id
     * @param param     需要的参数
     *
     * @return 返回得到的命令
     */
    public CommandBase createCmdByType(BluetoothDeviceExt device, int commandId, boolean needResponse, BaseParam param) {
        // Same as the other overload, with an explicit flag for whether the command expects a
        // response.
        CommandBase base = mBluetoothEngine.createCmdByType(device, commandId, needResponse, param);
        LogManager.d(TAG, "createCmdByType : cmd = " + base);
        return base;
    }

    /**
     * 获取系统已经连接的蓝牙设备列表
     *
     * @return 返回获取结果
     */
    public List<BluetoothDevice> getSystemConnectedBtDeviceList() {

        List<BluetoothDevice> devices = mBluetoothEngine.getCurrentSystemConnectedDevices();

        // A null from the engine becomes an empty list, so callers can iterate without a null
        // check.
        if (devices == null) {
            devices = new ArrayList<>();
        }

        LogManager.d(TAG, "getSystemConnectedBtDeviceList: devices = " + devices);

        return devices;
    }

    /**
     * 获取 A2DP 已连接的蓝牙设备列表
     *
     * @return 返回获取结果
     */
    public List<BluetoothDevice> getConnectedDevicesA2dp() {
        List<BluetoothDevice> devices = mBluetoothEngine.getConnectedDevicesA2dp();

        // Same null-to-empty rule as the system-connected list.
        if (devices == null) {
            devices = new ArrayList<>();
        }

        LogManager.d(TAG, "getConnectedDevicesA2dp: devices = " + devices);

        return devices;
    }

    /**
     * 获取系统已配对的设备
     *
     * @return 配对的设备
     */
    public List<BluetoothDevice> getSystemPairedDevices() {
        List<BluetoothDevice> ret = mBluetoothEngine.getSystemPairedDevices();
        // Same null-to-empty rule, here in a single expression.
        return ret == null ? new ArrayList<BluetoothDevice>() : ret;
    }

    /**
     * 通过经典蓝牙 profile 连接设备
     *
     * @param bluetoothDeviceExt 蓝牙实体
     */
    public void  startConnectByBreProfiles(BluetoothDeviceExt bluetoothDeviceExt) {
        LogManager.i(TAG, "startConnectByBreProfiles: " + bluetoothDeviceExt);
        if (mBluetoothEngine != null) {
            // Called directly by callers, and also from the 8199 error path in the listener after
            // the command 6 response.
            mBluetoothEngine.connectEdrDevice(bluetoothDeviceExt);
        }
    }

    /**
     * 获取默认的回调函数
     *
     * @return 命令的回调
     */
    public CommandCallback getDefaultCommandCallback() {
        // Returns the same shared, log-only callback instance on every call.
        return mDefaultCommandCallback;
    }

    /**
     * 发送数据给 device
     *
     * @param device 蓝牙实体
     * @param cmd    命令内容
     */
    public void sendDataToDevice(BluetoothDeviceExt device, CommandBase cmd) {
        LogManager.d(TAG, "sendDataToDevice : cmd = " + cmd.getType());
        // Sent over the data path via sendDataCmd, with none of the OTA or connected-device checks
        // that sendCommandAsync applies.
        mBluetoothEngine.sendDataCmd(device, cmd);
    }

    /**
     * @return 获取当前语音的开启方式
     */
    public ButtonStartWay getCurrentStartWay() {
        // Null until the first speech start, then the way from the latest StartSpeechCmd handled
        // by handleStartSpeech.
        return mButtonStartWay;
    }

    /**
     * 设置设备的功能状态
     *
     * @param functionName 属性名字
     * @param status       属性值
     * @param device       设备实体
     * @param callback     回调
     */
    public void setFunctionStatus(String functionName, String status, BluetoothDevice device,
            IMMAServiceFunctionStatusCallback.Stub callback) {
        LogManager.d(TAG, "setFunctionStatus = " + status);
        // The callback is passed to the engine, and the result is delivered through it, not
        // returned.
        mBluetoothEngine.setFunctionStatus(device, functionName, status, callback);
    }

    /**
     * 得到设备的功能状态
     *
     * @param functionName 属性名称
     * @param device       设备实体
     *
     * @return 属性值
     */
    public String getFunctionStatus(String functionName, BluetoothDevice device) {
        String status = mBluetoothEngine.getFunctionStatus(device, functionName);
        LogManager.d(TAG, "getFunctionStatus = " + status + " , key = " + functionName);
        return status;
    }

    /**
     * 获取状态信息
     *
     * @param functionName 属性名字
     * @param device       设备实体
     *
     * @return 返回查询到的属性，但是包含更多信息
     */
    public FunctionStatusInfo getFunctionStatusInfo(String functionName, BluetoothDevice device) {
        // Looks the value up through the singleton's getFunctionStatus, so the lookup is logged
        // there, and wraps it with the name and device.
        String value = BluetoothProxy.getInstance().getFunctionStatus(functionName, device);

        return new FunctionStatusInfo(value, functionName, device);
    }

    public boolean isConnecting() {
        LogManager.d(TAG, "isConnecting : mIsConnecting = " + mIsConnecting);
        // True if either the engine reports a connection in progress or connect() has set the
        // local flag and no terminal state has arrived yet.
        return mBluetoothEngine.isConnecting() || mIsConnecting;
    }

    /**
     * VAD 结束时通知设备
     */
    public void onVadEnd(BluetoothDeviceExt device) {
        LogManager.i(TAG, "onVadEnd");
        // Command 209 is sent only when the engine exists. In face-to-face mode a face-to-face
        // "stopped" event follows. Otherwise nothing is published.
        if (mBluetoothEngine != null) {
            VoiceCommand.sendCommand(device, 209);
            if (mIsFace2Face) {
                mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnBluetoothFace2FaceStatue(device,
                        false, false));
            }
        }
    }

    /**
     * 获取当前正在使用的设备，注意：区别 getConnectedDevice 的数据
     *
     * @return 正在使用的设备
     */
    public BluetoothDeviceExt getActiveDevice() {
        // Returns the engine's A2DP active device, which can differ from the connected list that
        // getConnectedDevice returns.
        BluetoothDeviceExt activeDevice = mBluetoothEngine.getActiveDeviceA2dp();
        LogManager.d(TAG, "getActiveDevice : activeDevice = " + activeDevice);
        return activeDevice;
    }

    /**
     * 兼容所有系统版本地获取当前活跃设备
     *
     * @return 返回当前最佳设备
     */
    public BluetoothDeviceExt getActiveDevice4AllVersion() {
        List<BluetoothDeviceExt> connectList = getConnectedDevice();
        // Returns null when nothing is connected, before any version check.
        if (ObjectUtils.isEmpty(connectList)) {
            return null;
        }

        BluetoothDeviceExt activeDevice;

        // Android P 以下默认使用第一个设备，否则按照原来的方法
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            activeDevice = connectList.get(0);
        } else {
            activeDevice = mBluetoothEngine.getActiveDeviceA2dp();
        }

        LogManager.d(TAG, "getActiveDevice4AllVersion : activeDevice = " + activeDevice);
        return activeDevice;
    }

    /**
     * 配置当前的蓝牙实体
     *
     * @param bluetoothDeviceExt 当前需要处理的蓝牙实体
     *
     * @return 返回处理结果
     */
    public boolean setActiveDevice(BluetoothDeviceExt bluetoothDeviceExt) {
        LogManager.d(TAG, "setActiveDevice : bluetoothDeviceExt =" + bluetoothDeviceExt);
        // HFP is switched only for a non-null device that is not already HFP-active. A2DP is
        // always set, even for null, and only its result is returned.
        if (bluetoothDeviceExt != null && !bluetoothDeviceExt.equals(mBluetoothEngine.getActiveDeviceHfp())) {
            mBluetoothEngine.setActiveDeviceHfp(bluetoothDeviceExt);
        }
        return mBluetoothEngine.setActiveDeviceA2dp(bluetoothDeviceExt);
    }

    /**
     * 获取系统支持的同时连接的蓝牙设备数量
     *
     * @return 系统支持当前最多连接数量
     */
    public int getMaxConnectedAudioDevices() {
        // Engine value passed through and logged.
        int maxConnectedAudioDevices = mBluetoothEngine.getMaxConnectedAudioDevices();
        LogManager.d(TAG, "getMaxConnectedAudioDevices : maxConnectedAudioDevices =" + maxConnectedAudioDevices);
        return maxConnectedAudioDevices;
    }

    /**
     * 判断是否是 BLE Audio 设备
     *
     * @param bluetoothDevice
     *
     * @return true bleaudio设备 false 不是bleaudio设备
     */
    public boolean isBleAudioDevice(BluetoothDevice bluetoothDevice) {
        try {
            // The setting is read as a string of 17-character addresses, each followed by a
            // separator, giving 18 characters per slot. Slots form groups of three. Any exception
            // is logged and gives false.
            String value = Settings.Global.getString(Utils.getApp().getContentResolver(), "three_mac_for_ble_f");
            String myMac = "00:00:00:00:00:00";
            if (bluetoothDevice != null) {
                myMac = bluetoothDevice.getAddress();
            }
            LogManager.i(TAG, "isBleAudioDevice ：value is " + value + " myMac is " + myMac);
            if (value != null && value.contains(myMac)) {
                //每个地址占 18 个字符，每 3 个地址为一组
                int index = value.indexOf(myMac);
                // The slot number is index / 18. A device in slot 0 of its group returns false,
                // and slots 1 or 2 return true. Example: index 18 gives slot 1, and 1 % 3 = 1, so
                // true. Index 54 gives slot 3, and 3 % 3 = 0, so false. Only the first match found
                // by indexOf counts.
                int address = index / 18;
                if (address % 3 != 0) {
                    return true;
                }
            }
        } catch (Exception exception) {
            LogManager.i(TAG, " isBleAudioDevice Exception " + exception);
        }
        return false;
    }

    /**
     * 音频是否打开
     *
     * @return true 打开
     */
    public boolean isAudioOn() {
        // Engine value passed through with no null check on the engine.
        return mBluetoothEngine.isAudioOn();
    }

    /**
     * 判断设备地址是否对应当前 LE Audio 活跃设备
     *
     * @param bluetoothDevice
     *
     * @return true 是；false 不是
     */
    public boolean isLeAudioActiveDevice(BluetoothDevice bluetoothDevice) {
        try {
            // Needs both the stored LE Audio active device and an argument. Without them it
            // returns false.
            if (mLeaudioActiveDevice != null && bluetoothDevice != null) {
                String myMac = "00:00:00:00:00:00";
                String a2dpCharacter = mLeaudioActiveDevice.getAddress();
                String value = Settings.Global.getString(mAppContext.getContentResolver(), "three_mac_for_ble_f");
                if (value != null && value.contains(a2dpCharacter)) {
                    //每个地址占 18 个字符，取同组的第一个地址
                    int index = value.indexOf(a2dpCharacter);
                    // The active address's slot is found as index / 18, and the first address of
                    // its group is taken. Example: index 36 gives slot 2, so the 17 characters
                    // from index 0 to 17 are taken. Index 18 gives slot 1, so the same 0 to 17
                    // range is taken.
                    int address = index / 18;
                    if (address % 3 == 1) {
                        myMac = value.substring(index - 18, index - 1);
                    } else if (address % 3 == 2) {
                        myMac = value.substring(index - 36, index - 19);
                    }
                }
                // The result is true only when that first-of-group address equals the argument's
                // address. Exceptions are printed and give false.
                if (myMac != null && myMac.equals(bluetoothDevice.getAddress())) {
                    return true;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Stores the device that isLeAudioActiveDevice compares against. The field is not volatile,
     * unlike the face-to-face flag.
     */
    public void setLeAudioActiveDevice(BluetoothDevice bluetoothDevice) {
        this.mLeaudioActiveDevice = bluetoothDevice;
    }

    /**
     * 执行语音的自动化
     *
     * @param device 设备实体
     */
    public void autotestSpeech(BluetoothDeviceExt device) {
        LogManager.i(TAG, "autotestSpeech");
        // Uses the same command 208 request as notifyDeviceReceiveSpeech, but on a response it
        // publishes OnStartInput directly with both flags false. The voice-service check, queue
        // clear, tone and start-way update are all skipped.
        VoiceCommand.sendCommand(device, 208, new CommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDeviceExt device, CommandBase commandBase) {
                int cmdId = commandBase.getOpCode();
                LogManager.d(TAG, "onCommandResponse: comId = " + cmdId);
                if (cmdId == 208) {
                    mBluetoothEventObservable.onNext(new BaseBluetoothEvent.OnStartInput(false, false, device,
                            ((StartSpeechCmd) commandBase)
                                    .getParam().getStartWay()));
                }
            }

            @Override
            public void onErrCode(BluetoothDeviceExt device, BaseError error) {
                // Errors are only logged, and a null error is skipped.
                if (error != null) {
                    LogManager.d(TAG, "onErrCode: error code is = " + error.getCode());
                }
            }
        });
    }

    /**
     * 解析 MIUI 快连广播数据
     */
    public BleScanMessage parseMIUIFastAdvData(byte[] advBytes) {
        // The advertisement bytes are parsed entirely by the engine and its result is returned.
        return mBluetoothEngine.parseMIUIFastAdvData(advBytes);
    }

    /**
     * 通知关闭 VAD
     */
    public void disableVAD() {
        // Only publishes the event. No command is sent to any device here.
        mBluetoothEventObservable.onNext(new BaseBluetoothEvent.DisableVad());
    }

    /**
     * 蓝牙配对连接的状态
     */
    public static class ConnectState {
        /**
         * 蓝牙状态：未连接
         */
        public static final int STATE_DISCONNECTED = 0;
        /**
         * 蓝牙状态：正在连接
         */
        public static final int STATE_CONNECTING = 1;
        /**
         * 连接成功
         */
        public static final int STATE_CONNECT_SUCCESS = 2;

        /**
         * The reserved values 3, 7 and 8 are not handled anywhere in this class.
         * logConnectionState logs them as unknown, and onConnection treats them as non-terminal.
         */
        public static final int STATE_RESERVED_3 = 3;

        /**
         * 蓝牙已连接
         */
        public static final int STATE_CONNECTED = 4;
        /**
         * 连接失败
         */
        public static final int STATE_CONNECT_FAILED = 5;

        public static final int STATE_RESERVED_7 = 7;
        public static final int STATE_RESERVED_8 = 8;
    }

    /**
     * 数据监听回调
     */
    public interface DataObserver {
        /**
         * 数据回调
         *
         * @param bytes 接收到的数据内容
         */
        void onReceived(byte[] bytes);
    }

    /**
     * 内部静态类，作为单例生存
     */
    private static class InstanceHolder {
        /**
         * The JVM initialises this holder class once, on the first getInstance() call, so the
         * proxy is built lazily and only once even with concurrent callers.
         */
        private static final BluetoothProxy INSTANCE = new BluetoothProxy();
    }
}
