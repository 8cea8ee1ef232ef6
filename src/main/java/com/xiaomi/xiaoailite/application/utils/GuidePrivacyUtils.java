/*
 * Reads and writes two MMKV flags, privacy agreement and new guide shown, each false until set.
 * Setting either to true posts an EventBus event. showPrivacyDialog asks DialogManager to show the
 * privacy dialog while agreement is still missing.
 */
package com.xiaomi.xiaoailite.application.utils;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;
import com.xiaomi.xiaoailite.ai.operations.h5.GuideEvents.GuideDoneEvent;
import com.xiaomi.xiaoailite.ai.operations.h5.GuideEvents.HideTipsEvent;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.ui.dialog.PrivacyDialog;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;

public class GuidePrivacyUtils {

    public static boolean isPrivacyAgree() {
        return MmkvSharedPrefs.getInstance(Utils.getApp()).getBoolean("privacy_agree", false);
    }

    public static void setPrivacyAgree(boolean isAgree) {
        // The flag is stored before the event is posted, so HideTipsEvent handlers already see
        // isPrivacyAgree() as true; setting false posts nothing.
        MmkvSharedPrefs.getInstance(Utils.getApp()).put("privacy_agree", isAgree);
        if (isAgree) {
            EventBus.getInstance().post(HideTipsEvent.INSTANCE);
        }
    }

    public static boolean isNewGuideShown() {
        return MmkvSharedPrefs.getInstance(Utils.getApp()).getBoolean("key_new_guide_shown", false);
    }

    public static void setNewGuideShown(boolean shown) {
        MmkvSharedPrefs.getInstance(Utils.getApp()).put("key_new_guide_shown", shown);
        // As with the privacy flag, the value is stored first and GuideDoneEvent is posted only
        // for true.
        if (shown) {
            EventBus.getInstance().post(GuideDoneEvent.INSTANCE);
        }
    }

    /**
     * 如果用户尚未确认隐私条例，调用此方法将弹出弹窗，并返回true
     */
    public static boolean showPrivacyDialog(Activity activity) {
        // Returns true whenever agreement is missing, even when the activity is no longer alive
        // and no dialog is queued, so true does not mean a dialog was shown.
        if (!GuidePrivacyUtils.isPrivacyAgree()) {
            if (ActivityUtils.isActivityAlive(activity)) {
                DialogManager.getInstance().askForShow(new PrivacyDialog(activity));
            }
            return true;
        }
        return false;
    }
}
