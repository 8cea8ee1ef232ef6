/*
 * Queues a high-priority two-button prompt whose message comes from a string resource and whose
 * title is null. Only the confirm listener is supplied by the caller, and it may be null.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;
import com.xiaomi.xiaoailite.widgets.dialog.queue.TwoButtonController;

/**
 * 功能不支持、需要升级的提示对话框
 */
public class HighPriorityUpdateDialogController extends TwoButtonController {


    public HighPriorityUpdateDialogController(@NonNull Activity activity,
                                       @Nullable View.OnClickListener confirmListener) {
        // The third argument, the cancel listener, is always null, so only the confirm button
        // carries caller behaviour.
        super(activity, confirmListener, null);
    }

    @Override
    protected Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    public String getTitle(Resources res) {
        // Returns null rather than the empty string that RemoveToneConfirmDialogController
        // returns.
        return null;
    }

    @Override
    public String getMessage(Resources res) {
        return res.getString(R.string.function_not_supported_need_update);
    }
}
