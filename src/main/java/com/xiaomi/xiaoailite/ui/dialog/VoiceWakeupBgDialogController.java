package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.utils.Constants;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;
import com.xiaomi.xiaoailite.widgets.dialog.queue.TwoButtonController;

/**
 * Tells what background voice wake-up does before it is switched on. Confirming records that the
 * notice was seen (so it is not shown again) and then runs the caller's confirm action; cancelling
 * leaves the switch off.
 */
public class VoiceWakeupBgDialogController extends TwoButtonController {

    public VoiceWakeupBgDialogController(Activity activity, View.OnClickListener confirmListener) {
        super(activity, null, null);
        this.confirmListener = v -> {
            MmkvSharedPrefs.Companion.getDefaultInstance().put(Constants.PreferenceKeys.CHECK_STATUS, true);
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        };
    }

    @Override
    protected Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    public String getTitle(Resources resource) {
        return resource.getString(R.string.voice_wakeup_bg_dialog_title);
    }

    @Override
    public String getMessage(Resources resource) {
        return resource.getString(R.string.voice_wakeup_bg_dialog_message);
    }
}
