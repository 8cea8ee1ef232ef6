/*
 * Routes external launches into Bluetooth screens and then finishes itself. A URI is matched on
 * scheme and host to open device details, device management or the voice setup guide. A plain
 * intent is dispatched on its "launch_router_source" extra to a fast-connect broadcast path, a
 * fast-connect advertisement path or a history reconnect path. Both fast-connect paths go through
 * canConnect before handing off to ConnectLoadingActivity. canConnect needs CTA consent and a
 * server device-list entry for the vendor and product id that does not blacklist the running app
 * version. Each asynchronous chain is held in one CompositeDisposable, which is disposed in
 * onDestroy.
 */
package com.xiaomi.bluetooth.ui.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.aivsbluetoothsdk.db.BleScanMessage;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmHistoryDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.DeviceInfoRepository;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.NetJsonConfig;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.MacSupportUtils;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.NetWorkStateChecker;
import com.xiaomi.bluetooth.datas.history.HistoryDataManager;
import com.xiaomi.bluetooth.functions.connect.ConnectionManager;
import com.xiaomi.bluetooth.functions.dialog.ActivityDialogController;
import com.xiaomi.bluetooth.functions.dialog.DialogManager;
import com.xiaomi.bluetooth.functions.dialog.DialogPriority;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.sdk.cta.CtaManager;
import com.xiaomi.bluetooth.report2.ReportUtils;
import com.xiaomi.bluetooth.ui.presents.connectguide.GuideSetVoiceActivity;
import com.xiaomi.bluetooth.ui.presents.deviceset.devicelab.DeviceLabActivity;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.xiaoailite.widgets.dialog.ProgressDialog2;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 外部跳转透传页面(快连和设置更多入口)
 * 设置更多和快速连接统一到一个页面
 */
public class LaunchRouteTransferActivity extends AppCompatActivity {

    private static final String TAG = "LaunchRouteTransferActivity";
    /**
     * These are the scheme and hosts that handleUri accepts. A URI with scheme xmbluetooth and
     * host device.details carries the device id in the query parameter named by EXTRA_DEVICE.
     */
    private static final String SCHEME_XMBLUETOOTH = "xmbluetooth";
    private static final String HOST_DEVICE_DETAILS = "device.details";
    private static final String HOST_DEVICE_MANAGE = "device.manage";
    private static final String HOST_GUIDE_SETVOICE = "guide.setvoice";
    private static final String EXTRA_DEVICE = "device";
    /**
     * Collects each subscription started here. This lets onDestroy cut off pending timers, network
     * lookups and ConnectionBus listeners whose callbacks call finish or start other screens.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_connect_transfer);
        // Routing is read from the launch intent on each creation and no saved state is kept, so a
        // recreated activity routes again.
        handleLaunchData();
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops chains whose callbacks would otherwise call finish or start
        // activities on a destroyed page.
        disposables.dispose();
        super.onDestroy();
    }

    private void handleLaunchData() {
        // A data URI takes priority; the extras are consulted only when the intent carries no URI.
        Uri uri = getIntent().getData();
        if (uri != null) {
            //scheme跳转
            handleUri(uri);
        } else {
            //打开Activity的跳转
            handleSourceIntent();
        }
    }

    private void handleDefaultIntent(Intent intent) {
        LogManager.d(TAG, "initDefault");
        // This is the only action accepted when no routing source extra is present. It reuses the
        // fast-connect advertisement path, so the intent must carry the same extras as source
        // value 1.
        if (TextUtils.equals(intent.getAction(), "com.miui.voiceassist.FAST_CONNECT_MORE_SETTING")) {
            connectFromSourceIntent(intent);           //来源为跳转 设置更多进行连接
        } else {
            showHintErrorPage();
        }
    }

    private void handleUri(Uri uri) {
        String scheme = uri.getScheme();
        String host = null;
        // Any other scheme, including null, falls through to the finish at the end.
        if (!TextUtils.equals(SCHEME_XMBLUETOOTH, scheme)) {
            LogManager.d(TAG, "scheme not xmbluetooth");
        } else {
            host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                switch (host) {
                    case HOST_DEVICE_DETAILS:
                        // device.details returns without finishing because startDeviceDetails may
                        // wait for data and finishes the page itself. The id is null when the
                        // query parameter is absent.
                        String externalId = uri.getQueryParameter(EXTRA_DEVICE);
                        startDeviceDetails(externalId);
                        return;
                    case HOST_DEVICE_MANAGE:
                        // This host and the next start their screen and then break to the shared
                        // finish below.
                        ActivityUtils.onlyStartDeviceManage(null);
                        break;
                    case HOST_GUIDE_SETVOICE:
                        CommonUtils.startActivitySafely(this,
                                new Intent(this, GuideSetVoiceActivity.class));
                        break;
                    default:
                        // Unknown hosts finish without starting anything.
                        finish();
                        return;
                }
                finish();
                return;
            } else {
                LogManager.d(TAG, "host is null");
            }
        }
        finish();
    }

    private void connectFromHistory(String mac) {
        // Without CTA consent, the consent flow is started and this page closes, so no history
        // lookup is made.
        if (!CtaManager.getInstance().isCtaAllow()) {
            CtaManager.getInstance().startCta();
            finish();
            return;
        }
        disposables.add(HistoryDataManager.getInstance().getAllHistoryList()
                .map(new Function<List<XmHistoryDeviceInfo>, XmHistoryDeviceInfo>() {
                    @Override
                    public XmHistoryDeviceInfo apply(
                            List<XmHistoryDeviceInfo> xmHistoryDeviceInfos) throws Exception {
                        // The first history entry whose classic address equals the requested MAC
                        // wins. Each entry must carry device info here, because it is dereferenced
                        // directly.
                        for (XmHistoryDeviceInfo info : xmHistoryDeviceInfos) {
                            if (TextUtils.equals(
                                    info.getMXmBluetoothDeviceInfo().getClassicAddress(), mac)) {
                                return info;
                            }
                        }
                        // When nothing matches, an empty record is returned so the chain keeps one
                        // type. connectDeviceFromHistory then decides by the record's device info
                        // and delete flag.
                        return new XmHistoryDeviceInfo();
                    }
                })
                .flatMap(new Function<XmHistoryDeviceInfo, ObservableSource<XmBluetoothDeviceInfo>>() {
                    @Override
                    public ObservableSource<XmBluetoothDeviceInfo> apply(XmHistoryDeviceInfo info) {
                        return connectDeviceFromHistory(info, mac);
                    }
                })
                .doOnNext(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) throws Exception {
                        // Only results that carry a BluetoothDeviceExt open the lab page and close
                        // this one.
                        if (xmBluetoothDeviceInfo.getBluetoothDeviceExt() != null) {
                            DeviceLabActivity
                                    .startLab(LaunchRouteTransferActivity.this, xmBluetoothDeviceInfo,
                                            true);
                            finish();
                        }
                    }
                })
                .subscribe());
    }

    private void showDeviceDetail(String externalId,
            ArrayList<XmBluetoothDeviceInfo> devices) {
        // The lookup result goes straight to the detail page, whether the list came from the live
        // connection list or from stored history.
        XmBluetoothDeviceInfo deviceInfo = DeviceInfoUtils.findDevice(externalId, devices);
        ActivityUtils.startDeviceDetail(this, deviceInfo, false);
        finish();
    }

    /**
     * 外部打开跳转的
     */
    private void handleSourceIntent() {
        Intent sourceIntent = getIntent();
        // Source values: 0 is set by start() for the fast-connect broadcast, 1 carries raw
        // advertisement bytes, 2 carries a classic MAC for a history reconnect, and -1 means the
        // extra is absent.
        int sourceRouteType = sourceIntent.getIntExtra("launch_router_source", -1);
        switch (sourceRouteType) {
            case 0:
                connectFromBroadcast(sourceIntent);
                break;
            case 1:
                connectFromSourceIntent(sourceIntent);
                break;
            case 2:
                connectFromHistory(sourceIntent.getStringExtra("classicDeviceMac"));
                break;
            default:
                // Only an absent extra falls back to action-based handling; any other unknown
                // value takes no branch.
                if (sourceRouteType == -1) {
                    handleDefaultIntent(sourceIntent);
                }
                break;
        }
    }

    private void connectFromSourceIntent(Intent sourceIntent) {
        LogManager.d(TAG, "initSourceConnectIntent");
        // The extras are raw advertisement bytes, the classic MAC and the BLE device. Only the
        // bytes are parsed here; the other two are passed through to ConnectLoadingActivity.
        byte[] allSelteToData = sourceIntent.getByteArrayExtra("DEVICE_ADV_ROW_BYTES");
        String classicMac = sourceIntent.getStringExtra("DEVICE_CLASSIC_DEVICE_MAC");
        BluetoothDevice bleDevice = sourceIntent.getParcelableExtra("DEVICE_BLE_DEVICE");
        LogManager.d(TAG, "initSourceConnectIntent : allSelteToData = " + ConvertUtils.bytes2HexString(allSelteToData));
        LogManager.d(TAG, "initSourceConnectIntent : classicMac = " + classicMac);
        LogManager.d(TAG, "initSourceConnectIntent : bleDevice = " + bleDevice);
        BleScanMessage bleScanMessage =
                BluetoothProxy.getInstance().parseMIUIFastAdvData(allSelteToData);
        // A null parse result sends the user to the hint error page instead of connecting.
        if (bleScanMessage == null) {
            showHintErrorPage();
            return;
        }
        final int vendorId = bleScanMessage.getVendorID();
        final int productId = bleScanMessage.getProductID();
        LogManager.d(TAG, "initSourceConnectIntent : bleScanMessage = " + bleScanMessage);
        // canConnect completes empty when CTA consent is missing, so neither callback below runs
        // in that case. It emits false for an unknown id or a blacklisted version, and the filter
        // turns that into the hint page.
        disposables.add(canConnect(vendorId, productId)
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean canConnect) throws Exception {
                        if (!canConnect) {
                            showHintErrorPage();
                        }
                        return canConnect;
                    }
                })
                .doOnSuccess(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean canConnect) throws Exception {
                        // The connection itself is handled by ConnectLoadingActivity, using the
                        // ids parsed from the advertisement.
                        ConnectLoadingActivity
                                .start(classicMac, bleDevice, vendorId, productId);
                        finish();
                        finish();
                    }
                })
                .subscribe());
    }

    /**
     * Emits true only when CTA consent is given, the server device list has an entry with this vid
     * and pid, and that entry's blacklist lacks the running app version code. It emits false when
     * there is no entry or the version is blacklisted, and completes empty without consent.
     * Example: vid 1, pid 2, entry (1, 2) listing versions [100, 200]; app version 200 gives
     * false, while app version 150 gives true.
     */
    private Maybe<Boolean> canConnect(int vid, int pid) {
        return Maybe.create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(MaybeEmitter<Boolean> emitter) {
                boolean isAllow = true;
                // Without consent, the consent flow starts and this page closes at once, before
                // any network lookup.
                if (!CtaManager.getInstance().isCtaAllow()) {
                    CtaManager.getInstance().startCta();
                    finish();
                    isAllow = false;
                }
                emitter.onSuccess(isAllow);
            }
        })
                .observeOn(Schedulers.io())
                //不允许的逻辑不处理,拦截
                .filter(new Predicate<Boolean>() {
                    // The false emitted without consent is dropped here, so the Maybe completes
                    // empty. Because of the observeOn above, this step and all later ones,
                    // including the callers' filter and doOnSuccess, run on an io thread.
                    @Override
                    public boolean test(Boolean isAllow) throws Exception {
                        return isAllow;
                    }
                })
                .flatMap(new Function<Boolean, MaybeSource<List<GetAllDeviceListInfo>>>() {
                    @Override
                    public MaybeSource<List<GetAllDeviceListInfo>> apply(Boolean aBoolean)
                            throws Exception {
                        // The device list comes from the repository through NetWorkStateChecker,
                        // and it must emit a list for the check below to run.
                        return NetWorkStateChecker
                                .getReallyAllDeviceList(DeviceInfoRepository.getInstance().getAllDeviceList());
                    }
                })
                .map(new Function<List<GetAllDeviceListInfo>, Boolean>() {
                    @Override
                    public Boolean apply(List<GetAllDeviceListInfo> getAllDeviceListInfos)
                            throws Exception {
                        //未匹配到vid和pid时不允许连接
                        boolean checkVidPid = false;
                        // An empty or null list denies the connection.
                        if (ObjectUtils.isEmpty(getAllDeviceListInfos)) {
                            LogManager.d(TAG, "canConnect : vid and pid empty");
                        } else {
                            for (GetAllDeviceListInfo info : getAllDeviceListInfos) {
                                // Only the first entry with a matching vid and pid is examined.
                                // The outer break stops the scan whether or not its blacklist
                                // matches.
                                if (info.getVidInt() == vid && info.getPidInt() == pid) {
                                    checkVidPid = true;
                                    int[] versions = null;
                                    // The version blacklist is consulted only when the entry has
                                    // extra data; otherwise a vid and pid match is enough.
                                    if (info.getExtra() != null) {
                                        versions = info.getExtraInfo()
                                                .getCloseFastConnectMoreSettingVersion();
                                        LogManager.d(TAG, "closeFastConnectMoreSettingVersion = "
                                                + Arrays.toString(versions));
                                    }
                                    if (versions != null) {
                                        for (int version : versions) {
                                            // Each blacklisted value is compared against this
                                            // app's own version code from AppUtils.
                                            if (version == AppUtils.getAppVersionCode()) {
                                                LogManager.d(TAG,
                                                        "canConnect : version in blacklist");
                                                checkVidPid = false;
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        return checkVidPid;
                    }
                });
    }

    /**
     * Returns the device info to open in the lab page, or an observable that never emits when the
     * page must not open. A known, undeleted history device is emitted at once, and a background
     * reconnect starts only if it is not really connected but is on an A2DP link. Otherwise, if
     * the MAC is A2DP-connected, a connecting dialog is shown, a connection starts and the result
     * is awaited on ConnectionBus. If it is not, device management opens with an error toast.
     */
    private Observable<XmBluetoothDeviceInfo> connectDeviceFromHistory(XmHistoryDeviceInfo info, String mac) {
        XmBluetoothDeviceInfo deviceInfo = info.getMXmBluetoothDeviceInfo();
        if (deviceInfo != null && !info.getIsDelete()) {
            XmBluetoothDeviceInfo device = DeviceInfoUtils
                    .findDevice(deviceInfo.getClassicAddress(),
                            ConnectionListLiveData.getInstance().getValue());
            boolean isHistoryConnected =
                    device != null && DeviceStateUtils.isReallyConnection(device.getConnectionState());
            if (!isHistoryConnected) {
                // A reconnect is attempted only when the system already has an A2DP link to this
                // MAC; the info is emitted either way, so the lab page opens.
                if (isA2dpConnected(mac)) {
                    BluetoothDeviceExt ext = deviceInfo.getBluetoothDeviceExt();
                    ReportUtils.putConnectInfo(ext, "miuiquick_connect",
                            "history_link",
                            -1);
                    LogManager
                            .d(TAG, "getMoreSettingConnect : in history need syn : " + ext);
                    ConnectionManager.getInstance().connect(ext, true);
                }
            }
            return Observable.just(deviceInfo);
        } else {
            // This branch is reached when the record has no device info or is marked deleted.
            if (isA2dpConnected(mac)) {//判断当前是否在蓝牙连接列表中,是就同步连接
                // The dialog is non-cancelable. It is dismissed only once ConnectionBus reports a
                // connected or disconnected state for this MAC.
                ActivityDialogController controller = createConnectingDialog();
                DialogManager.getInstance().show(controller);
                return Observable.just(info)
                        .flatMap(
                                new Function<XmHistoryDeviceInfo, ObservableSource<BluetoothDeviceExt>>() {
                                    @Override
                                    public ObservableSource<BluetoothDeviceExt> apply(XmHistoryDeviceInfo info) {
                                        BluetoothDeviceExt ext;
                                        // A deleted record with stored info reuses its saved
                                        // BluetoothDeviceExt and returns at once, skipping the MAC
                                        // support data step below.
                                        if (info.getIsDelete() && info.getMXmBluetoothDeviceInfo() != null) {
                                            ext = info.getMXmBluetoothDeviceInfo().getBluetoothDeviceExt();
                                            ReportUtils.putConnectInfo(ext,
                                                    "miuiquick_connect",
                                                    "history_link", -1);
                                            return Observable.just(ext);
                                        } else {
                                            final BluetoothDevice remoteDevice = DeviceInfoUtils.getRemoteDevice(mac);
                                            //直接生成连接数据
                                            ext = new BluetoothDeviceExt(remoteDevice);
                                            ReportUtils.putConnectInfo(ext,
                                                    "miuiquick_connect",
                                                    "edr_synchron_link", -1);
                                            // A freshly built ext is reported with the
                                            // edr_synchron_link tag and flagged for direct SPP
                                            // connection.
                                            ext.setIsDirectlyConnectSpp(true);
                                        }
                                        final BluetoothDeviceExt finalExt = ext;
                                        // When MAC support data must be requested, the ext is held
                                        // until initOnDataIsNull emits. The emitted configs are
                                        // ignored and only the ext moves on.
                                        if (!MacSupportUtils.needRequestData()) {
                                            return Observable.just(ext);
                                        } else {
                                            return MacSupportUtils.initOnDataIsNull()
                                                    .map(
                                                            new Function<List<NetJsonConfig>, BluetoothDeviceExt>() {
                                                                @Override public BluetoothDeviceExt apply(
                                                                        List<NetJsonConfig> netJsonConfigs)
                                                                        throws Exception {
                                                                    return finalExt;
                                                                }
                                                            }
                                                    );
                                        }
                                    }
                                })
                        .flatMap(
                                new Function<BluetoothDeviceExt, ObservableSource<XmBluetoothDeviceInfo>>() {
                                    @Override
                                    public ObservableSource<XmBluetoothDeviceInfo> apply(
                                            BluetoothDeviceExt bluetoothDeviceExt) {
                                        LogManager.d(TAG,
                                                "getMoreSettingConnect : no is history : "
                                                        + bluetoothDeviceExt);
                                        ConnectionManager.getInstance()
                                                .connect(bluetoothDeviceExt, true);
                                        // Listens on ConnectionBus for updates about this MAC that
                                        // are in a connected or disconnected state; intermediate
                                        // states are ignored.
                                        return ConnectionBus
                                                .getInstance()
                                                .register()
                                                .filter(
                                                        new Predicate<XmBluetoothDeviceInfo>() {
                                                            @Override
                                                            public boolean test(XmBluetoothDeviceInfo info)
                                                                    throws Exception {
                                                                return TextUtils.equals(info.getClassicAddress(),
                                                                        mac) &&
                                                                        (DeviceStateUtils
                                                                                .isConnection(info.getConnectionState())
                                                                                || DeviceStateUtils
                                                                                .isDisconnect(info.getConnectionState()));
                                                            }
                                                        })
                                                .doOnNext(
                                                        new Consumer<XmBluetoothDeviceInfo>() {
                                                            @Override
                                                            public void accept(
                                                                    XmBluetoothDeviceInfo xmBluetoothDeviceInfo)
                                                                    throws Exception {
                                                                // Either final state closes the connecting dialog
                                                                // before the state is acted on.
                                                                DialogManager.getInstance().dismiss(controller);
                                                            }
                                                        })
                                                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                                                    @Override
                                                    public boolean test(XmBluetoothDeviceInfo info) {
                                                        // A disconnect opens device management with a
                                                        // reconnect toast, closes this page and is filtered
                                                        // out, so only connected updates reach the doOnNext
                                                        // in connectFromHistory.
                                                        if (DeviceStateUtils.isDisconnect(info.getConnectionState())) {
                                                            ActivityUtils.onlyStartDeviceManage("");
                                                            ToastUtils.showShort(R.string.xm_device_connect_error_please_reconnect);
                                                            finish();
                                                            return false;
                                                        }
                                                        return true;
                                                    }
                                                });
                                    }
                                });
            }
            // Reached only when the MAC has no A2DP link, since the A2DP branch returns above.
            ActivityUtils.onlyStartDeviceManage("");
            ToastUtils.showShort(R.string.xm_device_connect_error_please_reconnect);
            finish();
            // The single item is filtered out, so the returned observable completes without
            // emitting and the caller's doOnNext does not run.
            return Observable.just(new XmBluetoothDeviceInfo())
                    .filter(new Predicate<XmBluetoothDeviceInfo>() {
                        @Override
                        public boolean test(XmBluetoothDeviceInfo info) {
                            return false;
                        }
                    });//必须有返回结果
        }
    }

    private boolean isA2dpConnected(String mac) {
        // The match relies on BluetoothDevice equality, which compares hardware addresses, so a
        // device built from the MAC matches the system's connected entry.
        return BluetoothProxy.getInstance().getConnectedDevicesA2dp()
                .contains(DeviceInfoUtils.getRemoteDevice(mac));
    }

    private void startDeviceDetails(String externalId) {
        ArrayList<XmBluetoothDeviceInfo> value = ConnectionListLiveData.getInstance().getValue();
        // Live connection data, when present, is used without waiting.
        if (ObjectUtils.isNotEmpty(value)) {
            showDeviceDetail(externalId, value);
        } else {
            ActivityDialogController controller = createConnectingDialog();
            DialogManager.getInstance().show(controller);
            LogManager.d(TAG, "startDeviceDetails : data is null");
            // With no live data, the chain waits 500 ms and then reads the stored history list
            // instead, with the connecting dialog shown in the meantime.
            disposables.add(
                    Observable.timer(500, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .flatMap(
                                    new Function<Long, ObservableSource<ArrayList<XmBluetoothDeviceInfo>>>() {
                                        @Override
                                        public ObservableSource<ArrayList<XmBluetoothDeviceInfo>> apply(Long aLong)
                                                throws Exception {
                                            return HistoryDataManager.getInstance().getHistoryList();
                                        }
                                    }).subscribe(
                                    new Consumer<ArrayList<XmBluetoothDeviceInfo>>() {
                                        @Override
                                        public void accept(ArrayList<XmBluetoothDeviceInfo> xmBluetoothDeviceInfos)
                                                throws Exception {
                                            DialogManager.getInstance().dismiss(controller);
                                            // The dialog is dismissed first. Empty history then
                                            // shows a data error toast and closes the page.
                                            if (ObjectUtils.isNotEmpty(xmBluetoothDeviceInfos)) {
                                                showDeviceDetail(externalId, xmBluetoothDeviceInfos);
                                            } else {
                                                ToastUtils.showShort(StringUtils.getString(R.string.xm_data_error));
                                                finish();
                                            }
                                        }
                                    }
                            ));
        }
    }

    private void showHintErrorPage() {
        //页面出现异常
        final String deepLink = "";
        final String url = TextUtils.isEmpty(deepLink) ? "https://help.example/lite-help/#/tips" : deepLink;
        // The fast-connect failure paths end here: they open the hint web page and close this one.
        HintErrorWebActivity.start(this, url, "");
        finish();
    }

    private void connectFromBroadcast(Intent sourceIntent) {
        LogManager.d(TAG, "initSourceFastConnectBroadcast");
        byte[] allAiData = sourceIntent.getByteArrayExtra("DEVICE_XIAO_AI_DATA");
        // At least six bytes are required, although only indices 0 to 4 are read.
        if (allAiData == null || allAiData.length <= 5) {
            //快连需要的信息不够认为是异常,直接跳转H5提示
            showHintErrorPage();
        } else {
            // The vendor id is bytes 0 and 1 read big-endian through their hex form, and the
            // product id is bytes 3 and 4; byte 2 is skipped. Example: bytes 12 34 xx 56 78 give
            // hex "1234" and "5678", so vendor id 4660 and product id 22136.
            final int vendorId = Integer.parseInt(ConvertUtils.bytes2HexString(new byte[]{allAiData[0], allAiData[1]}), 16);
            final int productId = Integer.parseInt(ConvertUtils.bytes2HexString(new byte[]{allAiData[3], allAiData[4]}), 16);
            disposables.add(canConnect(vendorId, productId)
                    .filter(new Predicate<Boolean>() {
                        @Override
                        public boolean test(Boolean canConnect) throws Exception {
                            if(!canConnect) {
                                showHintErrorPage();
                            }
                            return canConnect;
                        }
                    })
                    .doOnSuccess(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean canConnect) throws Exception {
                            // The MAC and BLE device are passed through unchanged from the extras
                            // that start() put on the intent.
                            ConnectLoadingActivity
                                    .start(sourceIntent.getStringExtra("DEVICE_CLASSIC_DEVICE_MAC"),
                                            sourceIntent.getParcelableExtra("DEVICE_BLE_DEVICE"),
                                            vendorId, productId);
                            finish();
                        }
                    })
                    .subscribe());
        }
    }

    /**
     * Builds a non-cancelable, bottom-aligned progress dialog showing the connecting message at
     * SECOND priority. It is shown through DialogManager and must be dismissed with the same
     * controller instance.
     */
    private ActivityDialogController createConnectingDialog() {
        return new ActivityDialogController(this) {
            @Override
            protected Dialog createDialog() {
                return new ProgressDialog2.ProgressBuilder(LaunchRouteTransferActivity.this)
                        .setCancelable(false, null)
                        .setBottomAlign(true)
                        .setMessage(StringUtils.getString(R.string.connecting))
                        .create();
            }

            @Override
            public DialogPriority getPriority() {
                return DialogPriority.SECOND;
            }
        };
    }

    /**
     * 以快连广播数据开启本页面，处理连接逻辑
     */
    public static void start(String classicDeviceMac, BluetoothDevice bluetoothDevice,
            byte[] allAiData) {
        // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is needed. Source value
        // 0 routes handleSourceIntent to connectFromBroadcast, which reads the other three extras.
        Intent intent = new Intent(Utils.getApp(), LaunchRouteTransferActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("DEVICE_CLASSIC_DEVICE_MAC", classicDeviceMac);
        intent.putExtra("DEVICE_BLE_DEVICE", bluetoothDevice);
        intent.putExtra("launch_router_source", 0);
        intent.putExtra("DEVICE_XIAO_AI_DATA", allAiData);
        Utils.getApp().startActivity(intent);
    }
}
