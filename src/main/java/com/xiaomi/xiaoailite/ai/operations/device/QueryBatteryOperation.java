/*
 * Answers a battery question for the phone or for one kind of connected Bluetooth device, chosen
 * by the General.QueryItem. The phone level is read at once from the sticky ACTION_BATTERY_CHANGED
 * intent. Device levels are fetched from BluetoothFacade as an RxJava Maybe and finish through
 * notifyProcessDone. Every answer goes through showBatteryText, so the spoken text and the toast
 * text always match.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.ai.api.General;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.bluetooth.functions.facade.BluetoothFacade;
import com.xiaomi.bluetooth.functions.button.DeviceElectricInfo;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.utils.SchedulersUtils;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

public class QueryBatteryOperation extends BaseOperation {
    private static final String TAG3 = "QueryBatteryOperation";
    private General.QueryItem queryItem;

    public QueryBatteryOperation(SessionTransaction transaction, Instruction instruction, General.QueryItem queryItem) {
        super(transaction, instruction);
        this.queryItem = queryItem;
    }

    /**
     * Writes the same text to the session's local TTS text and to the toast card.
     */
    private void showBatteryText(String text) {
        session.setLocalRequireTtsText(text);
        BaseCard baseCard = session.getCard(BaseCard.TYPE_TOAST);
        ToastCard toastCard = (ToastCard) baseCard;
        toastCard.setText(text);
    }

    /**
     * Passing a null receiver returns the current sticky battery intent without registering
     * anything. EXTRA_LEVEL falls back to -1 when it is absent.
     */
    private int registerOperation() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // 当前剩余电量
        Intent batteryStatus = VAApplication.getContext().registerReceiver(null, intentFilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        return level;
    }

    @Override
    protected State onProcess() {
        if (queryItem == General.QueryItem.REMAINING_BATTERY) {
            // query local battery.
            int level = registerOperation();
            String text;
            // A negative level means the level extra was missing, so the not-supported text is
            // used.
            if (level < 0) {
                text = StringUtils.getString(R.string.battery_query_not_support);
            } else {
                // The raw level is used as a percent, so a level of 57 becomes "57%" in the
                // phone-level text.
                String phoneBatteryLevel = level + "%";
                text = StringUtils.getString(R.string.battery_query_phone_battery_level, phoneBatteryLevel);
            }
            showBatteryText(text);
            return State.STATE_SUCCESS;
        } else {
            // Each device query item picks three things: a level text resource, a no-device text
            // resource, and the type string sent to getDeviceElectricAsyn.
            int batteryLevelId;
            int batteryNoDeviceId;
            String type;
            if (queryItem == General.QueryItem.BLUETOOTH_DEVICE_REMAINING_BATTERY) {
                // query blue tooth device battery.
                batteryLevelId = R.string.battery_query_bluetooth_device_battery_level;
                batteryNoDeviceId = R.string.battery_query_no_bluetooth_device;
                type = "BLUETOOTH_DEVICE_REMAINING_BATTERY";
            } else if (queryItem == General.QueryItem.EARPHONE_REMAINING_BATTERY) {
                // query earphone battery.
                batteryLevelId = R.string.battery_query_earphone_device_battery_level;
                batteryNoDeviceId = R.string.battery_query_no_earphone_device;
                type = "EARPHONE_REMAINING_BATTERY";
            } else if (queryItem == General.QueryItem.SOUNDBOX_REMAINING_BATTERY) {
                // query soundbox battery.
                batteryLevelId = R.string.battery_query_soundbox_device_battery_level;
                batteryNoDeviceId = R.string.battery_query_no_soundbox_device;
                type = "SOUNDBOX_REMAINING_BATTERY";
            } else if (queryItem == General.QueryItem.ALARM_REMAINING_BATTERY) {
                // query alarm battery.
                batteryLevelId = R.string.battery_query_alarm_device_battery_level;
                batteryNoDeviceId = R.string.battery_query_no_alarm_device;
                type = "ALARM_REMAINING_BATTERY";
            } else {
                // Any other query item fails at once and shows no text.
                return State.STATE_FAIL;
            }
            // The transformer from SchedulersUtils is applied before subscribing. The callbacks
            // then set the text and report the final state.
            BluetoothFacade.getInstance("batteryQuery").getDeviceElectricAsyn(type)
                    .compose(SchedulersUtils.INSTANCE.ioToMainMaybeTransformer())
                    .subscribe(new MaybeObserver<DeviceElectricInfo>() {
                        private Disposable disposable;
                        @Override
                        public void onError(Throwable e) {
                            Logger2.e(TAG3, "QueryBatteryStatus: ", e);
                            // On an error only the log records the cause; no battery text is shown
                            // before the operation fails.
                            notifyProcessDone(State.STATE_FAIL);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            this.disposable = disposable;

                        }
                        @Override
                        public void onSuccess(DeviceElectricInfo electricStatus) {
                            String text;
                            // A null info or a null electric value counts as no device. An empty
                            // Maybe goes to onComplete instead, which also reports no device.
                            if (electricStatus == null || electricStatus.getElectric() == null) {
                                text = StringUtils.getString(batteryNoDeviceId);
                            } else {
                                // The device's electric value is formatted into the level resource
                                // for that device kind.
                                text = StringUtils.getString(batteryLevelId, electricStatus.getElectric());
                            }
                            showBatteryText(text);
                            notifyProcessDone(State.STATE_SUCCESS);
                        }

                        @Override
                        public void onComplete() {
                            // An empty Maybe completes without a value; the stored subscription is
                            // disposed and the no-device text is shown as a successful answer.
                            if (disposable != null && !disposable.isDisposed()) {
                                disposable.dispose();
                            }
                            showBatteryText(StringUtils.getString(batteryNoDeviceId));
                            notifyProcessDone(State.STATE_SUCCESS);
                        }
                    });
        }
        return State.STATE_PROCESSING;
    }
}
