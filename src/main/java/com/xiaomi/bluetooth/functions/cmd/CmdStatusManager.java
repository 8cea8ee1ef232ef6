/*
 * Singleton that publishes per-device function status to listeners. updateInfo reads the current
 * FunctionStatusInfo from BluetoothProxy and pushes it into a PublishSubject. register returns a
 * view of that stream narrowed to one command name and device. A PublishSubject replays nothing,
 * so a status pushed before a subscriber attaches is not seen by that subscriber.
 */
package com.xiaomi.bluetooth.functions.cmd;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.functions.cmd.model.BaseCmdInfo;
import com.xiaomi.bluetooth.functions.cmd.model.FunctionStatusInfo;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class CmdStatusManager {
    /**
     * Shared by every register call, so one updateInfo reaches all matching subscribers.
     */
    private PublishSubject<FunctionStatusInfo> subject = PublishSubject.create();

    private CmdStatusManager() {
    }

    public static CmdStatusManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder class: the instance is created on first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class InstanceHolder {
        private static CmdStatusManager instance = new CmdStatusManager();
    }

    public Observable<BaseCmdInfo> register(String cmdName, BluetoothDevice device) {
        return subject.filter(new Predicate<FunctionStatusInfo>() {
            @Override
            public boolean test(FunctionStatusInfo functionStatusInfo) {
                // Unsupported statuses (empty JSON) are filtered out, so subscribers never see
                // them; the null check must come before getKey.
                return functionStatusInfo.isSupport()
                        && device.equals(functionStatusInfo.getBluetoothDevice())
                        && functionStatusInfo.getBaseMIUICmdOperationInfo() != null
                        && TextUtils.equals(cmdName, functionStatusInfo.getBaseMIUICmdOperationInfo().getKey());
            }
        }).map(new Function<FunctionStatusInfo, BaseCmdInfo>() {
            @Override
            public BaseCmdInfo apply(FunctionStatusInfo functionStatusInfo) {
                return functionStatusInfo.getBaseMIUICmdOperationInfo();
            }
        });
    }

    public void updateInfo(String cmdName, BluetoothDevice device) {
        FunctionStatusInfo functionStatusInfo = BluetoothProxy.getInstance().getFunctionStatusInfo(cmdName, device);
        subject.onNext(functionStatusInfo);
    }

}
