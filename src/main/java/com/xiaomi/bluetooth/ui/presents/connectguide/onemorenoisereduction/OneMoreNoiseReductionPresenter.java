/*
 * Keeps the noise-reduction page in step with the device's ANC state. Setup reads the device from
 * the view bundle and turns each run-info response into a marked row. It also re-requests run info
 * whenever that device reports a connection, then asks once right away. Applying a row converts it
 * to a status byte, sends the command, and on success shows a waiting dialog that closes two
 * seconds later.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.onemorenoisereduction;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.RunResponseWrap;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.functions.device.runinfo.vendor.NoiseReductionCommand;
import com.xiaomi.bluetooth.functions.dialog.DialogManager;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.util.TimerUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

public class OneMoreNoiseReductionPresenter extends BasePresenterImpl<OneMoreNoiseReductionContract.NoiseReductionViewContract> implements OneMoreNoiseReductionContract.NoiseReductionPresenterContract {
    private static final String TAG = "OneMoreNoiseReductionPresenter";

    /**
     * This field is set in initData and used by every later call and subscription, so initData
     * must run first.
     */
    private XmBluetoothDeviceInfo deviceInfo;

    /**
     * Created in initData; the waiting dialog is created through it and later fetched back from it
     * for dismissal.
     */
    private com.xiaomi.bluetooth.ui.dialog.DialogManager dialogCacheFactory;

    @Override
    public void initData() {
        this.dialogCacheFactory = new com.xiaomi.bluetooth.ui.dialog.DialogManager();
        this.deviceInfo = view.getViewBundle().getParcelable("bluetooth_device");
        LogManager.d(TAG, "mXmBluetoothDeviceInfo = " + deviceInfo);

        addDisposable(RunInfoManager.getInstance().register(deviceInfo.getBluetoothDeviceExt()).doOnNext(new Consumer<RunResponseWrap>() {
            @Override
            public void accept(RunResponseWrap wrap) {
                // Responses without run info are skipped, which leaves the current mark unchanged.
                if (wrap.getDeviceRunInfoResponse() != null) {
                    int ancStatus = wrap.getDeviceRunInfoResponse().getAncStatus();
                    view.updateChoose(mapAncStatusToChoice(ancStatus));
                }
            }
        }).subscribe());

        addDisposable(ConnectionBus.getInstance().register().
                filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                        // Only connection events for this same device, in a connected state,
                        // trigger a refresh; other events are dropped.
                        return DeviceStateUtils.isConnection(xmBluetoothDeviceInfo.getConnectionState()) && xmBluetoothDeviceInfo.equals(deviceInfo);
                    }
                }).
                doOnNext(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                        RunInfoManager.getInstance().requestRunInfo(deviceInfo.getBluetoothDeviceExt());
                    }
                }).subscribe());

        // Asks once immediately, because the subscriptions above react only to responses and
        // connection events that arrive later.
        RunInfoManager.getInstance().requestRunInfo(deviceInfo.getBluetoothDeviceExt());
        ReportV3.reportNoiseReductionExpose(deviceInfo);
    }

    /**
     * Maps ANC status to a list row: status 1 is row 0, 2 is row 1, and 0 is row 2. Any other
     * status falls back to row 0.
     */
    private int mapAncStatusToChoice(int ancStatus) {
        if (ancStatus == 0) {
            return 2;
        } else if (ancStatus == 1) {
            return 0;
        } else if (ancStatus == 2) {
            return 1;
        }
        return 0;
    }

    @Override
    public void updateNoiseReductionType(final int position) {
        // For example, row 1 becomes status 2; every result lies in 0 to 2, so the byte cast keeps
        // the value.
        final byte ancStatus = (byte) mapChoiceToAncStatus(position);
        LogManager.d(TAG, "mXmBluetoothDeviceInfo = " + deviceInfo);
        addDisposable(new NoiseReductionCommand().updateNoise(deviceInfo, ancStatus).observeOn(AndroidSchedulers.mainThread()).
                doOnSuccess(new Consumer<DeviceCmdResult<CommandBase>>() {
                    @Override
                    public void accept(DeviceCmdResult<CommandBase> keyEventSetResponse) {
                        // A null result is treated as the device not supporting the change, so any
                        // open waiting dialog is dismissed and a toast is shown.
                        if (keyEventSetResponse.getResult() != null) {
                            DialogManager.getInstance().show(dialogCacheFactory.createWaitDialog(view.getContext(),
                                    StringUtils.getString(R.string.noise_switching)));
                            scheduleDialogDismiss();
                            // The new mode is not assumed; run info is requested so the mark
                            // follows what the device reports.
                            RunInfoManager.getInstance().requestRunInfo(deviceInfo.getBluetoothDeviceExt());
                        } else {
                            DialogManager.getInstance().dismiss(dialogCacheFactory.getCacheDialog(view.getContext()));
                            ToastUtils.showShort(StringUtils.getString(R.string.xm_not_support_change_anc));
                        }
                    }
                }).subscribe());
        // The chosen status is reported right away, whatever the command's outcome.
        ReportV3.reportNoiseReductionState(deviceInfo, ancStatus);
    }

    private void scheduleDialogDismiss() {
        // The dismissal is observed on the main thread because it touches the UI.
        addDisposable(TimerUtils.timer4Maybe(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long o) {
                DialogManager.getInstance().dismiss(dialogCacheFactory.getCacheDialog(view.getContext()));
            }
        }));
    }

    /**
     * Reverses mapAncStatusToChoice for rows 0 to 2: row 0 gives 1, row 1 gives 2, and anything
     * else, including row 2, gives 0.
     */
    private int mapChoiceToAncStatus(int choice) {
        if (choice == 0) {
            return 1;
        } else if (choice == 1) {
            return 2;
        }
        return 0;
    }
}
