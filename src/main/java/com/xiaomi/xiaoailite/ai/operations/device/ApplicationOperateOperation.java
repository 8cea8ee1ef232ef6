/*
 * Carries out an application instruction whose payload is an Application.Operate. The constructor
 * takes the operation and its app list from the payload, and onProcess branches on the operation:
 * OPEN launches the first listed app, CLOSE kills every listed app. When a launch is blocked on
 * Android Q or later, showTip puts a message into the session's toast card and TTS operation
 * instead. Every path returns STATE_SUCCESS, so BaseOperation reports the operation as done as
 * soon as onProcess returns.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.os.Build;
import android.provider.Settings;

import com.xiaomi.ai.api.Application;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.appcontrol.AppLaunchHelper;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager;
import com.xiaomi.xiaoailite.application.utils.AppStatusUtils;
import com.xiaomi.xiaoailite.application.utils.AppUtils;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.List;

public class ApplicationOperateOperation extends BaseOperation {
    private static final String TAG = "ApplicationOperateOpera";
    private List<Template.AndroidApp> apps;
    private Application.Operate operate;

    public ApplicationOperateOperation(SessionTransaction sessionTransaction, Instruction instruction) {
        super(sessionTransaction, instruction);
        // The cast assumes the payload is an Application.Operate; any other payload type throws
        // ClassCastException here. With a null payload, apps stays null.
        this.operate = (Application.Operate) instruction.getPayload();
        Application.Operate currentOperate = this.operate;
        if (currentOperate != null) {
            this.apps = currentOperate.getApps();
        }
    }

    /**
     * Overwrites the text of the toast card and the local TTS text already in the session, so the
     * user sees and hears the same message. Either one is skipped when the session has none. The
     * casts assume the TYPE_TOAST card is a ToastCard and the "TYPE_TTS" operation is a
     * TtsOperation.
     */
    private void showTip(int tipResId) {
        String tipText = VAApplication.getContext().getString(tipResId);
        BaseCard card = this.session.getCard(BaseCard.TYPE_TOAST);
        if (card != null) {
            ((ToastCard) card).setText(tipText);
        }
        BaseOperation operation = this.session.getOperation("TYPE_TTS");
        if (operation != null) {
            ((TtsOperation) operation).setLocalRequireTtsText(tipText);
        }
    }

    @Override
    protected BaseOperation.State onProcess() {
        Application.Operate currentOperate = this.operate;
        // A missing payload or operation counts as success and nothing is done.
        Application.ApplicationOp operation = currentOperate != null ? currentOperate.getOperation() : null;
        if (operation == null) {
            return BaseOperation.State.STATE_SUCCESS;
        }
        switch (operation) {
            case OPEN:
                // All three must hold to block the launch. Example: Android 10, app in the
                // background, overlay permission not granted gives the tip and no launch. If any
                // one is false, the app is launched.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !AppStatusUtils.isAppForeground() && !Settings.canDrawOverlays(VAApplication.getContext())) {
                    showTip(R.string.background_operation_tip);
                } else {
                    FloatManager.getInstance().resetWindow();
                    // Only the first app is launched, even when the list holds several; a null
                    // first entry launches nothing.
                    if (ListUtils.size(this.apps) > 0) {
                        Template.AndroidApp androidApp = this.apps.get(0);
                        if (androidApp != null) {
                            AppLaunchHelper.getInstance().launchApp(androidApp.getPkgName(), true);
                        }
                    }
                }
                return BaseOperation.State.STATE_SUCCESS;
            case CLOSE:
                if (ListUtils.size(this.apps) > 0) {
                    // Unlike OPEN, every non-null entry is killed by package name, and null
                    // entries are skipped.
                    for (Template.AndroidApp next : this.apps) {
                        if (next != null) {
                            Logger2.logDebug(TAG, "kill music app : " + next.getPkgName());
                            AppUtils.killAppByPkgName(VAApplication.getContext(), next.getPkgName());
                        }
                    }
                }
                return BaseOperation.State.STATE_SUCCESS;
            // Other operations are accepted as success without any action.
            default:
                return BaseOperation.State.STATE_SUCCESS;
        }
    }
}
