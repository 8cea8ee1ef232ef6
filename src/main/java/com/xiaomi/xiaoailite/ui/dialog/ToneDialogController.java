/*
 * Queues a controller at IMMEDIATE priority that shows a ScanLanguageSelectDialog in the no-frame
 * style. The caller's confirm listener is handed to that dialog.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ui.dialog2.ScanLanguageSelectDialog;
import com.xiaomi.xiaoailite.ui.dialog2.ScanLanguageSelectDialog.OnConfirmListener;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

public class ToneDialogController extends ActivityDialogController<Activity> {

    private final OnConfirmListener listener;

    public ToneDialogController(@NonNull Activity activity, OnConfirmListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected Priority getPriority() {
        // IMMEDIATE is the strongest priority used in these controllers, above HIGH and LOW.
        return Priority.IMMEDIATE;
    }

    @Override
    protected Dialog createDialog(@NonNull Activity activity) {
        // The listener is passed through unchanged; the constructor does not mark it non-null.
        return new ScanLanguageSelectDialog(activity, listener, R.style.Dialog_NoFrame);
    }
}
