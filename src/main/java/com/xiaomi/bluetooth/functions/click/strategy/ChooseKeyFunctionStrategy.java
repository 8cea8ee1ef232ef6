/*
 * Lets the user choose what a device key does from a two-item list dialog, then sends the choice
 * to the device. A tap passes a more-settings check and shows the dialog, preselected from the
 * item's current text. Each picked position is forwarded as the key function value to
 * AlarmSwitchKeypressFunction, and a status of 0 makes AlarmInfoFunction reload the device info.
 * Subclasses can change the command type, menu items, dialog title and selection mapping through
 * the protected methods. These must agree on item order, because the position itself is what gets
 * sent.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemFunction;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.alarm.AlarmInfoFunction;
import com.xiaomi.bluetooth.functions.zimi.AlarmSwitchKeypressFunction;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.ui.dialog.ChooseListDialog;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class ChooseKeyFunctionStrategy implements ClickStrategy {
    private static final String TAG = "ChooseKeyFunctionStrategy";

    /**
     * This value is passed as the command type with every update, so overriding it changes which
     * command the picked position is sent under.
     */
    protected int getCommandType() {
        return 1;
    }

    private void showChooseDialog(String currentSelectedFunction, final ObservableEmitter<Integer> emitter, final int functionId, final XmBluetoothDeviceInfo deviceInfo) {
        Activity currentActivity = ActivityUtils.getTopActivity();
        //如果当前没有正在显示的activity那么放弃这次弹窗显示
        if (!ActivityUtils.isActivityAlive(currentActivity)) {
            return;
        }

        final ArrayList<ChooseListDialog.ChooseItem> items = buildMenuItems();
        new ChooseListDialog.Builder().setMenuItems(items).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogManager.d(TAG, "position = " + position);
                // Every item click emits its position. The emitter is never completed here, so
                // each emitted position leads to its own update request.
                emitter.onNext(position);
                OnetrackReporter.getInstance().
                        reportDeviceDetailsClick(functionId, "", items.get(position).title, true, deviceInfo);
            }
        })
                .setSelection(getSelectedIndex(currentSelectedFunction))
                .setTitle(getDialogTitle())
                .create(currentActivity).show();
    }

    /**
     * The current text is matched against the first item's title. An exact match selects index 0;
     * anything else, including null, selects index 1.
     */
    protected int getSelectedIndex(String currentSelectedFunction) {
        if (TextUtils.equals(currentSelectedFunction, "播放/暂停")) {
            return 0;
        }
        return 1;
    }


    protected ArrayList<ChooseListDialog.ChooseItem> buildMenuItems() {
        ArrayList<ChooseListDialog.ChooseItem> items = new ArrayList<>();
        ChooseListDialog.ChooseItem item = new ChooseListDialog.ChooseItem();
        item.title = "播放/暂停";
        item.message = StringUtils.getString(R.string.key_set_pause_and_play_explain);

        ChooseListDialog.ChooseItem voiceAssistantItem = new ChooseListDialog.ChooseItem();
        voiceAssistantItem.title = "语音助手";
        voiceAssistantItem.message = StringUtils.getString(R.string.key_set_voice_help_explain);

        // Order matters: indexes 0 and 1 here are the values sent to the device and the indexes
        // getSelectedIndex returns.
        items.add(item);
        items.add(voiceAssistantItem);
        return items;
    }

    protected String getDialogTitle() {
        return StringUtils.getString(R.string.key_set_dialog_title);
    }

    @Override
    public Disposable onClick(final XmBluetoothDeviceInfo device, DeviceDetailsItemData data, final int functionId) {
        // The chain is subscribed immediately. The filter runs on the calling thread, and an empty
        // result from it ends the chain without a dialog.
        return Observable.just(device)
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo bluetoothDeviceInfo) {
                        return DeviceActionManager.getInstance().getAction(bluetoothDeviceInfo)
                                .haveMoreSetting();
                    }
                })
                .flatMap(new Function<XmBluetoothDeviceInfo, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(final XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                        return Observable.create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(ObservableEmitter<Integer> emitter) {
                                // The cast requires the item's function to be a
                                // TextManagementFunction. Its mValue supplies the current
                                // selection text.
                                DeviceDetailsItemFunction.TextManagementFunction textManagementFunction
                                        = (DeviceDetailsItemFunction.TextManagementFunction) data.getDeviceDetailsItemFunction();
                                showChooseDialog(textManagementFunction.mValue,
                                        emitter, functionId, xmBluetoothDeviceInfo);
                            }
                        });


                    }
                })
                .flatMap(new Function<Integer, ObservableSource<AlarmResultInfo<CommandBase>>>() {
                    @Override
                    public ObservableSource<AlarmResultInfo<CommandBase>> apply(Integer keyFunction) {
                        // observeOn moves the result handling below onto an io thread.
                        return new AlarmSwitchKeypressFunction().update(device, getCommandType(), keyFunction)
                                .observeOn(Schedulers.io());
                    }
                })
                .doOnNext(new Consumer<AlarmResultInfo<CommandBase>>() {
                    @Override
                    public void accept(AlarmResultInfo<CommandBase> commandBaseAlarmResultInfo) {
                        LogManager.d(TAG, "commandBaseAlarmResultInfo = " + commandBaseAlarmResultInfo);
                        // A missing result or any base error shows the
                        // xm_connect_device_more_setting toast and skips the status check.
                        if (commandBaseAlarmResultInfo.getResult() == null || commandBaseAlarmResultInfo.getBaseError() != null) {
                            ToastUtils.showShort(R.string.xm_connect_device_more_setting);
                            return;
                        }
                        // Status 0 counts as success and triggers a fresh info request, so the
                        // shown value updates. Any other status shows the failure toast.
                        if (commandBaseAlarmResultInfo.getResult().getStatus() == 0) {
                            //更新成设置的值
                            AlarmInfoFunction.getInstance().requestInfo(device);
                        } else {
                            ToastUtils.showShort(StringUtils.getString(R.string.xm_set_key_function_fail));
                        }
                    }
                })
                .subscribe();
    }
}
