/*
 * Defines the confirmation dialog for deleting all translation conversation data. The title and
 * message come from string resources, and the confirm and cancel listeners pass straight through
 * to the two-button base controller.
 */
package com.xiaomi.xiaoailite.ai.translation.app;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;
import com.xiaomi.xiaoailite.widgets.dialog.queue.TwoButtonController;

/**
 * 删除所有对话数据
 */
public class DeleteAllDialog extends TwoButtonController {

    public DeleteAllDialog(Activity activity, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        super(activity, confirmListener, cancelListener);
    }

    @Override
    protected Priority getPriority() {
        // This low priority is the value the dialog queue receives when it orders this dialog
        // against other queued dialogs.
        return Priority.LOW;
    }

    @Override
    public String getMessage(Resources res) {
        return res.getString(R.string.translation_delete_all_message);
    }

    @Override
    public String getTitle(Resources res) {
        return res.getString(R.string.translation_delete_all_title);
    }
}
