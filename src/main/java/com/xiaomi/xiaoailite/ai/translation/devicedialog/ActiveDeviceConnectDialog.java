/*
 * Builds a centered dialog that shows the icon of the first connected Bluetooth device, managed by
 * the activity dialog controller at IMMEDIATE priority. createDialog returns null when no device
 * is connected. Its confirm button stores a preference flag if the tips box is checked, then
 * force-dismisses the dialog.
 */
package com.xiaomi.xiaoailite.ai.translation.devicedialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.util.ImageLoader;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

public class ActiveDeviceConnectDialog extends ActivityDialogController<Activity> {
    public ActiveDeviceConnectDialog(Activity host) {
        super(host);
    }

    @Override
    protected Dialog createDialog(Activity host) {
        XmBluetoothDeviceInfo firstDevice = ConnectionListLiveData.getInstance().getFirstDevice();
        if (firstDevice == null) {
            return null;
        }
        Dialog dialog = new Dialog(host);
        dialog.setContentView(R.layout.dialog_face_to_face_active_device_connect);
        ImageView imageView = dialog.findViewById(R.id.device_icon);
        ImageLoader.loadImage(firstDevice.getDeviceExtraInfo().getDisplayIcon(), imageView, "");
        Window window = dialog.getWindow();
        // getWindow can return null, so size, gravity and background are applied only when a
        // window exists.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // Sizes are given in dp and converted to pixels, so 312 by 300 dp scales with screen
            // density.
            params.width = ConvertUtils.dp2px(312.0F);
            params.height = ConvertUtils.dp2px(300.0F);
            window.setBackgroundDrawableResource(R.drawable.bg_translation_bluetooth_connect_dialog);
            window.setAttributes(params);
        }
        CheckedTextView tips = dialog.findViewById(R.id.ctv_tips);
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckedTextView does not change its checked state on click by itself, so the
                // listener toggles it here.
                tips.toggle();
            }
        });
        dialog.findViewById(R.id.tv_btn)
                .setOnClickListener(v -> confirm(tips, v));
        return dialog;
    }

    private void confirm(CheckedTextView tips, View v) {
        // Only true is ever written; an unchecked box writes nothing and leaves any earlier stored
        // value unchanged.
        if (tips.isChecked()) {
            MmkvSharedPrefs.getDefaultInstance()
                    .put("key_translation_simultaneous_dialog_check_status", true);
        }
        // Runs whether or not the flag was stored.
        forceDismiss();
    }

    @Override
    protected Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    @Override
    protected void dismiss() {
        super.dismiss();
    }
}
