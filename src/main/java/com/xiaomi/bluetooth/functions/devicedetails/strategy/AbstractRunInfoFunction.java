/*
 * Follows the same show-cache-then-refresh pattern as AbstractCachedFunction, but is fed by the
 * device's run info instead of its config. onDeviceInfoChange applies the subclass's cached state
 * and asks RunInfoManager to request fresh run info for the device. It then subscribes to
 * RunInfoManager's updates for that device. Each update that carries a run-info response is
 * converted by the subclass, shown, and saved under the classic address.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.xiaomi.bluetooth.beans.bean.RunResponseWrap;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

abstract class AbstractRunInfoFunction implements DeviceDetailsFunctionStrategy {

    /**
     * Same shape as CacheState: an int status or an on/off flag, plus whether the value came from
     * storage.
     */
    protected static class RunInfoState {
        private int status;
        private boolean open;
        private boolean fromCache;

        RunInfoState(int status) {
            this.status = status;
        }

        RunInfoState(boolean open) {
            this.open = open;
        }

        public int getStatus() {
            return status;
        }

        public boolean isFromCache() {
            return fromCache;
        }

        public boolean isOpen() {
            return open;
        }

        public void setFromCache(boolean fromCache) {
            this.fromCache = fromCache;
        }
    }

    @Override
    public Disposable onDeviceInfoChange(final XmBluetoothDeviceInfo info, final DeviceDetailsFragment fragment) {
        RunInfoState cacheState = loadCachedState(info);
        // The cached state is used without a null check, so loadCachedState must return an object.
        cacheState.setFromCache(true);
        applyState(info, fragment, cacheState);

        // The request goes out first, and this method then listens on register for responses about
        // the same device.
        RunInfoManager.getInstance().requestRunInfo(info.getBluetoothDeviceExt());
        return RunInfoManager.getInstance().register(info.getBluetoothDeviceExt()).subscribe(new Consumer<RunResponseWrap>() {
            @Override
            public void accept(RunResponseWrap runResponseWrap) throws Exception {
                // Updates without a run-info response are skipped, so stateFromRunInfo may read
                // getDeviceRunInfoResponse without checking for null.
                if (runResponseWrap.getDeviceRunInfoResponse() != null) {
                    RunInfoState state = stateFromRunInfo(runResponseWrap, info);
                    state.setFromCache(false);
                    applyState(info, fragment, state);
                    saveState(info.getClassicAddress(), state);
                }
            }
        });

    }

    protected abstract RunInfoState stateFromRunInfo(RunResponseWrap runResponseWrap, XmBluetoothDeviceInfo info);

    protected abstract RunInfoState loadCachedState(XmBluetoothDeviceInfo info);

    protected abstract void applyState(XmBluetoothDeviceInfo info, DeviceDetailsFragment fragment, RunInfoState state);

    protected abstract void saveState(final String address, RunInfoState state);

}
