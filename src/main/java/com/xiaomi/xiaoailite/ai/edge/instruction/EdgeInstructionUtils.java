/*
 * Runs a spoken query through the on-device language understanding engine in offline mode and
 * turns the engine's answer into instructions the assistant can execute. produceInstructions
 * drives the flow: it wraps the query and confidence in JSON, builds a request environment marked
 * OFFLINE, asks the engine for an intention, tags that intention with the request id, then asks
 * the engine for an answer built from it. Each step catches its own exceptions and hands back null
 * or an empty value, so a failure at any stage ends the chain with a null result instead of a
 * thrown error. createAppsJson stands apart from this flow.
 */
package com.xiaomi.xiaoailite.ai.edge.instruction;

import android.content.Context;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.ai.api.Nlp;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.api.common.InstructionHeader;
import com.xiaomi.ai.domain.mobileapp.common.BaseAppItem;
import com.xiaomi.ai.edge.EdgeNluFacade;
import com.xiaomi.ai.edge.common.model.EdgeNetworkType;
import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;
import com.xiaomi.ai.edge.common.model.FullEdgeRequestEnv;
import com.xiaomi.ai.edge.model.EdgeAnswerResultV3;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.common.DeviceChecks;
import com.xiaomi.xiaoailite.ai.operations.payload.InstructionFactory;
import com.xiaomi.xiaoailite.ai.operations.payload.JsAuxiliaryIntention;
import com.xiaomi.xiaoailite.ai.phone.DialogState;
import com.xiaomi.xiaoailite.ai.phone.PhoneCallUtils;
import com.xiaomi.xiaoailite.application.utils.AppUtils;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EdgeInstructionUtils {

    private static final String LOG_TAG = "EdgeInstructionUtils";

    /**
     * Builds {"apps":[{"display_name":…,"package_name":…},…]} from the app items. A null or empty
     * list gives null, and an item whose put fails is skipped while the others are kept.
     */
    public static JSONObject createAppsJson(List<BaseAppItem> pkgList) {
        if (ObjectUtils.isEmpty(pkgList)) {
            return null;
        }

        JSONArray appsJson = new JSONArray();
        for (BaseAppItem item : pkgList) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("display_name", item.getDisplayName());
                obj.put("package_name", item.getPackageName());
                appsJson.put(obj);
            } catch (JSONException ignore) {
            }
        }
        // Null is returned past this block only when wrapping the array fails, which is logged.
        try {
            JSONObject appsExtraJson = new JSONObject();
            appsExtraJson.put("apps", appsJson);
            return appsExtraJson;
        } catch (JSONException e) {
            Logger2.d(LOG_TAG, "createAppsJson exception: " + e.toString());
        }

        return null;
    }

    /**
     * Any exception partway through is logged and the partly filled environment is still returned,
     * so fields after the failing step keep their defaults. The request id is left null here.
     */
    public static FullEdgeRequestEnv createEdgeRequestEnv(Context context, EdgeNetworkType type) {
        FullEdgeRequestEnv fullEdgeRequestEnv = new FullEdgeRequestEnv();
        try {
            fullEdgeRequestEnv.setAppId("YOUR_AIVS_APP_ID");
            fullEdgeRequestEnv.setAppName("com.xiaomi.xiaoailite");
            fullEdgeRequestEnv.setDeviceId(AppUtils.getDeviceId(context));
            fullEdgeRequestEnv.setRequestId(null);
            fullEdgeRequestEnv.setTimestamp(System.currentTimeMillis());
            fullEdgeRequestEnv.setUserAgent(CommonUtils.getVoiceAssistUserAgent());
            // Privacy consent is set to true whatever the caller passes.
            fullEdgeRequestEnv.getContext().setUserAllowPrivacy(true);
            fullEdgeRequestEnv.getDevice().setNetworkType(type);
            // The Bluetooth model is set only while a Bluetooth device is connected; otherwise
            // current models are left untouched.
            if (DeviceChecks.hasConnectedBTDevices()) {
                fullEdgeRequestEnv.setCurrentModels(new String[] { "BLUE_TOOTH" });
            }
            // The default SIM card is selected only when the phone does not support choosing a
            // card.
            fullEdgeRequestEnv.setSelectDefaultCard(!PhoneCallUtils.isSupportSelectSimCard());
            List<Instruction> lastInstructionList = DialogState.getInstance().getLastInstructions();
            if (ObjectUtils.isNotEmpty(lastInstructionList)) {
                // Each instruction from the previous dialog turn is passed, in list order, to the
                // same context setter.
                for (Instruction instruction : lastInstructionList) {
                    Logger2.d(LOG_TAG, "createEdgeRequestEnv : setLastInstruction: " + instruction.getFullName());
                    fullEdgeRequestEnv.getContext().setLastAuxiliaryIntentionOfPhone(instruction);
                }
            }
        } catch (Exception e) {
            Logger2.e(LOG_TAG, "createEdgeRequestEnv Exception ", e);
        }
        return fullEdgeRequestEnv;
    }

    /**
     * Never returns null: if a put fails, the half-filled object is swapped for an empty one. For
     * example, a NaN or infinite confidence makes org.json reject the double, so the result is {}.
     */
    public static JSONObject createQueryJson(String query, double confidence) {
        JSONObject queryJson = new JSONObject();
        try {
            queryJson.put("query", query);
            queryJson.put("confidence", confidence);
        } catch (Exception e) {
            Logger2.d(LOG_TAG, "createQueryJson exception: " + e.toString());
            queryJson = new JSONObject();
        }
        return queryJson;
    }

    /**
     * Catches Throwable, so errors as well as exceptions from the engine become a null return.
     */
    public static JSONObject edgeSolveIntention(JSONObject queryJson, EdgeRequestEnv edgeRequestEnv) {
        try {
            return EdgeNluFacade.getInstance().solveIntention(queryJson, edgeRequestEnv);
        } catch (Throwable e) {
            Logger2.d(LOG_TAG, "edgeSolveIntention exception: " + e.toString());
        }
        return null;
    }

    /**
     * Only Exceptions are caught here, unlike edgeSolveIntention, which catches Throwable; any
     * exception gives null.
     */
    public static EdgeAnswerResultV3 getEdgeAnswerResult(JSONObject firstInput, List<Instruction> secondInput, EdgeRequestEnv env) {
        try {
            EdgeNluFacade instance = EdgeNluFacade.getInstance();
            return instance.solveAnswerV3(firstInput, secondInput, env);
        } catch (Exception e) {
            Logger2.e(LOG_TAG, "getEdgeAnswerResult Exception ", e);
            return null;
        }

    }

    /**
     * Returns null when the intention or answer is missing, the answer has no instructions, or
     * none of them is a usable auxiliary intention. Otherwise it returns two instructions: a copy
     * of the first auxiliary intention whose payload now carries the raw intention JSON, then an
     * instruction that exits continuous dialog.
     */
    public static List<Instruction> produceInstructions(String query, double confidence, String requestId) {
        final JSONObject queryJson = EdgeInstructionUtils.createQueryJson(query, confidence);

        // 给端上提供一个离线标志
        final FullEdgeRequestEnv edgeRequestEnv = EdgeInstructionUtils.createEdgeRequestEnv(VAApplication.getContext(),
                EdgeNetworkType.OFFLINE);

        // 理解离线语义,生成intention
        final JSONObject intentionJS = EdgeInstructionUtils.edgeSolveIntention(queryJson, edgeRequestEnv);

        if (DebugConfig.isDebugMode()) {
            Logger2.d(LOG_TAG, "intentionJS = " + intentionJS);
        }

        if (intentionJS == null) {
            return null;
        }

        try {
            // Puts the request id into the intention so the answer stage sees it; if this fails,
            // the answer is still requested without it.
            intentionJS.put("request_id", requestId);
        } catch (JSONException e) {
            //ignore
        }

        // Null second input: no prior instructions are given to the answer stage.
        final EdgeAnswerResultV3 answer = EdgeInstructionUtils.getEdgeAnswerResult(intentionJS, null, edgeRequestEnv);
        List<Instruction> instructions = answer == null ? null : answer.getEdgeRespInstructions();

        if (answer == null) {
            Logger2.d(LOG_TAG, "answer is null");
            return null;
        } else if (!ObjectUtils.isEmpty(instructions)) {
            final List<Instruction> list = new ArrayList<>();
            boolean include = false;
            for (Instruction instruction : instructions) {
                // Only the first Nlp.AuxiliaryIntention with a non-null payload is used. One with
                // a null payload is skipped and the search goes on, and the break stops at the
                // first match.
                if (instruction != null && "Nlp.AuxiliaryIntention".equals(instruction.getFullName())) {
                    Instruction instructionCopy = new Instruction<>();
                    // The copy shares the original header object; only the payload is replaced.
                    instructionCopy.setHeader((InstructionHeader) instruction.getHeader());
                    Nlp.AuxiliaryIntention auxiliaryIntention = (Nlp.AuxiliaryIntention) instruction.getPayload();

                    if (auxiliaryIntention == null) {
                        continue;
                    }
                    JsAuxiliaryIntention jsAuxiliaryIntention = new JsAuxiliaryIntention();
                    jsAuxiliaryIntention.setType(auxiliaryIntention.getType());
                    jsAuxiliaryIntention.setIntention(auxiliaryIntention.getIntention());
                    jsAuxiliaryIntention.setIntentionJS(intentionJS);

                    instructionCopy.setPayload(jsAuxiliaryIntention);
                    list.add(instructionCopy);
                    include = true;
                    break;
                }
            }

            // With no matching instruction the whole result is null, so the exit instruction is
            // never returned alone.
            if (!include) {
                return null;
            }

            // The exit instruction's id is the id produced from requestId with "1" appended, so
            // for a produced id "abc" it is "abc1".
            list.add(InstructionFactory.generateExitContinuousDialogInstruction(InstructionFactory.produceInstructionId(requestId) + "1", requestId));
            return list;
        } else {
            Logger2.d(LOG_TAG, "instructions is null");
            return null;
        }
    }

}
