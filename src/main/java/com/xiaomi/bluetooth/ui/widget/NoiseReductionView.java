/*
 * Shows the noise-control mode of a Bluetooth audio device as a row of tabs (off, noise reduction,
 * transparency and, on some layouts, wind noise), highlights the mode the device reports, and
 * sends a new mode when another tab is tapped. setBluetoothInfo supplies the device and builds the
 * layout, then both it and onAttachedToWindow subscribe to run-info replies, connection changes
 * and, where supported, config type 11 notifications before syncing the highlight. A tap goes
 * through updateNoiseReductionType, whose success requests fresh run info, so the highlight
 * follows the device's reply rather than the tap itself. currentTab is the shared record of the
 * highlighted tab for every path that changes selection.
 */
package com.xiaomi.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.RunResponseWrap;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.DeviceModel;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.util.TimerUtils;
import com.xiaomi.bluetooth.functions.config.command.AncConfig;
import com.xiaomi.bluetooth.functions.config.command.ConfigResult;
import com.xiaomi.bluetooth.functions.config.ConfigNotifier;
import com.xiaomi.bluetooth.functions.dialog.ActivityDialogController;
import com.xiaomi.bluetooth.functions.dialog.DialogManager;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.functions.device.runinfo.vendor.NoiseReductionCommand;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.log.LogManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class NoiseReductionView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "NoiseReductionView";
    private TextView tvReductionNoise;
    private TextView tvCloseReduction;
    private TextView tvBackgroundNoise;
    /**
     * Tab currently drawn as chosen; each new choice first unselects it, so only one tab looks
     * selected. It is null before the first choice, which setTabUnchoose tolerates.
     */
    private TextView currentTab;
    private XmBluetoothDeviceInfo bluetoothInfo;
    /**
     * Subscriptions bound to the current device and this view's attachment; cleared when observers
     * are re-registered and on detach, which also disposes a pending dialog-dismiss timer.
     */
    private CompositeDisposable viewDisposables = new CompositeDisposable();
    /**
     * Holds one inner container per mode command sent, each removed again once its reply is
     * handled.
     */
    private CompositeDisposable updateDisposables = new CompositeDisposable();
    private com.xiaomi.bluetooth.ui.dialog.DialogManager dialogFactory;
    /**
     * Last seen version code; a change while the same device stays connected triggers a full
     * layout rebuild in setBluetoothInfo.
     */
    private int deviceVersion;
    private TextView tvWindNoise;
    /**
     * Passed through to click reporting only; it does not change the view's behaviour.
     */
    private boolean fromDetails;

    public NoiseReductionView(Context context) {
        super(context);
    }

    public NoiseReductionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoiseReductionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A new version may need the other layout, so the tabs are re-inflated and the highlight is
     * applied again to the new tab views.
     */
    private void reloadView() {
        LogManager.d(TAG, "reloadView need");

        initViews();
        syncReductionNoise();
    }

    /**
     * Without a device there is nothing to observe. Clearing first keeps repeated calls from
     * attach and setBluetoothInfo from stacking duplicate subscriptions.
     */
    private void observeNoiseChanges() {
        if (bluetoothInfo == null || bluetoothInfo.getBluetoothDeviceExt() == null) {
            return;
        }
        LogManager.d(TAG, "startNoiseChange : connectState = " + bluetoothInfo.getConnectionState());
        viewDisposables.clear();
        viewDisposables.add(RunInfoManager.getInstance().register(bluetoothInfo.getBluetoothDeviceExt()).doOnNext(new Consumer<RunResponseWrap>() {
            @Override
            public void accept(RunResponseWrap responseWrap) throws Exception {
                // A wrap without a response counts as a failed query: only a toast is shown and
                // the highlight stays as it was.
                if (responseWrap.getDeviceRunInfoResponse() != null) {
                    setReductionNoise(responseWrap);
                } else {
                    ToastUtils.showShort(StringUtils.getString(R.string.xm_set_headerset_fail_please_retry));
                }
            }
        }).subscribe());

        viewDisposables.add(ConnectionBus.getInstance().register().filter(new Predicate<XmBluetoothDeviceInfo>() {
            @Override
            public boolean test(XmBluetoothDeviceInfo info) {
                // Events for other devices are dropped; matching relies on
                // XmBluetoothDeviceInfo.equals.
                return info.equals(bluetoothInfo);
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<XmBluetoothDeviceInfo>() {
            @Override
            public void accept(XmBluetoothDeviceInfo info) {
                // On disconnect the highlight falls back to the off tab; on reconnect run info is
                // requested again, and its reply reaches setReductionNoise through the run-info
                // subscription above.
                if (DeviceStateUtils.isDisconnect(info.getConnectionState())) {
                    setTabUnchoose(currentTab);
                    setTabChoose(tvCloseReduction);
                } else if (DeviceStateUtils.isConnection(info.getConnectionState())) {
                    RunInfoManager.getInstance().requestRunInfo(info.getBluetoothDeviceExt());
                }
            }
        }).subscribe());

        // Devices without noise-controller support keep only the run-info and connection
        // subscriptions.
        if (!DeviceInfoUtils.supportNoiseController(bluetoothInfo)) {
            return;
        }

        // config type 11 carries the ANC state and level
        viewDisposables.add(ConfigNotifier.getInstance()
                .register(bluetoothInfo, 11)
                .filter(new Predicate<ConfigResult>() {
                    @Override
                    public boolean test(ConfigResult outerConfigResult) throws Exception {
                        // Failed config notifications are dropped before the cast below.
                        return outerConfigResult.isSuccess();
                    }
                })
                .map(new Function<ConfigResult, AncConfig>() {
                    @Override
                    public AncConfig apply(ConfigResult outerConfigResult) throws Exception {
                        return (AncConfig) outerConfigResult.getConfigByType(11);
                    }
                })
                .doOnNext(new Consumer<AncConfig>() {
                    @Override
                    public void accept(AncConfig ancConfig) {
                        LogManager.d(TAG, "addObserver : notify updateLevel = " + ancConfig.getAncLevel());
                        // Stores the last known ANC state and level as two bytes {state, level}
                        // keyed by the classic address, writing only on change: stored {1,2} and
                        // new {1,2} skips the write. With no stored entry the comparison is
                        // unequal, so the first notification writes.
                        byte[] buffer = NamedDataStore.getInstance("device_info_data")
                                .getBytes(BluetoothUtils.createNoiseLevelKey(bluetoothInfo.getClassicAddress()));
                        byte[] newBuffer = new byte[]{ancConfig.getAncState(), ancConfig.getAncLevel()};
                        if (!Arrays.equals(buffer, newBuffer)) {
                            NamedDataStore.getInstance("device_info_data")
                                    .put(BluetoothUtils.createNoiseLevelKey(bluetoothInfo.getClassicAddress()), newBuffer);
                        }
                    }
                })
                .subscribe());
    }

    /**
     * Chooses one source: cached run info highlights at once; with no cache but a live connection
     * a request is sent and the reply arrives via observeNoiseChanges; otherwise the off tab is
     * shown.
     */
    private void syncReductionNoise() {
        if (bluetoothInfo == null) return;
        RunResponseWrap runInfo = RunInfoManager.getInstance().getRunInfo(bluetoothInfo.getBluetoothDeviceExt());
        if (runInfo != null && runInfo.getDeviceRunInfoResponse() != null) {
            setReductionNoise(runInfo);
        } else if (DeviceStateUtils.isConnection(bluetoothInfo.getConnectionState())) {
            RunInfoManager.getInstance().requestRunInfo(bluetoothInfo.getBluetoothDeviceExt());
        } else {
            setTabUnchoose(currentTab);
            setTabChoose(tvCloseReduction);
        }
    }

    /**
     * Every call replaces the tab fields with newly inflated views, while currentTab may still
     * point at a removed view until the next choice. Reads bluetoothInfo, so it needs a device set
     * first.
     */
    private void initViews() {
        inflateLayout();
        tvReductionNoise = findViewById(R.id.tv_reduction_noise);
        tvCloseReduction = findViewById(R.id.tv_close_reduction);
        tvBackgroundNoise = findViewById(R.id.tv_background_noise);
        tvReductionNoise.setOnClickListener(this);
        tvCloseReduction.setOnClickListener(this);
        tvBackgroundNoise.setOnClickListener(this);
        dialogFactory = new com.xiaomi.bluetooth.ui.dialog.DialogManager();
        tvWindNoise = findViewById(R.id.tv_wind_noise);
        // When the inflated layout has no wind tab this field is null; setTabChoose skips null, so
        // status 3 then leaves no tab highlighted.
        if (tvWindNoise != null) {
            tvWindNoise.setOnClickListener(this);
            if (DeviceModel.isTw100(bluetoothInfo.getVid(), bluetoothInfo.getPid())) {
                tvWindNoise.setText(StringUtils.getString(R.string.xm_wind_noise_model));
            }
        }
    }

    private void inflateLayout() {
        // Removing old children first keeps repeated inflation from stacking two tab rows.
        removeAllViews();
        // The wind-noise layout is used only when wind noise is supported and the model is neither
        // K71 nor L71; those two get the plain layout.
        if (DeviceInfoUtils.supportWindNoise(bluetoothInfo)
                && !DeviceModel.isK71(bluetoothInfo.getVid(), bluetoothInfo.getPid())
                && !DeviceModel.isL71(bluetoothInfo.getVid(), bluetoothInfo.getPid())) {
            LayoutInflater.from(getContext()).inflate(
                    R.layout.view_wind_noise, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(
                    R.layout.view_noise_reduction, this, true);
        }
    }

    /**
     * Closes the switching dialog after two seconds. Because the timer lives in viewDisposables,
     * clearing it early runs doOnDispose, which closes the dialog only if it is still showing.
     */
    private void dismissDelayed() {
        viewDisposables.add(TimerUtils.timer4Maybe(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        LogManager.d(TAG, "dismiss : doOnDispose");
                        ActivityDialogController dialogController = dialogFactory.getCurrentDialog();
                        if (null != dialogController && dialogController.dialogIsShowing()) {
                            DialogManager.getInstance().dismiss(dialogController);
                        }
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        DialogManager.getInstance().dismiss(dialogFactory.getCacheDialog(getContext()));
                    }
                }));
    }

    /**
     * Unselects the previous tab before choosing; a status outside 0 to 3 leaves no tab
     * highlighted.
     */
    private void setReductionNoise(RunResponseWrap responseWrap) {
        setTabUnchoose(currentTab);
        int ancStatus = responseWrap.getDeviceRunInfoResponse().getAncStatus();
        LogManager.d(TAG, "setReductionNoise : ancStatus = " + ancStatus);
        // 0: off, 1: noise reduction, 2: transparency, 3: wind noise
        switch (ancStatus) {
            case 1:
                setTabChoose(tvReductionNoise);
                break;
            case 0:
                setTabChoose(tvCloseReduction);
                break;
            case 2:
                setTabChoose(tvBackgroundNoise);
                break;
            case 3:
                setTabChoose(tvWindNoise);
                break;
        }
    }

    /**
     * Storing the tab lets onClick ignore taps on it and lets the next change unselect it.
     */
    private void setTabChoose(TextView tabChoose) {
        if (tabChoose == null) {
            return;
        }
        currentTab = tabChoose;
        tabChoose.setBackgroundResource(R.drawable.bg_noise_reduction_choose);
        tabChoose.setTextColor(ColorUtils.getColor(R.color.xm_common_dark_white_color));
    }

    private void setTabUnchoose(TextView tabUnchoose) {
        if (tabUnchoose == null) {
            return;
        }
        tabUnchoose.setBackgroundColor(ColorUtils.getColor(R.color.transparent));
        tabUnchoose.setTextColor(ColorUtils.getColor(R.color.xm_common_text_color_black_30));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogManager.d(TAG, "onAttachedToWindow ");
        observeNoiseChanges();
        syncReductionNoise();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the already highlighted tab sends nothing.
        if (view == currentTab) {
            LogManager.d(TAG, "device model is use");
            return;
        }
        if (id == R.id.tv_reduction_noise) {
            updateNoiseReductionType((byte) 1);
            OnetrackReporter.getInstance().reportDeviceFunctionClick("降噪" , fromDetails, bluetoothInfo);
        } else if (id == R.id.tv_close_reduction) {
            updateNoiseReductionType((byte) 0);
            OnetrackReporter.getInstance().reportDeviceFunctionClick("关闭" , fromDetails, bluetoothInfo);
        } else if (id == R.id.tv_background_noise) {
            updateNoiseReductionType((byte) 2);
            OnetrackReporter.getInstance().reportDeviceFunctionClick("通透" , fromDetails, bluetoothInfo);
        } else if (id == R.id.tv_wind_noise) {
            updateNoiseReductionType((byte) 3);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the view-bound subscriptions end here; re-attaching subscribes again in
        // onAttachedToWindow.
        viewDisposables.clear();
        LogManager.d(TAG, "onDetachedFromWindow");
    }

    /**
     * 更新设备信息
     */
    public void setBluetoothInfo(XmBluetoothDeviceInfo info) {
        if (info != null && !info.equals(bluetoothInfo)) {
            bluetoothInfo = info;
            initViews();
            observeNoiseChanges();
            syncReductionNoise();
            deviceVersion = info.getDeviceVersionCode();
        } else if (info != null && DeviceStateUtils.isConnection(info.getConnectionState())) {
            LogManager.d(TAG, "setBluetoothInfo : update bluetooth info");
            bluetoothInfo = info;
            if (deviceVersion != info.getDeviceVersionCode()) {
                deviceVersion = info.getDeviceVersionCode();
                reloadView();
            }
        }
    }

    public void setFromDetails(boolean fromDetails) {
        this.fromDetails = fromDetails;
    }

    /**
     * 更新降噪类型
     */
    public void updateNoiseReductionType(byte type) {
        if (DeviceStateUtils.isDisconnect(bluetoothInfo.getConnectionState())) {
            ToastUtils.showShort(StringUtils.getString(R.string.xm_get_fail_please_retry));
            return;
        }
        // A separate container per command lets each reply remove only its own entry from
        // updateDisposables.
        final CompositeDisposable commandDisposable = new CompositeDisposable();
        updateDisposables.add(commandDisposable);
        commandDisposable.add(new NoiseReductionCommand().updateNoise(bluetoothInfo, type).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(new Consumer<DeviceCmdResult<CommandBase>>() {
            @Override
            public void accept(DeviceCmdResult<CommandBase> commandBaseDeviceCmdResult) {
                // A non-null result means the device accepted the mode; the highlight changes only
                // when the requested run info comes back. K71 and L71 skip the waiting dialog; a
                // null result shows a failure toast instead.
                if (commandBaseDeviceCmdResult.getResult() != null) {
                    RunInfoManager.getInstance().requestRunInfo(bluetoothInfo.getBluetoothDeviceExt());
                    if (!(DeviceModel.isK71(bluetoothInfo.getVid(), bluetoothInfo.getPid())
                            || DeviceModel.isL71(bluetoothInfo.getVid(), bluetoothInfo.getPid()))) {
                        DialogManager.getInstance().show(dialogFactory.createWaitDialog(getContext(), StringUtils.getString(R.string.noise_switching)));
                        dismissDelayed();
                    }
                } else {
                    ToastUtils.showShort(StringUtils.getString(R.string.xm_set_headerset_fail_please_retry));
                }
                // Removed after its reply, so the container holds at most the in-flight commands.
                updateDisposables.delete(commandDisposable);
            }
        }).subscribe());
    }
}
