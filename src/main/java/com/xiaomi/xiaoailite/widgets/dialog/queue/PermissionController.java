/*
 * Runs a runtime permission request as a queue entry at IMPORTANT priority, so it waits its turn
 * like a dialog. When shown, it asks PermissionUtils for the stored permissions, passes the result
 * to the caller's FullCallback and then dismisses itself. That dismissal removes it from the queue
 * and lets the next entry show.
 */
package com.xiaomi.xiaoailite.widgets.dialog.queue;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

public class PermissionController extends QueuedDialog {
    private String[] permissions;
    private PermissionUtils.FullCallback callback;

    public PermissionController(String[] permissions, PermissionUtils.FullCallback callback) {
        this.permissions = permissions;
        this.callback = callback;
    }

    @Override
    protected void show() {
        // An entry already marked dismissed requests nothing, but still calls dismiss() so the
        // queue moves on.
        if (canShow()) {
            PermissionUtils.permission(permissions)
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
                            // The caller's callback runs before dismiss(), while this entry is
                            // still in the queue. A null callback is skipped.
                            if (PermissionController.this.callback != null) {
                                PermissionController.this.callback.onDenied(permissionsDenied, permissionsDeniedForever);
                            }
                            PermissionController.this.dismiss();
                        }

                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            if (PermissionController.this.callback != null) {
                                PermissionController.this.callback.onGranted(permissionsGranted);
                            }
                            PermissionController.this.dismiss();
                        }
                    })
                    .request();
        } else {
            dismiss();
        }
    }

    /**
     * Returns the stored array itself. DialogQueue.hasPermissionDialog compares it element by
     * element.
     */
    public String[] getPermissions() {
        return permissions;
    }

    @Override
    protected Priority getPriority() {
        // IMPORTANT has order 1, so only IMMEDIATE entries go ahead of it.
        return Priority.IMPORTANT;
    }
}
