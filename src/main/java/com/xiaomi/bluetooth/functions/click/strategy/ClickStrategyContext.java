/*
 * Picks one click handler per function id and forwards taps to it, so callers hold a single
 * ClickStrategy whatever item was tapped. The constructor logs the id and the details flag, then
 * chooses the handler. For several ids the flag decides between a specific handler and
 * OpenDeviceDetailAction. onClick only delegates, and when there is no handler it returns an
 * already disposed Disposable.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.log.LogManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

public class ClickStrategyContext implements ClickStrategy {
    private static final String TAG = "ClickStrategyContext";
    /**
     * Set once in the constructor. It stays null only for function 2003 built from the details
     * page, since every other path, the default included, assigns a handler.
     */
    private ClickStrategy strategy;

    /**
     * isFromDetails either selects between handlers or is passed to handler constructors such as
     * MoreSettingAction, AlarmSettingAction, CommonWebStrategy, VoiceBroadcastClickStrategy and
     * IntelligentSceneClickHandler. Any id not listed, for example 9999, falls through to
     * OpenDeviceDetailAction.
     */
    public ClickStrategyContext(int functionId, boolean isFromDetails) {
        LogManager.d(TAG, "functionId= " + functionId + ", isDeviceDetails= " + isFromDetails);
        switch (functionId) {
            // From the details page 1002 opens the power save handler, and elsewhere it opens
            // device details. 3021 and 3015 follow the same pattern with their own handlers.
            case 1002:
                if (isFromDetails) {
                    strategy = new PowerSaveClickStrategy();
                } else {
                    strategy = new OpenDeviceDetailAction();
                }
                break;
            case 1003:
                strategy = new DisconnectAction();
                break;
            case 1001:
                strategy = new ConnectAction();
                break;
            case 3016:
                strategy = new LockScreenSettingClickStrategy();
                break;
            case 3007:
                strategy = new MoreSettingAction(isFromDetails);
                break;
            // 3001 to 3004 and 3013 all go to AlarmSettingAction, while 3007, 3033 and 3034 all
            // go to MoreSettingAction.
            case 3001:
            case 3002:
            case 3003:
            case 3004:
                strategy = new AlarmSettingAction(isFromDetails);
                break;
            case 3005:
                strategy = new TimeFormatClickStrategy();
                break;
            case 3037:
                strategy = new EqModeAction();
                break;
            case 3022:
                strategy = new NotificationClickStrategy();
                break;
            case 3017:
                strategy = new SetOneMoreAutoPlayClickStrategy();
                break;
            case 3018:
                strategy = new SetAI2000FmClickStrategy();
                break;

            // 2001, 2002 and 2005 all build CommonWebStrategy, which opens a fixed help page for
            // 2001 and the item's extra URL for the others.
            case 2001:
                strategy = new CommonWebStrategy(isFromDetails);
                break;
            case 2002:
            case 2005:
                strategy = new CommonWebStrategy(isFromDetails);
                break;
            // From the details page there is nothing to open, so the constructor returns early and
            // leaves strategy null. onClick then does nothing.
            case 2003:
                if (!isFromDetails) {
                    strategy = new OpenDeviceDetailAction();
                } else {
                    return;
                }
                break;
            // 3011 and 3012 share the night mode chooser.
            case 3012:
            case 3011:
                strategy = new ChooseNightModeStrategy();
                break;
            case 3021:
                if (isFromDetails) {
                    strategy = new ShutdownModelClickStrategy();
                } else {
                    strategy = new OpenDeviceDetailAction();
                }
                break;
            case 3019:
                strategy = new NewGuideClickStrategy();
                break;
            case 3015:
                if (isFromDetails) {
                    strategy = new ClockLockClickStrategy();
                } else {
                    strategy = new OpenDeviceDetailAction();
                }
                break;
            case 3033:
            case 3034:
                strategy = new MoreSettingAction(isFromDetails);
                break;

            case 3036:
                strategy = new FindDeviceAction();
                break;

            case 3020:
                strategy = new VoiceBroadcastClickStrategy(isFromDetails);
                break;
            case 3023:
                strategy = new ChargingModeAction();
                break;

            case 3038:
                strategy = new AutoPlayToggleAction();
                break;

            case 3039:
                strategy = new AutoAnswerPhoneStrategy();
                break;

            case 4002:
                strategy = new VolumeAutoAction();
                break;

            case 4004:
                strategy = new AncTurboClickStrategy();
                break;

            case 3045:
                strategy = new HotWordAction();
                break;

            case 3043:
                strategy = new CheckCompactnessClickStrategy();
                break;

            // 4008 goes to HdAudioStrategy, which also posts enable events for 4008 itself.
            case 4008:
                strategy = new HdAudioStrategy();
                break;
            case 3040:
                strategy = new VoiceHotWorldClickStrategy();
                break;
            case 3046:
                strategy = new EqModeStrategy();
                break;
            case 3014:
                strategy = new ChooseKeyFunctionStrategy();
                break;

            case 4009:
                strategy = new MoreConnectClickStrategy();
                break;

            case 3035:
                strategy = new AutoAnswerStrategy();
                break;
            case 3047:
                strategy = new VirtualSurroundStrategy();
                break;
            case 3044:
                strategy = new FunctionLinkMoreConnectAction();
                break;

            case 4005:
                strategy = new MoreConnectStrategy();
                break;
            case 4001:
                strategy = new IntelligentSceneClickHandler(isFromDetails);
                break;
            case 4003:
                strategy = new GbPlayModeAction();
                break;
            case 4006:
                strategy = new RemindLostToggleAction();
                break;
            case 4007:
                strategy = new ExtraUrlAction();
                break;
            // 4010 pairs with CallListenerStrategy, which loads its settings list under the same
            // id.
            case 4010:
                strategy = new CallListenerStrategy();
                break;
            case 3013:
                strategy = new AlarmSettingAction(isFromDetails);
                break;

            case 2004:
                strategy = new FeedbackAction();
                break;

            case 4:
                strategy = new DeviceLabClickStrategy();
                break;
            default:
                strategy = new OpenDeviceDetailAction();

        }
    }

    /**
     * The functionId passed here is forwarded unchanged and may differ from the one given to the
     * constructor, because the handler was chosen from the constructor's id only.
     */
    @Override
    public Disposable onClick(XmBluetoothDeviceInfo bluetoothDeviceInfo,
                              DeviceDetailsItemData data,
                              int functionId) {
        // Returning a disposed Disposable instead of null lets callers add or dispose the result
        // without a null check.
        if (strategy == null) {
            return Disposables.disposed();
        }
        return strategy.onClick(bluetoothDeviceInfo, data, functionId);
    }
}
