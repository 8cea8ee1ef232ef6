/*
 * Uses the same agreement flow as PrivacyDialog but at HIGH priority and with the tips message.
 * Confirm records the agreement through GuidePrivacyUtils, and cancel has no listener. The title
 * and agree text are the ones PrivacyDialog uses.
 */
package com.xiaomi.xiaoailite.ui.dialog.privacy;

import android.app.Activity;
import android.content.res.Resources;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;
import com.xiaomi.xiaoailite.widgets.dialog.queue.TwoButtonController;

/**
 * Opened from the home screen's privacy tips bar: agreeing stores the agreement, which hides the
 * bar (HideTipsEvent).
 */
public class PrivacyTipsDialog extends TwoButtonController {

    public PrivacyTipsDialog(Activity activity) {
        // Passing true marks the agreement as given; nothing here records a refusal.
        super(activity, v -> GuidePrivacyUtils.setPrivacyAgree(true), null);
    }

    @Override
    protected Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.privacy_dialog_title);
    }

    @Override
    public String getMessage(Resources resources) {
        return resources.getString(R.string.privacy_tips_dialog_message);
    }

    @Override
    public String getConfirmButtonText(Resources resources) {
        return resources.getString(R.string.privacy_dialog_agree);
    }
}
