/*
 * Forwards a Map.ExecuteDirective payload to the navigation app. It brings the app's package to
 * the front, then starts an AutoNaviControl with the directive. The constructor registers the
 * session's TTS operation as this operation's dependence with the value "true".
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import com.xiaomi.ai.api.Maps;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.thirdparty.a.AutoNaviControl;
import com.xiaomi.xiaoailite.ai.thirdparty.a.MapUtil;

/**
 * 对接高德地图app的操作类
 *
 */
public class MapNavigationOperation extends BaseOperation {
    public MapNavigationOperation(SessionTransaction session, final Instruction instruction) {
        super(session, instruction);
        BaseOperation dependenceOperation = this.session.getOperation("TYPE_TTS");
        setDependenceOperation(dependenceOperation, "true");
    }

    @Override
    protected State onProcess() {
        if ("Map.ExecuteDirective".equals(instruction.getFullName())) {
            Maps.ExecuteDirective executeDirective = (Maps.ExecuteDirective) instruction.getPayload();
            if (executeDirective != null) {
                Maps.MapDirective mapDirective = executeDirective.getDirective();

                // The app is raised before the directive is sent. A null payload, or another
                // instruction name, skips both steps.
                MapUtil.pushAppToFront(VAApplication.getContext(), "com.autonavi.minimap");

                AutoNaviControl autoNaviControl = new AutoNaviControl();
                autoNaviControl.startDirectiveCommand(mapDirective);
            }
        }
        return super.onProcess();
    }
}
