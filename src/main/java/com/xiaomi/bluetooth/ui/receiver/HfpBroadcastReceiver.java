/*
 * Receives Bluetooth headset vendor-specific AT command broadcasts and starts the voice assistant
 * service when a "+ANDROID" SET command's first argument is XM0 or XM1. Every check is a nested
 * guard, so any mismatch ends the broadcast without effect. The two tokens differ only in the
 * boolean "bluetooth_param" extra: XM0 sends true and XM1 sends false.
 */
package com.xiaomi.bluetooth.ui.receiver;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.bluetooth.log.LogManager;

public class HfpBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "HfpBroadcastReceiver";

    /**
     * The only first-argument tokens that trigger the service. Any other token is ignored.
     */
    private static final String XM0_SIGNAL = "XM0";
    private static final String XM1_SIGNAL = "XM1";

    public HfpBroadcastReceiver() {
        LogManager.d(TAG, "HfpBroadcastReceiver()");
    }

    /**
     * Only logs when the receiver object is garbage collected. It has no cleanup role.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        LogManager.w(TAG, "finalize");
    }

    /*
     * Starts the voice assistant service when the headset sends an XM0 or XM1
     * vendor specific AT command.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        LogManager.d(TAG, "onReceive: " + intent);
        if (BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT.equals(intent.getAction())) {
            String vendor = intent.getStringExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD);
            // A missing type extra defaults to -1, which is not AT_CMD_TYPE_SET, so the check
            // below fails.
            int vendorCmdType = intent.getIntExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD_TYPE, -1);

            if ("+ANDROID".equals(vendor)
                    && BluetoothHeadset.AT_CMD_TYPE_SET == vendorCmdType) {
                // The arguments come from the raw extras bundle and are expected to be an Object
                // array, with the token as the first element.
                if (intent.getExtras() != null) {
                    Object[] vendorArgs = (Object[]) intent
                            .getExtras().get(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS);
                    if (vendorArgs != null && vendorArgs.length > 0) {
                        // A non-string first argument is dropped silently, like an empty array.
                        if (vendorArgs[0] instanceof String) {
                            String commandToken = (String) vendorArgs[0];
                            if (XM0_SIGNAL.equals(commandToken) || XM1_SIGNAL.equals(commandToken)) {
                                Intent voiceIntent = new Intent("com.selteto.ACTION_BLUETOOTH_START_VOICEASSIST");
                                voiceIntent.setClassName("com.miui.voiceassist", "com.xiaomi.voiceassistant.VoiceService");
                                voiceIntent.putExtra("voice_assist_start_from_key", "bluetooth_voice_key");
                                voiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                switch (commandToken) {
                                    case XM0_SIGNAL:
                                        voiceIntent.putExtra("bluetooth_param", true);
                                        break;
                                    case XM1_SIGNAL:
                                        voiceIntent.putExtra("bluetooth_param", false);
                                        break;
                                }
                                // The intent names an explicit package and class, so only that
                                // service is targeted.
                                context.startService(voiceIntent);
                            }
                        }
                    }
                }
            }
        }
    }

}
