package com.xiaomi.xiaoailite.ai.operations.device;

import android.content.Context;

import com.xiaomi.ai.api.Application;
import com.xiaomi.ai.api.Common;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.milocation.GlobalLocationManager;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.application.utils.Constants;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.widgets.permission.MagicPermissionUtils;

import java.util.Arrays;
import java.util.List;

@kotlin.Metadata(bv = {1, 0, 3}, d1 = "\0(\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B#\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00060\u0005\u0012\u0006\u0010\u0007\u001a\u00020\u0006\u00a2\u0006\u0002\u0010\bJ\b\u0010\t\u001a\u00020\nH\u0002J\b\u0010\u000b\u001a\u00020\fH\u0014R\u000e\u0010\u0007\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\r", d2 = {"Lcom/xiaomi/xiaoailite/ai/operations/operation/ApplicationCheckAuthsOperation;",
        "Lcom/xiaomi/xiaoailite/ai/operations/operation/BaseOperation;", "session",
        "Lcom/xiaomi/xiaoailite/ai/engine/SessionTransaction;", "instruction", "Lcom/xiaomi/ai/api/common/Instruction;",
        "Lcom/xiaomi/ai/api/Application$CheckAuths;", "payload",
        "(Lcom/xiaomi/xiaoailite/ai/engine/SessionTransaction;Lcom/xiaomi/ai/api/common/Instruction;Lcom/xiaomi/ai/api/Application$CheckAuths;)V",
        "checkLocationPermission", "", "onProcess",
        "Lcom/xiaomi/xiaoailite/ai/operations/operation/BaseOperation$State;", "app_upgradeRelease"}, k = 1, mv = {1, 4,
        1})
public final class ApplicationCheckAuthsOperation extends BaseOperation {
    private final Application.CheckAuths payload;

    public ApplicationCheckAuthsOperation(SessionTransaction session, Instruction<Application.CheckAuths> instruction, Application.CheckAuths checkAuths) {
        super(session, instruction);
        this.payload = checkAuths;
    }

    private final void checkLocationPermission() {
        PermissionCallback permissionCallback = new PermissionCallback();
        String[] strArr = Constants.PermissionGroups.PERMISSIONS_LOCATION;
        MagicPermissionUtils.checkPermissions(permissionCallback, R.string.permission_location_title, R.string.permission_location_message, Arrays.copyOf(strArr, strArr.length));
    }

    @Override
    protected BaseOperation.State onProcess() {
        List<Common.MobileMIUI13DeviceAuthCode> voiceAssistantAuthCodes = this.payload.getVoiceAssistantAuthCodes();
        if (voiceAssistantAuthCodes != null) {
            for (Common.MobileMIUI13DeviceAuthCode mobileMIUI13DeviceAuthCode : voiceAssistantAuthCodes) {
                if (Common.MobileMIUI13DeviceAuthCode.LOCATION == mobileMIUI13DeviceAuthCode) {
                    checkLocationPermission();
                }
            }
        }
        return BaseOperation.State.STATE_SUCCESS;
    }

    @kotlin.Metadata(bv = {1, 0, 3}, d1 = "\0\u001d\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010 \n\u0002\u0010\u000e\n\u0002\b\u0004*\u0001\0\b\n\u0018\u00002\u00020\u0001J$\u0010\u0002\u001a\u00020\u00032\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00060\u00052\f\u0010\u0007\u001a\b\u0012\u0004\u0012\u00020\u00060\u0005H\u0016J\u0016\u0010\b\u001a\u00020\u00032\f\u0010\t\u001a\b\u0012\u0004\u0012\u00020\u00060\u0005H\u0016\u00a8\u0006\n", d2 = {"com/xiaomi/xiaoailite/ai/operations/operation/ApplicationCheckAuthsOperation$checkLocationPermission$1",
            "Lcom/xiaomi/xiaoailite/widgets/permission/MagicPermissionUtils$PermissionListenAdapter;", "onDenied", "",
            "permissionsDeniedForever", "", "", "permissionsDenied", "onGranted", "permissionsGranted",
            "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class PermissionCallback extends MagicPermissionUtils.EmptyPermissionCallback {

        @kotlin.Metadata(bv = {1, 0, 3}, d1 = "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
                "", "run"}, k = 3, mv = {1, 4, 1})
        static final class DeniedToastRunnable implements Runnable {
            public static final DeniedToastRunnable INSTANCE = new DeniedToastRunnable();

            DeniedToastRunnable() {
            }

            @Override
            public final void run() {
                ToastUtils2.showShort(R.string.permission_denied_tips);
            }
        }

        @kotlin.Metadata(bv = {1, 0, 3}, d1 = "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
                "", "run"}, k = 3, mv = {1, 4, 1})
        static final class GrantedToastRunnable implements Runnable {
            public static final GrantedToastRunnable INSTANCE = new GrantedToastRunnable();

            GrantedToastRunnable() {
            }

            @Override
            public final void run() {
                ToastUtils2.showShort(R.string.permission_granted_tips);
            }
        }

        PermissionCallback() {
        }

        @Override
        public void onDenied(List<String> list, List<String> list2) {
            String[] strArr = Constants.PermissionGroups.PERMISSIONS_LOCATION;
            MagicPermissionUtils.checkDeniedForeverList(list, Arrays.copyOf(strArr, strArr.length));
            HandlerUtils2.postDelayedOnUiThread((Runnable) DeniedToastRunnable.INSTANCE, 500L);
        }

        @Override
        public void onGranted(List<String> list) {
            GlobalLocationManager instance = GlobalLocationManager.INSTANCE;
            Context context = VAApplication.getContext();
            instance.requestCurrentLocation(context);
            HandlerUtils2.postDelayedOnUiThread((Runnable) GrantedToastRunnable.INSTANCE, 500L);
        }
    }
}
