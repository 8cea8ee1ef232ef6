/*
 * Two-button controller that asks for the privacy agreement at IMPORTANT priority. Its confirm
 * listener records the agreement through GuidePrivacyUtils, and its cancel listener is null. The
 * title, message and agree text come from string resources.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.content.res.Resources;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;
import com.xiaomi.xiaoailite.widgets.dialog.queue.TwoButtonController;

/**
 * Asks for the privacy agreement before a function that needs it; agreeing stores it
 * (GuidePrivacyUtils.setPrivacyAgree), cancelling leaves it unset.
 */
public class PrivacyDialog extends TwoButtonController {

    public PrivacyDialog(Activity activity) {
        // The lambda uses no constructor argument, so it can go straight to the super constructor
        // instead of being assigned to the field afterwards.
        super(activity, v -> GuidePrivacyUtils.setPrivacyAgree(true), null);
    }

    @Override
    protected Priority getPriority() {
        return Priority.IMPORTANT;
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.privacy_dialog_title);
    }

    @Override
    public String getMessage(Resources resources) {
        return resources.getString(R.string.privacy_dialog_message);
    }

    @Override
    public String getConfirmButtonText(Resources resources) {
        return resources.getString(R.string.privacy_dialog_agree);
    }
}
