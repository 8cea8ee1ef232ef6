/*
 * Builds analytics track events and hands them to an SDK track helper away from the calling
 * thread. A public report method fills an extend JSON and calls report. report posts a task to a
 * worker thread; that task builds the event context from app, Bluetooth and account state, wraps
 * it in a LITE-typed TrackLog and passes it to postTrackData. postTrackData creates the
 * TrackHelper on first use, uploads the log, and in auto-test mode queues a file write of the same
 * log. One shared instance is reached through getInstance.
 */
package com.xiaomi.xiaoailite.application.statistic.reporter;

import android.os.Build;

import com.blankj.utilcode.util.ObjectUtils;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.xiaomi.ai.android.helper.TrackHelper;
import com.xiaomi.ai.api.TrackLogV3.DataType;
import com.xiaomi.ai.api.TrackLogV3.LiteEventContext;
import com.xiaomi.ai.api.TrackLogV3.LiteEventContextAppState;
import com.xiaomi.ai.api.TrackLogV3.LiteEventContextScreenState;
import com.xiaomi.ai.api.TrackLogV3.LiteEventParams;
import com.xiaomi.ai.api.TrackLogV3.LiteEventType;
import com.xiaomi.ai.api.TrackLogV3.LiteExtendJson;
import com.xiaomi.ai.api.TrackLogV3.LiteTrackLog;
import com.xiaomi.ai.api.TrackLogV3.TrackLog;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.core.AivsConfig;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.connect.ConnectionManager;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.application.channel.ChannelCenter;
import com.xiaomi.xiaoailite.application.statistic.reporter.ReportConstants.EventDataType;
import com.xiaomi.xiaoailite.application.statistic.reporter.ReportConstants.EventName;
import com.xiaomi.xiaoailite.application.statistic.reporter.ReportConstants.FallbackValues;
import com.xiaomi.xiaoailite.application.statistic.reporter.ReportConstants.PlaybackAction;
import com.xiaomi.xiaoailite.application.utils.AppUtils;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.domain.account.model.AccountInfo2;
import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger;

import kotlin.Deprecated;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;

@Deprecated(message = "replace by OneTrack")
public final class V3AivsSdkReporter {
    private static final String KEY_LITE_TRACK_LOG_V3_TXT = "lite_track_log_v3.txt";

    private static final String TAG = "V3AivsSdkReporter";
    public static final Companion Companion = new Companion();

    @JvmStatic
    public static final V3AivsSdkReporter getInstance() {
        return Companion.getInstance();
    }

    private TrackHelper trackHelper;
    private final String phoneModel = Build.BRAND + "/" + Build.MODEL;

    private V3AivsSdkReporter() {
    }

    /**
     * Takes a fresh snapshot of state on every call, so each event carries the values at send
     * time. The channel, Bluetooth and account values that can be null are replaced by
     * FallbackValues placeholders rather than left null.
     */
    private final LiteEventContext buildEventContext() {
        final LiteEventContext eventContext = new LiteEventContext();
        eventContext.setAppId("YOUR_APP_ID");
        eventContext.setDeviceId(AppUtils.getDeviceId(VAApplication.getContext()));
        eventContext.setSystemVersion(Build.VERSION.RELEASE);
        eventContext.setDeviceModel(this.phoneModel);
        eventContext.setAppVersion("2.12.00");
        String channel = ChannelCenter.getChannel();
        if (channel == null) {
            channel = FallbackValues.NO_CHANNEL;
        }
        eventContext.setDownloadChannel(channel);
        eventContext.setNetworkStatus(CommonUtils.getNetworkType().toString());
        ConnectionManager connectionManager = ConnectionManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(connectionManager, "ConnectionManager.getInstance()");
        ArrayList<XmBluetoothDeviceInfo> connectDevices = connectionManager.getConnectDevices();
        String deviceName;
        String macAddress;
        String pid;
        String vid;
        String versionName;
        // With no connected devices, all Bluetooth fields take placeholders. versionName is set
        // after the branch so both paths share one setter call.
        boolean isEmpty = ObjectUtils.isEmpty((Collection) connectDevices);
        if (isEmpty) {
            deviceName = FallbackValues.NO_BT_DEVICE;
            eventContext.setBtDeviceName(deviceName);
            macAddress = FallbackValues.NO_BT_DEVICE;
            eventContext.setBtDeviceMacAddress(macAddress);
            pid = FallbackValues.NO_PID;
            eventContext.setBtPid(pid);
            vid = FallbackValues.NO_VID;
            eventContext.setBtVid(vid);
            versionName = FallbackValues.NO_BT_DEVICE_VERSION;
        } else {
            BluetoothProxy bluetoothProxy = BluetoothProxy.getInstance();
            Intrinsics.checkNotNullExpressionValue(bluetoothProxy, "BluetoothProxy.getInstance()");
            BluetoothDeviceExt activeDevice4AllVersion = bluetoothProxy.getActiveDevice4AllVersion();
            // If a device is active, this looks up its classic (EDR) device in the connection
            // list. With no active device it takes the first connected device. A null lookup
            // result is treated below as no device.
            XmBluetoothDeviceInfo findDevice = activeDevice4AllVersion == null ? connectDevices.get(0) : DeviceInfoUtils.findDevice(activeDevice4AllVersion.getEdrDevice(), ConnectionListLiveData.getInstance().getValue());
            if (findDevice == null || (deviceName = findDevice.getDeviceName()) == null) {
                deviceName = FallbackValues.NO_BT_DEVICE;
            }
            eventContext.setBtDeviceName(deviceName);
            if (findDevice == null || (macAddress = findDevice.getClassicAddress()) == null) {
                macAddress = FallbackValues.NO_BT_DEVICE;
            }
            eventContext.setBtDeviceMacAddress(macAddress);
            if (findDevice == null || (pid = String.valueOf(findDevice.getPid())) == null) {
                pid = FallbackValues.NO_PID;
            }
            eventContext.setBtPid(pid);
            if (findDevice == null || (vid = String.valueOf(findDevice.getVid())) == null) {
                vid = FallbackValues.NO_VID;
            }
            eventContext.setBtVid(vid);
            GetTargetInfoResponse targetInfoResponse;
            // The version comes from the device's target info response. A device without that
            // response, or without a version name in it, gets NO_BT_DEVICE_VERSION.
            if (findDevice == null || (targetInfoResponse = findDevice.getGetTargetInfoResponse()) == null || (versionName = targetInfoResponse.getVersionName()) == null) {
                versionName = FallbackValues.NO_BT_DEVICE_VERSION;
            }
        }
        eventContext.setBtDeviceVersion(versionName);
        final VAApplication application = VAApplication.getInstance();
        Intrinsics.checkNotNullExpressionValue(application, "VAApplication.getInstance()");
        final AccountUseCase accountUserCase = application.getAccountUserCase();
        AccountInfo2 accountInfo;
        String uid;
        // The chain stops at the first null. A missing account use case, missing account info or
        // missing user ID all yield NO_ACCOUNT.
        if (accountUserCase == null || (accountInfo = accountUserCase.getAccountInfo()) == null || (uid = accountInfo.userId()) == null) {
            uid = FallbackValues.NO_ACCOUNT;
        }
        eventContext.setUid(uid);
        // App and screen state are sampled when the worker task builds the event, not when report
        // was called, so they can differ from the state at the call.
        eventContext.setAppState(com.blankj.utilcode.util.AppUtils.isAppForeground() ? LiteEventContextAppState.FOREGROUND : LiteEventContextAppState.BACKGROUND);
        eventContext.setScreenState(CommonUtils.isScreenOn() ? LiteEventContextScreenState.ON : LiteEventContextScreenState.OFF);
        return eventContext;
    }

    /**
     * Returns at once and does all work later on a worker thread, including context building with
     * its Bluetooth and account lookups. The timestamp is therefore the time the task runs, not
     * the time of the call.
     */
    private final void report(final LiteEventType eventType, final String widget, final String dataType, final LiteExtendJson extendJson) {
        HandlerUtils2.postOnWorkThread(new Runnable() {
            @Override
            public final void run() {
                LiteEventParams eventParams = new LiteEventParams();
                eventParams.setWidget(widget);
                eventParams.setTimestamp(System.currentTimeMillis());
                eventParams.setEventContext(buildEventContext());
                eventParams.setEventDataType(dataType);
                LiteExtendJson liteExtendJson = extendJson;
                // A null extend JSON is left unset rather than written as null.
                if (liteExtendJson != null) {
                    eventParams.setExtendJson(liteExtendJson);
                }
                LiteTrackLog build = new LiteTrackLog();
                build.setEventType(eventType);
                build.setEventParams(eventParams);
                TrackLog itrackLog = new TrackLog();
                itrackLog.setDataType(DataType.LITE);
                // If conversion to a JSON node throws, the error is logged and the TrackLog is
                // still posted, with no data set.
                try {
                    itrackLog.setData((ObjectNode) APIUtils.toJsonNode(build));
                } catch (Exception e) {
                    Logger.e(TAG, "report", e);
                }
                V3AivsSdkReporter.this.postTrackData(itrackLog);
            }
        });
    }

    /**
     * Called from the worker task in report. The helper is built on the first call, using the
     * environment and authorization current at that moment, then kept and reused. Its limits are
     * 500 for local track length and track times, and 10 for track data size.
     */
    private final void postTrackData(final TrackLog trackLog) {
        if (trackHelper == null) {
            AivsConfig config = new AivsConfig();
            config.putInt("general_track.max_local_track_length", 500);
            config.putInt("general_track.max_track_times", 500);
            config.putInt("general_track.max_track_data_size", 10);
            config.putInt("aivs.env", SpeechEngineHelper.getEnv());
            trackHelper = new TrackHelper(VAApplication.getContext(), SpeechEngineHelper.getCurrentAuthorization(), config);
        }
        TrackHelper helper = trackHelper;
        // The foreground flag is passed with every post. The upload result is used only for the
        // debug log below.
        Boolean uploadResult = helper != null ? Boolean.valueOf(helper.postTrackData(trackLog, com.blankj.utilcode.util.AppUtils.isAppForeground())) : null;
        if (DebugConfig.isTestConfigOn()) {
            Logger.d(TAG, "postTrackData: " + trackLog.getData() + " ------> upload result = " + uploadResult);
        }
        // The auto-test copy is saved after the upload call, whatever the upload returned.
        saveTraceDataForAutoTest(trackLog);
    }

    private final void reportResultEvent(String widget, LiteExtendJson extendJson) {
        report(LiteEventType.RESULT, widget, EventDataType.SIMPLE_COUNT, extendJson);
    }

    /**
     * The file write goes to the IO pool so disk access does not hold the worker thread. Outside
     * auto-test mode nothing is written.
     */
    private final void saveTraceDataForAutoTest(final TrackLog trackLog) {
        if (CommonUtils.isForAutoTest()) {
            ThreadPoolManager.getInstance().executeOnIOPool(new AutoTestLogWriter(trackLog));
        }
    }

    /**
     * widget must not be null, or checkNotNullParameter throws NullPointerException. extendJson
     * may be null.
     */
    public final void reportClickEvent(String widget, LiteExtendJson extendJson) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        report(LiteEventType.CLICK, widget, EventDataType.SIMPLE_COUNT, extendJson);
    }

    /**
     * Sends a RESULT event named EventName.EXECUTE with extend type CONTROLLER. dialogId and
     * function are required. A null msg only leaves the error message unset; status, dialog ID and
     * function are still sent.
     */
    public final void reportSoundBoxController(final String msg, final int status, final String dialogId, final String function) {
        Intrinsics.checkNotNullParameter(dialogId, "dialogId");
        Intrinsics.checkNotNullParameter(function, "function");
        final LiteExtendJson liteExtendJson = new LiteExtendJson();
        if (msg != null) {
            liteExtendJson.setErrorMsg(msg);
        }
        liteExtendJson.setStatus(status);
        liteExtendJson.setExtendType(PlaybackAction.CONTROLLER);
        liteExtendJson.setDialogId(dialogId);
        liteExtendJson.setFunc(function);
        reportResultEvent(EventName.EXECUTE, liteExtendJson);
    }

    /**
     * This class is initialized on the first getINSTANCE call, which is when the single reporter
     * is created. JVM class initialization rules make that creation happen once, even with
     * concurrent callers.
     */
    private static final class SingletonHolder {
        public static final SingletonHolder HOLDER = new SingletonHolder();
        private static final V3AivsSdkReporter INSTANCE = new V3AivsSdkReporter();

        public final V3AivsSdkReporter getINSTANCE() {
            return SingletonHolder.INSTANCE;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        @JvmStatic
        public final V3AivsSdkReporter getInstance() {
            return SingletonHolder.HOLDER.getINSTANCE();
        }
    }
}
