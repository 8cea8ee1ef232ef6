/*
 * Shows a NORMAL-priority, bottom-aligned menu of string items with one preselected entry. The
 * menu is built with MenuBuilder only when the queue shows this controller.
 */
package com.xiaomi.xiaoailite.widgets.dialog.queue;

import android.app.Activity;
import android.app.Dialog;

import com.blankj.utilcode.util.CollectionUtils;
import com.xiaomi.xiaoailite.widgets.dialog.MenuDialog.MenuBuilder;
import com.xiaomi.xiaoailite.widgets.dialog.MenuDialog.OnMenuActionListener;

import java.util.List;

public class ItemListController extends ActivityDialogController<Activity> {
    private final List<String> items;
    private final int selection;
    private final OnMenuActionListener listener;

    public ItemListController(final Activity activity, final List<String> items, final int selection, final OnMenuActionListener listener) {
        super(activity);
        this.items = items;
        this.selection = selection;
        this.listener = listener;
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        // Null or empty items, or a null listener, make this return null.
        // ActivityDialogController.show then dismisses the controller and moves on instead of
        // showing anything.
        if (!CollectionUtils.isEmpty(items) && listener != null) {
            MenuBuilder builder = new MenuBuilder(activity);
            builder.setBottomAlign(true);
            builder.setMenuItems(items);
            builder.setOnItemClickListener(listener);
            // The selection index is passed to MenuBuilder as given, with no range check here.
            builder.setSelection(selection);
            return builder.create();
        }

        return null;
    }

    @Override
    protected Priority getPriority() {
        // NORMAL has order 3, so this waits behind IMMEDIATE, IMPORTANT and HIGH entries.
        return Priority.NORMAL;
    }
}
