/*
 * Launches the app or page described by a Launcher.LaunchApp payload. The constructor parses the
 * payload into LaunchAppInfo. When the URI has the xiaoailite scheme and the /upgrade path, the
 * constructor also adds a toast card operation and a speak operation to the session, saying
 * whether a newer app version exists. onProcess later launches the target in most cases. On
 * Android Q and above, when the app is in the background, the target is a third-party app and
 * overlay permission is missing, it shows a background-restriction tip instead.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.ai.api.Launcher;
import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.bean.LaunchAppInfo;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.operations.payload.InstructionFactory;
import com.xiaomi.xiaoailite.application.update2.UpdateManager;
import com.xiaomi.xiaoailite.application.utils.AppStatusUtils;

/**
 * 拉起App的指令操作类
 *
 */
public class LaunchAppOperation extends BaseOperation {
    /**
     * May be null after parsing; onProcess then skips both launch and tip.
     */
    private LaunchAppInfo launchInfo;

    public LaunchAppOperation(SessionTransaction session, Instruction instruction) {
        super(session, instruction);
        launchInfo = LaunchAppInfo.parse((Launcher.LaunchApp) this.instruction.getPayload());
        // Runs during construction, so the upgrade toast and speech are queued before onProcess is
        // ever called.
        handleUpgradeUri(launchInfo);
    }

    /**
     * Only updates outputs the session already holds; missing ones are skipped.
     */
    private void showTip(int id) {
        String tipStr = VAApplication.getContext().getString(id);
        BaseCard card = session.getCard(BaseCard.TYPE_TOAST);
        if (card != null) {
            ((ToastCard) card).setText(tipStr);
        }

        BaseOperation tts = session.getOperation("TYPE_TTS");
        if (null != tts) {
            ((TtsOperation) tts).setLocalRequireTtsText(tipStr);
        }
    }

    private void handleUpgradeUri(LaunchAppInfo info) {
        if (info == null) {
            return;
        }

        Uri uri = info.getUri();
        if (uri == null) {
            return;
        }

        if ("xiaoailite".equals(uri.getScheme())
                && "/upgrade".equals(uri.getPath())) {
            registerOperation();
        }
    }

    private void registerOperation() {
        // The same text, chosen by hasNewVersion, feeds both the toast card and the speech.
        String toastText = StringUtils.getString(UpdateManager.getInstance().hasNewVersion()
                ? R.string.app_version_can_upgrade : R.string.app_version_is_newest);
        ToastCard toast = new ToastCard(toastText);
        // Both new instructions reuse this operation's dialogId, and the speech also reuses its
        // instruction id, which ties them to the current dialog.
        Instruction<Template.Toast> ins = InstructionFactory.generateToastInstruction(dialogId, toastText, "", null);
        CardOperation showToastOp = new CardOperation(session, ins, toast);
        session.addOperation(showToastOp);

        Instruction<SpeechSynthesizer.Speak> speakIns = InstructionFactory.generateSpeakInstruction(toastText,
                getInstructionId(), dialogId);
        TtsOperation tts = new TtsOperation(session, speakIns);
        session.addOperation(tts);
    }

    @Override
    protected State onProcess() {
        if (null != launchInfo) {
            boolean isAboveAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
            // canDrawOverlays only exists from API 23, so it is only called there. Below that,
            // hasOverlay is false, but isAboveAndroidQ is false too, so the launch still happens.
            boolean hasOverlay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(VAApplication.getContext());
            // All four conditions must hold to block the launch. For example, on Q with the app in
            // the background and a third-party target, granting overlay permission lets the launch
            // proceed.
            if (isAboveAndroidQ &&
                    !AppStatusUtils.isAppForeground() &&
                    launchInfo.needLaunchThirdApp() &&
                    !hasOverlay) {
                //Android Q 后台限制提示
                showTip(R.string.background_operation_tip);
            } else {
                launchInfo.launch(true);
            }
        }

        // Both branches return the base class result.
        return super.onProcess();
    }
}
