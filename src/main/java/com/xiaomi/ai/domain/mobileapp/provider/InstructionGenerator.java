/*
 * Turns a mobile-app intention into the ordered list of client instructions plus the hint text to
 * speak. Each app shown becomes a display entry, install and launch checks and an open control.
 * The raw action is then mapped to an ApplicationOp, and one branch is chosen by that operation,
 * the number of apps and the foreground-package info. Branches chain instructions through
 * InstructionUtil so that speech, display and operate steps depend on a preceding check where one
 * exists. Every resulting instruction is stamped with the dialog id before the list and hint are
 * returned.
 */
package com.xiaomi.ai.domain.mobileapp.provider;

import com.google.gson.Gson;
import com.xiaomi.ai.api.Application;
import com.xiaomi.ai.api.SpeechRecognizer;
import com.xiaomi.ai.api.Sys;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.domain.mobileapp.common.MobileAppIntention;
import com.xiaomi.ai.domain.mobileapp.common.Prompt;
import com.xiaomi.ai.domain.mobileapp.util.InstructionUtil;
import com.xiaomi.ai.domain.mobileapp.util.Tool;
import com.xiaomi.ai.nlp.lattice.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.StringUtils;

/**
 * MobileApp Instruction生成类
 */
public class InstructionGenerator {
    private static final Gson gson = GsonUtils.getUnderScoreGson();

    public static final String EMPTY_STRING = "";
    /**
     * Display labels for app controls; only the OPEN label is read here.
     */
    public static final Map<String, String> actionLabels = new HashMap<String, String>() {
        {
            put("OPEN", "打开");
            put("DOWNLOAD", "下载");
        }
    };

    /**
     * Reading CAMERA_PACKAGE before its declaration works because a static final String with a
     * literal value is a compile-time constant and is inlined.
     */
    public static final Map<String, Integer> packageIndex = new HashMap<String, Integer>() {
        {
            put(CAMERA_PACKAGE, 0);
        }
    };

    public static final String CAMERA_PACKAGE = "com.android.camera";

    /**
     * Wraps one source URL into an image with a single source.
     */
    private static Template.Image buildImage(String source, String description) {
        List<Template.ImageSource> sources = new ArrayList<Template.ImageSource>();
        sources.add(new Template.ImageSource(source));
        return new Template.Image(description, sources);
    }

    /**
     * pkgAndIndex's key is treated as a package name compared with the intention's apps, and a
     * non-null appEntityList replaces the entities built from the intention in the open and
     * install branch.
     */
    public static Pair<List<Instruction>, String> getInstructionCommon(
            String dialogId,
            String depend,
            MobileAppIntention mobileAppIntention,
            Prompt prompt,
            Pair<String, Integer> pkgAndIndex,
            List<Template.AppEntity> appEntityList) {
        List<Template.AndroidApp> androidAppList = new ArrayList<>();
        List<Application.CheckAppItem> checkAppInfoListInstall = new ArrayList<>();
        List<Application.CheckAppItem> checkAppInfoListLaunched = new ArrayList<>();
        // Package names of the intention's apps, used by the close branch to see whether the given
        // package is among them.
        Set<String> pkgCheck = new HashSet<>();
        List<Template.AppEntity> appEntityListFinal = new ArrayList<>();
        List<Application.AppExtra> appExtraList = new ArrayList<>();
        // Every built control uses the OPEN code and label, whatever the intention's action.
        String actionLabel = actionLabels.get("OPEN");
        for (int i = 0; i < mobileAppIntention.getApps().size(); ++i) {
            MobileAppIntention.ShowApp app = mobileAppIntention.getApps().get(i);
            Template.Image image = buildImage(app.getIconUrl(), EMPTY_STRING);
            Template.AndroidApp androidApp = new Template.AndroidApp(app.getDisplayName(), app.getPackageName(), image);
            androidAppList.add(androidApp);
            checkAppInfoListInstall.add(new Application.CheckAppItem(app.getPackageName(), 0));
            // Launch-state checks, used in the close branch, whereas the install checks above are
            // used in the open branch.
            checkAppInfoListLaunched.add(new Application.CheckAppItem(app.getPackageName(), 0).setLaunched(true));
            Template.AppControl appControl = new Template.AppControl("OPEN", actionLabel);
            appEntityListFinal.add(new Template.AppEntity(androidApp, appControl));
            appExtraList.add(new Application.AppExtra(app.getPackageName()).setControl(appControl));
            pkgCheck.add(app.getPackageName());
        }

        Application.ApplicationOp intentionAction = PromptGenerator.parseIntentionAction(mobileAppIntention.getAction());
        // Compares the raw action string, separately from the parsed operation.
        boolean closeCurrent = "CLOSE_CURRENT".equals(mobileAppIntention.getAction());

        Application.CheckApps checkApps = new Application.CheckApps(checkAppInfoListLaunched);
        Application.CheckApps checkAppsInstall = new Application.CheckApps(checkAppInfoListInstall);
        Sys.CheckScreenUnlocked checkScreen = new Sys.CheckScreenUnlocked();
        Template.SetDisplayProperty setDisplayProperty = new Template.SetDisplayProperty().setDurationInMs(0);
        SpeechRecognizer.ExpectSpeech expectSpeech = new SpeechRecognizer.ExpectSpeech();
        Pair<List<Application.Hint>, Map<String, String>> hintsAndConf = PromptGenerator.genHints(prompt);

        List<Application.Hint> hints = hintsAndConf.getLeft();
        Map<String, String> hintMap = hintsAndConf.getRight();

        // Uses the parsed operation; the open and install branch replaces it with an OPEN
        // operation, so INSTALL intentions also send OPEN.
        Application.Operate operate = new Application.Operate(intentionAction, androidAppList, mobileAppIntention.getKeyword(), mobileAppIntention.isUseLocalApp(), hints);
        // Blank image used as the skill icon and for the app closed by CLOSE_CURRENT.
        Template.Image image = buildImage(EMPTY_STRING, EMPTY_STRING);
        Instruction checkInstallInstruction = InstructionUtil.buildInstruction(checkAppsInstall);
        String hint = EMPTY_STRING;
        List<MobileAppIntention.ShowApp> showApps = mobileAppIntention.getApps();
        List<Instruction> instructions = new ArrayList<>();
        if (intentionAction == Application.ApplicationOp.OPEN || intentionAction == Application.ApplicationOp.INSTALL) {
            operate = new Application.Operate(Application.ApplicationOp.OPEN, androidAppList, mobileAppIntention.getKeyword(), mobileAppIntention.isUseLocalApp(), hints);
            // Stays null for the camera, so the later steps in that case are added with a null
            // dependency.
            Instruction checkLockInstruction = null;
            Template.Application applications = new Template.Application().setSkillIcon(image);
            // Without a given entity list, extras come from the intention's apps; otherwise the
            // given list supplies both the shown entities and the extras.
            if (appEntityList == null) {
                operate.setAppExtras(appExtraList);
            } else {
                appEntityListFinal = appEntityList;
                List<Application.AppExtra> appExtraListSon = new ArrayList<>();
                for (int i = 0; i < appEntityList.size(); ++i) {
                    Template.AppEntity appEntityEntity = appEntityList.get(i);
                    appExtraListSon.add(new Application.AppExtra(appEntityEntity.getApp().getPkgName()).setControl(appEntityEntity.getControl()));
                }
                operate.setAppExtras(appExtraListSon);
            }

            applications.setApps(appEntityListFinal);
            // With one app the order is install check, screen-unlock check (except for the
            // camera), display property with zero duration, speak and toast, then operate, each
            // after the unlock check.
            if (showApps.size() == 1) {
                hint = Tool.getOrDefault(hintMap, Application.HintTag.EXECUTE.toString(), EMPTY_STRING);
                instructions.add(checkInstallInstruction);
                // the camera may be opened without unlocking the screen
                if (!StringUtils.equals(showApps.get(0).getPackageName(), CAMERA_PACKAGE)) {
                    checkLockInstruction = InstructionUtil.appendInstructionWithDepend(instructions, checkScreen, checkInstallInstruction);
                }

                InstructionUtil.appendInstructionWithDepend(instructions, setDisplayProperty, checkLockInstruction);
                Pair<Instruction, Instruction> speak = InstructionUtil.appendSpeakAndToastWithDepend(instructions, hint, hint, depend, checkLockInstruction);
                InstructionUtil.appendInstructionWithDepend(instructions, operate, checkLockInstruction);
            } else if (showApps.size() > 1) {
                hint = Tool.getOrDefault(hintMap, Application.HintTag.TOO_MANY.toString(), EMPTY_STRING);
                instructions.add(checkInstallInstruction);
                Pair<Instruction, Instruction> speak = InstructionUtil.appendSpeakAndToastWithDepend(instructions, hint, hint, depend, checkInstallInstruction);
                InstructionUtil.appendInstructionWithDepend(instructions, applications, checkInstallInstruction);
                InstructionUtil.appendInstructionWithDepend(instructions, expectSpeech, speak.getLeft());
            } else {
                hint = Tool.getOrDefault(hintMap, Application.HintTag.NOT_SUPPORTED.toString(), EMPTY_STRING);
                InstructionUtil.appendSpeakAndToastWithDepend(instructions, hint, hint, depend);
            }
        } else if (intentionAction == Application.ApplicationOp.CLOSE) {
            // For CLOSE_CURRENT with a known package, the hint is spoken and then that package is
            // closed directly, with an empty display name and no check.
            if (closeCurrent && pkgAndIndex != null) {
                hint = Tool.getOrDefault(hintMap, Application.HintTag.EXECUTE.toString(), EMPTY_STRING);
                InstructionUtil.appendSpeakAndToastWithDepend(instructions, hint, hint, depend);
                Template.AndroidApp androidApp = new Template.AndroidApp(EMPTY_STRING, pkgAndIndex.getKey(), image);
                List<Template.AndroidApp> androidApps = new ArrayList<>();
                androidApps.add(androidApp);
                Application.Operate operateExecute = new Application.Operate(Application.ApplicationOp.CLOSE, androidApps, mobileAppIntention.getKeyword(), mobileAppIntention.isUseLocalApp(), hints);
                Instruction operateInstruction = InstructionUtil.buildInstruction(operateExecute);
                instructions.add(operateInstruction);
            } else if (pkgAndIndex == null || !pkgCheck.contains(pkgAndIndex.getKey())) {
                if (showApps.size() >= 1) {
                    hint = Tool.getOrDefault(hintMap, Application.HintTag.EXECUTE.toString(), EMPTY_STRING);
                    Instruction checkInstruction = InstructionUtil.appendInstructionWithDepend(instructions, checkApps);
                    InstructionUtil.appendSpeakAndToastWithDepend(instructions, hint, hint, depend, checkInstruction);
                    InstructionUtil.appendInstructionWithDepend(instructions, operate, checkInstruction);
                } else {
                    hint = Tool.getOrDefault(hintMap, Application.HintTag.NOT_INSTALLED.toString(), EMPTY_STRING);
                    InstructionUtil.appendSpeakAndToastWithDepend(instructions, hint, hint, depend);
                }
            } else {
                hint = Tool.getOrDefault(hintMap, Application.HintTag.EXECUTE.toString(), EMPTY_STRING);
                InstructionUtil.appendSpeakAndToastWithDepend(instructions, hint, hint, depend);
                Instruction operateInstruction = InstructionUtil.buildInstruction(operate);
                instructions.add(operateInstruction);
            }
        } else {
            hint = Tool.getOrDefault(hintMap, Application.HintTag.EXECUTE.toString(), EMPTY_STRING);
            // The cast selects the overload that takes a single dependency and passes it as null.
            InstructionUtil.appendInstructionWithDepend(instructions, setDisplayProperty, (Instruction) null);
            InstructionUtil.appendSpeakAndToastWithDepend(instructions, hint, hint, depend);
        }
        // Applies the dialog id to every instruction built in whichever branch ran.
        InstructionUtil.setDialogForInstructions(instructions, dialogId);
        return Pair.of(instructions, hint);
    }
}
