/*
 * Checks runtime permissions as one step of a voice session, with the session's "TYPE_TTS"
 * operation set as its dependence. onProcess first asks registerOperation whether the system
 * permission-request activity is already on top, and opens the MagicPermissionUtils check only
 * when it is not. On grant it speaks the message resource and, for the contact or call-phone
 * titles, starts contact listening and local model loading. On denial it passes the denied list to
 * checkDeniedForeverList. The operation reports success at once, without waiting for the user's
 * answer.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.LocalBroadcastHelper;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.nlp.loader.EdgeDataLoader;
import com.xiaomi.xiaoailite.widgets.permission.MagicPermissionUtils;

import java.util.List;

public class PermissionCheckOperation extends BaseOperation {
    private final String[] permissions;
    private int titleResId;
    private int rationaleResId;
    private int messageResId;
    private PermissionCallback permissionCallback;

    /**
     * This short form leaves titleResId and rationaleResId at 0, so the check runs with no title
     * or rationale resource.
     */
    public PermissionCheckOperation(SessionTransaction session, Instruction instruction,
                                    String[] permissions, int messageResId) {
        super(session, instruction);
        this.permissions = permissions;
        this.messageResId = messageResId;
        setDependenceOperation(session.getOperation("TYPE_TTS"), "true");
    }

    public PermissionCheckOperation(SessionTransaction transaction, Instruction instruction,
                                    String[] permissions, int titleResId, int rationaleResId, int messageResId) {
        super(transaction, instruction);
        this.permissions = permissions;
        this.titleResId = titleResId;
        this.rationaleResId = rationaleResId;
        this.messageResId = messageResId;
        setDependenceOperation(transaction.getOperation("TYPE_TTS"), "true");
    }

    /**
     * @return true if the system permission request activity is the top activity.
     */
    private boolean registerOperation() {
        try {
            Context context = VAApplication.getContext();
            // Asks the package manager which activity handles the platform's permission-request
            // action, so its class name can be compared with the top activity.
            Intent intent = new Intent("android.content.pm.action.REQUEST_PERMISSIONS");
            final ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent,
                    0);
            // If no activity handles the action, it counts as not on top and the permission dialog
            // is shown.
            if (resolveInfo == null) {
                return false;
            }
            final String resolveName = resolveInfo.activityInfo.name;
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the most recent task is fetched, because only its top activity is compared.
            @SuppressWarnings("deprecation")
            List<ActivityManager.RunningTaskInfo> runningTask = activityManager.getRunningTasks(1);
            if (runningTask != null && runningTask.size() > 0) {
                ActivityManager.RunningTaskInfo info = runningTask.get(0);
                String className = info.topActivity.getClassName();
                // A match by class name means the system request screen is already showing, so a
                // second request is not opened.
                if (resolveName != null && resolveName.equals(className)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    protected State onProcess() {
        boolean needToShowScreenDialog = !registerOperation();
        if (needToShowScreenDialog) {
            MagicPermissionUtils.checkPermissions(new MagicPermissionUtils.EmptyPermissionCallback() {
                @Override
                public void onDenied(List<String> deniedPermission, List<String> deniedForeverPermission) {
                    MagicPermissionUtils.checkDeniedForeverList(deniedPermission, PermissionCheckOperation.this.permissions);
                }

                @Override
                public void onGranted(List<String> grantedList) {
                    String tts = null;
                    // A messageResId of 0 means nothing is spoken after the grant.
                    if (messageResId > 0) {
                        tts = VAApplication.getContext().getString(messageResId);
                        LocalBroadcastHelper.sendTtsSpeakBroadcast(tts, tts);
                    }
                    // Resource ids are nonzero, so with the four-argument constructor (titleResId
                    // 0) this branch never runs.
                    if (titleResId == R.string.widget_permission_query_contact_title ||
                            titleResId == R.string.widget_permission_call_phone_title) {
                        EdgeDataLoader.getInstance().listenContact();

                        EdgeDataLoader.getInstance().initLocalNlpModelByData();
                    }
                }
            }, titleResId, rationaleResId, permissions);
        }
        // Success is returned right away; the grant and deny callbacks run later and never change
        // this operation's state.
        return State.STATE_SUCCESS;
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    public interface PermissionCallback {
        void onGranted(List<String> grantedList);

        void onDenied(List<String> deniedPermission, List<String> deniedForeverPermission);
    }
}
