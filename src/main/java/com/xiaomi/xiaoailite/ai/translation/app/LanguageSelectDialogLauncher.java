/*
 * Queues the language selection dialog through the activity dialog controller at immediate
 * priority and forwards the caller's confirm listener to it.
 */
package com.xiaomi.xiaoailite.ai.translation.app;

import android.app.Activity;
import android.app.Dialog;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

public class LanguageSelectDialogLauncher extends ActivityDialogController<Activity> {
    private final LanguageSelectDialog.DialogConfirmListener listener;

    public LanguageSelectDialogLauncher(Activity host, LanguageSelectDialog.DialogConfirmListener listener) {
        super(host);
        this.listener = listener;
    }

    @Override
    protected Dialog createDialog(Activity host) {
        // Each call builds a fresh dialog with the frameless style. Its lists are then seeded from
        // the stored languages, not from any earlier dialog.
        return new LanguageSelectDialog(host, listener, R.style.Dialog_NoFrame);
    }

    @Override
    protected Priority getPriority() {
        // This immediate priority is the value the dialog queue uses to order this dialog.
        return Priority.IMMEDIATE;
    }
}
