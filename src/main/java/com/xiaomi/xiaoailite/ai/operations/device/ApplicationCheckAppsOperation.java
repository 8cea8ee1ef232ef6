/*
 * Checks each app listed in the instruction payload for a minimum installed version and, where
 * asked, for whether it is currently running, then reports mismatches back as a silent event.
 * registerOperation first collects the package part of every running process name, then builds one
 * CheckAppFailedItem per non-null requested app into the shared failedItems list and returns
 * whether every check passed. onProcess ends with success when the checks pass and sends nothing.
 * Otherwise runProcess wraps failedItems and a request-type context into a CheckAppsFailed event,
 * which is sent asynchronously, and the operation ends with failure.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.app.ActivityManager;

import com.blankj.utilcode.util.AppUtils;
import com.xiaomi.ai.api.Application;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Context;
import com.xiaomi.ai.api.common.Event;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.appcontrol.AppLaunchHelper;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.auth.RequestContextHelper;
import com.xiaomi.xiaoailite.ai.request2.EventRequestParam;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ApplicationCheckAppsOperation extends BaseOperation {
    private static final String TAG = "ApplicationCheckAppsOperation";

    /**
     * Gets one entry per non-null requested app, including apps that passed, and runProcess reads
     * it; nothing here clears it, so a second registerOperation call appends to the earlier
     * entries.
     */
    private List<Application.CheckAppFailedItem> failedItems = new ArrayList<>();

    public ApplicationCheckAppsOperation(SessionTransaction session, Instruction instruction) {
        super(session, instruction);
    }

    /**
     * Returns true when nothing can be checked: no ActivityManager, no instruction, or no payload
     * or app list. Returns false if any directly checked app is below its minimum version or any
     * present launched expectation differs from the running state.
     */
    private boolean registerOperation() {
        ActivityManager activityManager = (ActivityManager)
                VAApplication.getContext().getSystemService("activity");
        if (activityManager == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        HashSet<String> runningProcesses = new HashSet<>();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                if (runningAppProcessInfo == null || runningAppProcessInfo.processName == null) {
                    continue;
                }
                // Secondary processes are named "package:suffix", so for example "com.a.b:push" is
                // recorded as "com.a.b".
                String[] processList = runningAppProcessInfo.processName.split(":");
                if (processList != null && processList.length > 0) {
                    runningProcesses.add(processList[0]);
                }
            }
        }

        if (instruction == null) {
            return true;
        }

        Application.CheckApps checkApps = (Application.CheckApps) instruction.getPayload();

        if (checkApps == null || checkApps.getApps() == null) {
            return true;
        }

        boolean checkSuccess = true;
        for (Application.CheckAppItem app : checkApps.getApps()) {
            if (app == null) {
                continue;
            }
            Application.CheckAppFailedItem failedItem = new Application.CheckAppFailedItem();
            // AppUtils returns -1 when the package is not installed, so a missing app fails any
            // minimum version above -1.
            int version = AppUtils.getAppVersionCode(app.getPkgName());

            // For a package mapped to another name, only the target's presence is checked; if the
            // target is installed, the requested minimum is echoed as the current version, and
            // this branch never clears checkSuccess.
            if (AppLaunchHelper.getInstance().needExchangePackageName(app.getPkgName())) {
                // 包名需要替换时，检查替换后的包名
                int versionCode = AppUtils.getAppVersionCode(AppLaunchHelper.getInstance().getTargetPackageName(app.getPkgName()));
                if (versionCode == -1) {
                    failedItem.setCurVersion(-1);
                } else {
                    // 如果检测异包名的,默认用户传进来的最小版本是对的,然后透传回去
                    failedItem.setCurVersion(app.getMinVersion());
                    version = app.getMinVersion();
                }
            } else {
                // Example: installed 120 with minimum 130 fails and reports curVersion 120;
                // installed 130 passes.
                if (version < app.getMinVersion()) {
                    checkSuccess = false;
                }
                failedItem.setCurVersion(version);
            }

            failedItem.setPkgName(app.getPkgName());

            // The launched check only runs when the optional flag is present; otherwise the item
            // carries no launched value.
            if (app.isLaunched() != null && app.isLaunched().isPresent()) {
                if (app.isLaunched().get() != runningProcesses.contains(app.getPkgName())) {
                    checkSuccess = false;
                }
                // The reported flag also requires CommonUtils to see the app as installed, so it
                // can be false even for a process name that is in the running set.
                failedItem.setLaunched(runningProcesses.contains(app.getPkgName()) && CommonUtils.isAppInstalled(app.getPkgName()));
            }

            failedItems.add(failedItem);
        }

        return checkSuccess;
    }

    private Event<Application.CheckAppsFailed> runProcess() {
        List<Context> contexts = new ArrayList<>();

        RequestContextHelper.RequestParams requestParams = new RequestContextHelper.RequestParams();
        requestParams.ttsDisabled = session.isDisableTts();
        // The request-type context carries the session's TTS-disabled setting; if it comes back
        // null, the event is built with an empty context list.
        Context requestType = RequestContextHelper.createRequestTypeContext(requestParams);

        if (requestType != null) {
            contexts.add(requestType);
        }

        return APIUtils.buildEvent(new Application.CheckAppsFailed(failedItems), contexts);
    }

    @Override
    protected State onProcess() {
        if (registerOperation()) {
            Logger2.logDebug(TAG, "onProcess SUCCESS");
            return State.STATE_SUCCESS;
        }
        Logger2.logDebug(TAG, "onProcess FAIL");
        Event<Application.CheckAppsFailed> checkAppsFailedEvent = runProcess();

        if (checkAppsFailedEvent != null) {
            // The event is sent silently with query origin "AutoOpenMic" and carries the session's
            // query text and TTS setting.
            EventRequestParam param = (new EventRequestParam.Builder()).setQueryOrigin("AutoOpenMic")
                    .setEvent(checkAppsFailedEvent)
                    .setSilent(true)
                    .setQuery(session.getQueryText())
                    .setDisableTts(session.isDisableTts())
                    .build();

            AIRequestController.getInstance().startEventAsync(param);
        }

        // Failure is returned straight after the async request starts; the request's outcome is
        // not awaited.
        return State.STATE_FAIL;
    }
}
