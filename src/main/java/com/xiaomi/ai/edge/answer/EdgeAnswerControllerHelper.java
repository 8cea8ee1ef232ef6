/*
 * Supports the answer controller with static methods and no fields. Two overloads pick the target
 * domain, one from a JSON action and one from a V3 instruction list. Other methods turn an answer
 * result's instructions JSON into Instruction objects and compare queries through the ASR fusion
 * strategy. obtainOnlineFinalAsr polls an EdgeRequestCallback for online ASR text and strips
 * trailing particles from it.
 */
package com.xiaomi.ai.edge.answer;

import com.xiaomi.ai.api.Nlp;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.domain.phonecall.PhonecallAppFacadeV3;
import com.xiaomi.ai.edge.common.model.EdgeAnswerResult;
import com.xiaomi.ai.edge.common.model.EdgeNetworkType;
import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;
import com.xiaomi.ai.edge.common.util.EdgeStringUtils;
import com.xiaomi.ai.edge.model.EdgeRequestCallback;
import com.xiaomi.ai.edge.strategy.AsrFusionStrategy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * edge answer controller helper
 *
 */
public class EdgeAnswerControllerHelper {

    /**
     * obtain online asr text
     *
     * @param intention
     *            domain, intention
     * @param query to check
     * @param env nlu environment
     * @param callback for obtain partial and final query
     * @return
     *           text
     */
    private static String obtainOnlineAsrText(JSONObject intention, String query, EdgeRequestEnv env, EdgeRequestCallback callback) {
        // Polling is skipped, returning null, when the intention or callback is null, when the
        // device is offline, or when the intention's domain is the phone call domain. env must be
        // non-null here.
        if (intention == null || callback == null) {
            return null;
        }

        if (env.getDevice().getNetworkType() == EdgeNetworkType.OFFLINE) {
            return null;
        }

        String domain = intention.optString("domain");

        if (PhonecallAppFacadeV3.getInstance().getDomain().equalsIgnoreCase(domain)) {
            return null;
        }

        // last counts elapsed time as the sum of sleep intervals up to 1000 ms. That is 30 steps
        // of 10 ms, then 140 steps of 5 ms, so at most 170 rounds, plus whatever time the
        // callbacks take. start is the wall-clock time when the current partial text first
        // appeared.
        String result = null;
        long start = 0;
        long last = 0;
        long duration = 1000;
        while (last < duration) {
            // A non-empty final text ends polling at once.
            String final_asr = callback.obtainOnlineFinalAsrText();
            if (!EdgeStringUtils.isEmpty(final_asr)) {
                return final_asr;
            }
            String partial_asr = callback.obtainOnlinePartialAsrText();
            // A partial text equal to the local query, ignoring case, ends polling at once. query
            // must be non-null here.
            if (query.equalsIgnoreCase(partial_asr)) {
                return partial_asr;
            }
            // When the partial text becomes empty, the last non-empty partial is returned if there
            // was one. Otherwise the method gives up with null once 300 ms of counted time have
            // passed.
            if (EdgeStringUtils.isEmpty(partial_asr)) {
                if (!EdgeStringUtils.isEmpty(result)) {
                    return result;
                }
                if (last >= 300) {
                    return null;
                }
            } else {
                // A partial that has stayed unchanged for more than 500 ms of wall-clock time is
                // accepted. A changed partial restarts that clock and becomes the candidate.
                if (partial_asr.equals(result)) {
                    // partial text has stayed the same long enough
                    if (System.currentTimeMillis() - start > duration / 2) {
                        return partial_asr;
                    }
                } else {
                    start = System.currentTimeMillis();
                    result = partial_asr;
                }
            }
            long interval;
            // Polls every 10 ms for the first 300 ms of counted time, then every 5 ms.
            if (last < 300) {
                interval = 10;
            } else {
                interval = 5;
            }
            last += interval;
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                // An interrupt restores the flag and stops polling, but the final read below still
                // happens.
                Thread.currentThread().interrupt();
                break;
            }
        }

        // time is up, take whatever the callback has now
        String final_asr = callback.obtainOnlineFinalAsrText();
        String partial_asr = callback.obtainOnlinePartialAsrText();
        String online_asr;
        // A non-empty final text is preferred; otherwise the partial text is returned, which may
        // be empty or null.
        if (!EdgeStringUtils.isEmpty(final_asr)) {
            online_asr = final_asr;
        } else {
            online_asr = partial_asr;
        }

        return online_asr;
    }

    /**
     * parse domain
     *
     * @param intention
     *            intention
     *
     * @param action
     *            action
     * @return
     *         domain
     */
    public static String parseDomain(JSONObject intention, JSONObject action) {
        // Looks in the action's answer object when present, otherwise in the action itself. A
        // non-empty action domain wins over the intention's domain, and when both are missing the
        // result is null.
        String domain0 = null;
        if (action != null) {
            JSONObject answer = action.optJSONObject("answer");
            answer = answer != null ? answer : action;
            domain0 = answer.optString("domain", null);
        }
        String domain1 = intention != null ? intention.optString("domain", null) : null;
        return EdgeStringUtils.isEmpty(domain0) ? domain1 : domain0;
    }

    /**
     * Parse domain for V3 protocol
     *
     * @param intention
     *            intention
     *
     * @param lst
     *            action
     * @return
     *         domain
     */
    public static String parseDomain(JSONObject intention, List<Instruction> lst) {
        // Only the first Nlp.AuxiliaryIntention with payload type PHONE matters; it selects the
        // phone call domain. Any other instruction is ignored, and otherwise the intention's
        // domain is used.
        String domain0 = null;
        if (lst != null && !lst.isEmpty()) {
            for (Instruction act : lst) {
                if (act.getFullName().equals("Nlp.AuxiliaryIntention")) {
                    Nlp.AuxiliaryIntention payload = (Nlp.AuxiliaryIntention) act.getPayload();
                    if (Nlp.IntentionType.PHONE.equals(payload.getType())) {
                        domain0 = PhonecallAppFacadeV3.getInstance().getDomain();
                        break;
                    }
                }
            }
        }
        String domain1 = intention != null ? intention.optString("domain", null) : null;
        return EdgeStringUtils.isEmpty(domain0) ? domain1 : domain0;
    }

    /**
     * check same query
     *
     * @param query1
     *            first query
     * @param query2
     *            second query
     * @return
     *         true if the queries are similar
     */
    public static boolean sameQuery(String query1, String query2) {
        // Similarity is decided entirely by the ASR fusion strategy's pair check.
        if (AsrFusionStrategy.getInstance().checkAsrPairSimilarIntervene(query1, query2)) {
            return true;
        }
        return false;
    }

    /**
     * extract instruction
     *
     * @param result
     *            answer result
     * @return result
     */
    public static List<Instruction> extractInstruction(EdgeAnswerResult result) {
        // A null result gives null. Otherwise the list is created first, so a missing instructions
        // array or an unreadable entry prints a stack trace and returns the instructions read so
        // far, possibly none.
        List<Instruction> lst = null;
        try {
            if (result != null) {
                lst = new ArrayList<>();
                JSONArray array = result.getEdgeRespJS().getJSONArray("instructions");
                for (int i = 0; i < array.length(); i++) {
                    lst.add(APIUtils.readInstruction(array.get(i).toString()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lst;
    }

    /**
     * obtain online final asr
     *
     * @param intention
     *            domain, intention
     * @param query to check
     * @param env nlu environment
     * @param callback for obtain partial and final query
     * @return
     *           final query
     */
    public static String obtainOnlineFinalAsr(JSONObject intention, String query, EdgeRequestEnv env, EdgeRequestCallback callback) {
        // Removes only a trailing run of the listed particle characters. For example, a text
        // ending in two of them loses both, while the same characters elsewhere stay. A text made
        // only of such characters becomes empty, and the controller then treats it as no online
        // text.
        String query2 = obtainOnlineAsrText(intention, query, env, callback);
        if (!EdgeStringUtils.isEmpty(query2)) {
            query2 = query2.replaceAll("(啊|吧|罢|的|啦|了|嘛|么|哪|呢|哇|呀)+$", "");
        }
        return query2;
    }

}
