/*
 * Handles Wi-Fi switch, turn-on and turn-off instructions. Below Android Q, each one is passed as
 * a numeric code to the shared system setting manager. On Q and above, the code opens the system
 * Wi-Fi settings page and sets a tip instead. registerOperation reports whether Wi-Fi is enabled
 * or enabling, and on Q this decides whether turn-on or turn-off needs the settings page at all.
 * Failures and non-Wi-Fi targets set a failure tip on the existing toast card and TTS operation,
 * and every path returns STATE_SUCCESS.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.xiaomi.ai.api.Network;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.SystemSettingManager;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * Wifi操作的Ops，如开关，打开设置页面
 */
public class NetworkOperation extends BaseOperation {
    private static final String TAG = "NetworkOperation";

    public NetworkOperation(SessionTransaction session, Instruction instruction) {
        super(session, instruction);
    }

    /**
     * Writes the tip only into outputs the session already holds; absent ones are skipped.
     */
    private void showTip(int id) {
        String tipStr = VAApplication.getContext().getString(id);
        BaseCard card = session.getCard(BaseCard.TYPE_TOAST);
        if (card != null) {
            ((ToastCard) card).setText(tipStr);
        }

        BaseOperation tts = session.getOperation("TYPE_TTS");
        if (null != tts) {
            ((TtsOperation) tts).setLocalRequireTtsText(tipStr);
        }
    }

    /**
     * Only reads the Wi-Fi state and changes nothing. ENABLING counts as on, so a turn-on request
     * made while Wi-Fi is still enabling skips the settings page.
     */
    private boolean registerOperation() {
        boolean isOpened = false;
        Context context = VAApplication.getContext();
        // The WifiManager is looked up through the application context; a null manager reports
        // Wi-Fi as off.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return isOpened;
        }

        int wifiStatus = wifiManager.getWifiState();
        if (wifiStatus == WifiManager.WIFI_STATE_ENABLED || wifiStatus == WifiManager.WIFI_STATE_ENABLING) {
            isOpened = true;
        }
        return isOpened;
    }

    /**
     * Opens the system Wi-Fi settings screen so the user can toggle Wi-Fi there.
     */
    private void runProcess() {
        // start the Android Settings Wifi page
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected State onProcess() {
        switch (instruction.getFullName()) {
            case "Network.Switch":
                Network.Switch aSwitch = (Network.Switch) instruction.getPayload();
                // A null payload or a non-Wi-Fi target gets the failure tip.
                if (aSwitch != null && aSwitch.getTarget() == Network.NetworkType.WIFI) {
                    // On Q and above, Switch always opens settings, whatever the current state,
                    // unlike turn-on and turn-off.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        showTip(R.string.open_setting_page);
                        runProcess();
                    } else {
                        // Success returns at once with no tip. Failure sets the failure tip and
                        // breaks to the final return, which is also success.
                        boolean result = SystemSettingManager.getInstance().operate(6);
                        Logger2.logDebug(TAG, "switch wifi: success = " + result);
                        if (result) {
                            return State.STATE_SUCCESS;
                        } else {
                            showTip(R.string.operation_failed);
                        }
                    }
                    break;
                } else {
                    showTip(R.string.operation_failed);
                    break;
                }

            case "Network.TurnOn":
                Network.TurnOn turnOn = (Network.TurnOn) instruction.getPayload();
                if (turnOn != null && turnOn.getTarget() == Network.NetworkType.WIFI) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        //Android Q 打开设置页
                        if (!registerOperation()) {
                            // Runs only when Wi-Fi is off. For example, WIFI_STATE_DISABLED makes
                            // registerOperation false, so the tip and the page appear, while
                            // ENABLED leaves nothing to do and no tip.
                            showTip(R.string.open_setting_page);
                            runProcess();
                        }
                    } else {
                        boolean result = SystemSettingManager.getInstance().operate(7);
                        Logger2.logDebug(TAG, "turn on wifi: success = " + result);
                        if (result) {
                            return State.STATE_SUCCESS;
                        } else {
                            showTip(R.string.operation_failed);
                        }
                        // This break sits inside the pre-Q branch; the Q branch reaches the break
                        // after the if-else, with the same effect.
                        break;
                    }
                } else {
                    showTip(R.string.operation_failed);
                }
                break;

            case "Network.TurnOff":
                Network.TurnOff turnOff= (Network.TurnOff) instruction.getPayload();
                if (turnOff != null && turnOff.getTarget() == Network.NetworkType.WIFI) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        //Android Q 打开设置页
                        if (registerOperation()) {
                            // Mirror of turn-on: the page opens only when Wi-Fi is enabled or
                            // enabling, and otherwise nothing is shown.
                            showTip(R.string.open_setting_page);
                            runProcess();
                        }
                    } else {
                        boolean result = SystemSettingManager.getInstance().operate(8);
                        Logger2.logDebug(TAG, "turn off wifi: success = " + result);
                        if (result) {
                            return State.STATE_SUCCESS;
                        } else {
                            showTip(R.string.operation_failed);
                        }
                        break;
                    }
                } else {
                    showTip(R.string.operation_failed);
                }
                break;

            default:
                // Unknown instruction names get the failure tip and still return success.
                showTip(R.string.operation_failed);
                break;
        }

        return State.STATE_SUCCESS;
    }
}
