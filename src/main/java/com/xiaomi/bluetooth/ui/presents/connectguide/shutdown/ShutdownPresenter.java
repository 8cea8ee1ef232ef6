/*
 * Reads and writes a device's shutdown setting for the shutdown guide page. initData loads the
 * device from the view's arguments, subscribes to run-info updates and then requests them. Each
 * update becomes a low-power value and then a list position for the view. updateChoose writes the
 * new value as vendor data and, on success, requests the run info again so the same subscription
 * updates the list.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.shutdown;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.RunResponseWrap;
import com.xiaomi.bluetooth.beans.bean.VendorData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.functions.device.runinfo.SetRunInfoCommand;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;
import com.xiaomi.bluetooth.util.VendorDataUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ShutdownPresenter extends BasePresenterImpl<ShutdownContract.ShutdownContractView>
        implements ShutdownContract.ShutdownContractPresenter {

    /**
     * Null until initData runs; updateChoose also uses it, so initData must come first.
     */
    private XmBluetoothDeviceInfo deviceInfo;

    @Override
    public void initData() {
        readDeviceFromBundle();
        fetchRunInfo();
    }

    private void fetchRunInfo() {
        // No schedulers are set here, so the consumer runs on whatever thread RunInfoManager emits
        // on.
        addDisposable(RunInfoManager.getInstance().register(deviceInfo.getBluetoothDeviceExt())
                .subscribe(new Consumer<RunResponseWrap>() {
                    @Override
                    public void accept(RunResponseWrap runResponseWrap) {
                        if (runResponseWrap.getDeviceRunInfoResponse() != null) {
                            // The low-power value is taken from the response together with the
                            // device's vid and pid.
                            int lowPowerType = VendorDataUtils.getLowPowerType(runResponseWrap.getDeviceRunInfoResponse(),
                                    deviceInfo.getVid(), deviceInfo.getPid());
                            applyLowPowerType(lowPowerType);
                        } else {
                            ToastUtils.showShort(StringUtils.getString(R.string.xm_get_fail_please_retry));
                        }
                    }
                }));
        RunInfoManager.getInstance().requestRunInfo(deviceInfo.getBluetoothDeviceExt());
    }

    private void applyLowPowerType(int lowPowerType) {
        int position;
        // Only 30 maps to auto shutdown (position 0); any other value, such as 255, shows never
        // shutdown (position 1).
        if (lowPowerType == 30) {
            position = 0;
        } else {
            position = 1;
        }
        view.updatePosition(position);
    }

    private void readDeviceFromBundle() {
        deviceInfo = view.getViewBundle().getParcelable("bluetooth_device");
    }

    @Override
    public void updateChoose(int position) {
        // position 0 (auto shutdown) sends 30, any other position sends 255
        byte type = (byte) ((position == 0) ? 30 : 255);
        // Vendor data with bytes 0x0 and 0x2 and a one-byte payload; position 0 puts 30 there, any
        // other position puts 255, which as a Java byte is -1.
        VendorData vendorData = new VendorData((byte) 0x0, (byte) 0x2, new byte[]{type});
        addDisposable(new SetRunInfoCommand()
                .update(deviceInfo, VendorDataUtils.toParam(vendorData))
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<DeviceCmdResult<CommandBase>>() {
                    @Override
                    public void accept(DeviceCmdResult<CommandBase> result) {
                        // Success is judged only by a non-null result; the new position is then
                        // read back from the device, not set locally.
                        if (result.getResult() != null) {
                            RunInfoManager.getInstance().requestRunInfo(deviceInfo.getBluetoothDeviceExt());
                        } else {
                            ToastUtils.showShort(StringUtils.getString(R.string.xm_get_fail_please_retry));
                        }
                    }
                }));
    }
}
