/*
 * Checks an incoming intent action and, if it is accepted, starts speech recognition through
 * AIRequestController. An action is accepted only if it is non-empty, is one of three assistant
 * actions, and microphone permission is granted. If Bluetooth face-to-face translation is running,
 * a toast is shown instead. If the controller is not initialised, the request is deferred with
 * setAsrRequestWhenLaunch. Otherwise recognition starts on the main thread 500 ms later.
 */
package com.xiaomi.xiaoailite.ai.request.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.request2.BtSpeechRequestParam;
import com.xiaomi.xiaoailite.ai.translation.translationbluetooth.BluetoothFace2Fac2Lifecycle;
import com.xiaomi.xiaoailite.application.utils.Constants;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public final class AIActionUtils {
    public static final String QUICK_LAUNCHER_ACTION = "android.intent.action.QUICK_LAUNCHER";
    private static final String TAG = "AIActionUtils";

    /**
     * Every rejection is only logged or toasted, and the caller gets no result.
     */
    public static void handleAIAction(String action) {
        boolean awakeBackground;
        Logger2.logDebug(TAG, "handleAIAction: action = " + action);
        if (TextUtils.isEmpty(action)) {
            Logger2.logDebug(TAG, "handleAIAction: action is empty.");
        } else if (!isAIAction(action) || !PermissionUtils.isGranted(Constants.PermissionGroups.PERMISSIONS_MICROPHONE)) {
            Logger2.logError(TAG, "handleAIAction: action is error or no Permission");
        } else if (BluetoothFace2Fac2Lifecycle.running) {
            Logger2.logWarn(TAG, "handleAIAction: into face to face");
            ToastUtils.showShort(R.string.face_2_face_bluetooth_not_support);
        } else {
            // Any action other than VOICE_COMMAND counts as a background wake-up
            if ("android.intent.action.VOICE_COMMAND".equals(action)) {
                awakeBackground = false;
                action = "android.intent.action.VOICE_COMMAND";
            } else {
                awakeBackground = true;
                action = "VoiceButton";
            }
            if (!AIRequestController.getInstance().isInit()) {
                Logger2.logInfo(TAG, "AIRequestController not init.");
                // It returns without starting recognition here; the controller is instead flagged
                // to start it at launch.
                AIRequestController.getInstance().setAsrRequestWhenLaunch();
                return;
            }
            // The value is copied into a final local so the anonymous Consumer can capture it.
            final boolean fromBackground = awakeBackground;
            // By default, delay emits on RxJava's computation scheduler, so observeOn moves
            // startAsrAsync back to the main thread.
            Observable.just(action).delay(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String origin) {
                    Logger2.logInfo(AIActionUtils.TAG, "handleAIAction start asr");
                    BtSpeechRequestParam.Builder builder = new BtSpeechRequestParam.Builder();
                    String queryOrigin = "aiAwakeBackground";
                    // VOICE_COMMAND passes its own action string as the query origin; ASSIST or
                    // QUICK_LAUNCHER give "aiAwakeBackground".
                    if (!fromBackground) {
                        queryOrigin = origin;
                    }
                    builder.setQueryOrigin(queryOrigin);
                    AIRequestController.getInstance().startAsrAsync(builder.build());
                }
            });
        }
    }

    public static boolean isAIAction(String action) {
        // The match is exact and case-sensitive. A null action returns false because equals is
        // called on the literals.
        return "android.intent.action.ASSIST".equals(action) || "android.intent.action.VOICE_COMMAND".equals(action) || "android.intent.action.QUICK_LAUNCHER".equals(action);
    }
}
