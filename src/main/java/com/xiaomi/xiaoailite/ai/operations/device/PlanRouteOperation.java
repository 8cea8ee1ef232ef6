/*
 * Handles a route-planning instruction by passing it to a third-party map app. When location
 * services are off, it queues a location dialog over the top activity if there is one, shows a
 * toast, and returns the base result. Otherwise it brings the requested map package to the front
 * and sends a navigation request built from the payload's start and end points. Other instructions
 * go straight to the base onProcess.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.app.Activity;

import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.ai.api.Maps;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.thirdparty.a.AutoNaviControl;
import com.xiaomi.xiaoailite.ai.thirdparty.a.MapUtil;
import com.xiaomi.xiaoailite.ai.thirdparty.a.NaviRequest;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.ui.dialog.LocationPermissionDialog;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;

/**
 * 第三方地图导航相关operation
 */
public class PlanRouteOperation extends BaseOperation {

    public PlanRouteOperation(SessionTransaction transaction, Instruction inst) {
        super(transaction, inst);
    }

    @Override
    protected State onProcess() {
        String fullName = instruction.getFullName();

        switch (fullName) {
            case "Map.PlanRoute":
                if (!CommonUtils.isLocationEnable()) {
                    Activity activity = ActivityUtils.getTopActivity();
                    if (activity != null) {
                        LocationPermissionDialog dialog = new LocationPermissionDialog(activity);
                        DialogManager.getInstance().askForShow(dialog);
                    }
                    ToastUtils2.showLong(R.string.dialog_gps_msg);
                    return super.onProcess();
                } else {
                    // Any exception while building or sending the request is printed and not
                    // reported, and control then reaches the base onProcess just as it does after
                    // a successful send.
                    try {
                        Maps.PlanRoute planRoute = (Maps.PlanRoute) instruction.getPayload();
                        String pkg = planRoute.getPkgName();
                        // Brings the map app named in the payload to the front before the
                        // navigation command is sent.
                        MapUtil.pushAppToFront(VAApplication.getContext(), pkg);
                        Maps.Poi fromPoi = planRoute.getStartPoi();
                        Maps.Poi toPoi = planRoute.getEndPoi();
                        NaviRequest naviRequest = new NaviRequest();
                        // The request takes its name from the destination point; its request mode
                        // is the display page's id and its type is the trip mode.
                        naviRequest.setName(toPoi.getName());
                        naviRequest.setStartPoi(fromPoi);
                        naviRequest.setEndPoi(toPoi);
                        naviRequest.setRequestMode(planRoute.getMapDisplayPage().getId());
                        naviRequest.setType(planRoute.getTripMode());
                        new AutoNaviControl().startNavigateCommand(naviRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }

        return super.onProcess();
    }
}
