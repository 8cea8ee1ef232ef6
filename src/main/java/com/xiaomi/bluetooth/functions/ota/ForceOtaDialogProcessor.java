/*
 * Shows one confirm dialog asking the user to update a connected device. A static flag allows only
 * one such dialog at a time across all callers. handleForceUpgrade is the entry point: it skips a
 * null activity and hands off to showForceOtaDialog. That method builds the dialog and wires
 * listeners that set the flag on show and clear it on dismiss or on button index 1. It shows the
 * dialog only when the host activity is not finishing.
 */
package com.xiaomi.bluetooth.functions.ota;

import android.app.Activity;
import android.content.DialogInterface;

import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetooth.ui.dialog.ButtonClickListener;
import com.xiaomi.bluetooth.ui.dialog.ConfirmDialog;

/**
 *  OTA 相关
 */
public class ForceOtaDialogProcessor {

    private static final String TAG = "ForceOtaDialogProcessor";

    private final Activity activity;
    /**
     * Static, so it is shared by every instance and by the static entry points; the
     * dialog-building method returns early while it is set.
     */
    private static boolean dialogShowing = false;

    public ForceOtaDialogProcessor(Activity activity) {
        this.activity = activity;
    }

    public void register() {
    }


    private static void showForceOtaDialog(Activity activity) {
        if (dialogShowing) {
            LogManager.e(TAG, "[showForceOtaDialog] Dialog is showing");
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage(R.string.device_need_ota);
        confirmDialog.setNegativeButton(R.string.cancel);
        confirmDialog.setPositiveButton(R.string.xmbluetooth_confirm);
        confirmDialog.setOnButtonClickListener(new ButtonClickListener() {
			@Override
			public void onButtonClick(int which) {
				// Index 1 opens device management; for any other index this listener does nothing,
				// and the dismiss listener resets the flag.
				if (which == 1) {
					ActivityUtils.onlyStartDeviceManage(null);
					dialogShowing = false;
				}
			}
		});
	    confirmDialog.setOnShownListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				dialogShowing = true;
			}
		});
	    confirmDialog.setOnDismissListenenr(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dialogShowing = false;
			}
		});
	    boolean finishing = activity.isFinishing();
	    LogManager.e(TAG, "[showForceOtaDialog]: finishing : " + finishing);
	    // A finishing activity gets no dialog, so the flag stays false and a later call can try
	    // again.
	    if (!finishing) {
	        confirmDialog.show();
	        // Set here as well as in onShow, so a second call that arrives before onShow runs is
	        // already rejected.
	        dialogShowing = true;
	    }
	    
    }

    public static void checkForceUpgrade(Activity context) {
    	BluetoothProxy.getInstance().getConnectedDevice();
    }

    public static void handleForceUpgrade(Activity activity) {
        if (activity != null)
        	showForceOtaDialog(activity);
    }
}
