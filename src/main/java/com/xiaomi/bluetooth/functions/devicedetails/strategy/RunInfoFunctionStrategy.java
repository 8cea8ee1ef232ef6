/*
 * Drives the run-info switch item (3044) from the voice hot-word state inherited from
 * VoiceHotWorldFunctionStrategy. It paints the cached state first and then listens to
 * RunInfoManager responses for the device. While the more-connect link flag is false, each
 * response forces the item off and is dropped. Otherwise, responses that carry run info pass. Of
 * those, only a response whose open state differs from the previous passing response is applied
 * and saved.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.xiaomi.bluetooth.beans.bean.RunResponseWrap;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiPredicate;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class RunInfoFunctionStrategy extends VoiceHotWorldFunctionStrategy {
    @Override
    protected void applyState(XmBluetoothDeviceInfo info, DeviceDetailsFragment callback, RunInfoState state) {
        callback.updateCheckStatus(3044, state.isOpen());
    }

    /**
     * The closed state used when the link flag forces the item off.
     */
    private RunInfoState defaultState() {
        return new RunInfoState(false);
    }

    @Override
    public Disposable onDeviceInfoChange(final XmBluetoothDeviceInfo info, final DeviceDetailsFragment callback) {
        applyState(info, callback, loadCachedState(info));
        // A single-element array lets the anonymous filter and comparator share a mutable flag; it
        // records that the item was forced off since the last comparison.
        final boolean[] forcedOff = {false};
        Disposable rxDisposable = RunInfoManager.getInstance().register(info.getBluetoothDeviceExt())
                .filter(new Predicate<RunResponseWrap>() {
                    @Override
                    public boolean test(RunResponseWrap runResponseWrap) throws Exception {
                        String key = BluetoothUtils.createFunctionLinkMoreConnectKey(info.getClassicAddress());
                        // An absent key reads as true, so the item follows run info until the link
                        // flag is stored as false.
                        if (NamedDataStore.getInstance("device_info_data").getBoolean(key, true)) {
                            return runResponseWrap.getDeviceRunInfoResponse() != null;
                        }
                        RunInfoState runInfoState = defaultState();
                        applyState(info, callback, runInfoState);
                        forcedOff[0] = true;
                        return false;
                    }
                }).distinctUntilChanged(new BiPredicate<RunResponseWrap, RunResponseWrap>() {
                    @Override
                    public boolean test(RunResponseWrap previous, RunResponseWrap current) throws Exception {
                        // After a forced off, the next passing response is always delivered, even
                        // if its open state matches the previous one, so the item is restored.
                        // Example: previous response open, then forced off, then a new open
                        // response, which is delivered and checks the item again.
                        if (forcedOff[0]) {
                            forcedOff[0] = false;
                            return false;
                        }
                        RunInfoState previousState = stateFromRunInfo(previous, info);
                        RunInfoState currentState = stateFromRunInfo(current, info);
                        // Returning true marks the two responses as equal, so the current one is
                        // dropped.
                        return previousState.isOpen() == currentState.isOpen();
                    }
                }).subscribe(new Consumer<RunResponseWrap>() {
                    @Override
                    public void accept(RunResponseWrap runResponseWrap) throws Exception {
                        if (runResponseWrap.getDeviceRunInfoResponse() == null) {
                            return;
                        }
                        RunInfoState runInfoState = stateFromRunInfo(runResponseWrap, info);
                        applyState(info, callback, runInfoState);
                        saveState(info.getClassicAddress(), runInfoState);
                    }
                });
        return rxDisposable;
    }
}
