/*
 * Narrows the candidate intentions for a request using the previous NLP result kept in the
 * session. An unfinished open platform session drops every candidate. A previous intention older
 * than 30 seconds, or none at all, leaves the list untouched. Otherwise the previous dialog_status
 * decides: a processing dialog not built on the edge drops every candidate, and one built on the
 * edge keeps only the first candidate in the same domain. Any other status keeps same-domain
 * candidates marked followup. If filtering keeps nothing, the full list is returned.
 */
package com.xiaomi.ai.edge.strategy;

import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;
import com.xiaomi.ai.edge.common.util.EdgeStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiTurnStrategy {
    enum MultiturnType {
        PROCESSING, FOLLOWUP, FINISH, NONE
    }

    /**
     * Window in milliseconds, compared against the session's last update time, within which the
     * previous intention still steers the result.
     */
    private static final long timeoutMillis = 30 * 1000;

    private static final Logger logger = LoggerFactory.getLogger(MultiTurnStrategy.class);

    private static MultiTurnStrategy instance = new MultiTurnStrategy();

    private MultiTurnStrategy() {}

    /**
     * Case-insensitive; an empty or unknown status maps to NONE.
     */
    private static MultiturnType parseMultiturnType(String dialogStatusStr) {
        if (dialogStatusStr.equalsIgnoreCase(MultiturnType.PROCESSING.toString())) {
            return MultiturnType.PROCESSING;
        } else if (dialogStatusStr.equalsIgnoreCase(MultiturnType.FOLLOWUP.toString())) {
            return MultiturnType.FOLLOWUP;
        } else if (dialogStatusStr.equalsIgnoreCase(MultiturnType.FINISH.toString())) {
            return MultiturnType.FINISH;
        } else {
            return MultiturnType.NONE;
        }
    }

    /**
     * Example: domain smartApp with app weather gives smartApp:weather, so two different apps
     * never count as the same domain; a missing domain or app throws JSONException, which makes
     * checkMultiTurnRule return the list unchanged.
     */
    private String getDomainKey(JSONObject intention) throws JSONException {
        String domain = intention.getString("domain");
        if (domain.equals("smartApp")) {
            return domain + ":" + intention.getString("app");
        }
        return domain;
    }

    private boolean isFromEdgeBuild(EdgeRequestEnv env) throws JSONException {
        JSONObject lastNlpResult = env.getSession().getLastNlpResult();

        if (lastNlpResult == null) {
            return false;
        } else {
            JSONObject answerData = null;
            // The answer may be stored as a JSON string, as an array whose first element is used,
            // or as an object; anything else counts as not built on the edge.
            Object rawAnswerData = lastNlpResult.opt("answer");
            if (rawAnswerData instanceof String) {
                answerData = new JSONObject((String) rawAnswerData);
            } else if (rawAnswerData instanceof JSONArray) {
                answerData = ((JSONArray) rawAnswerData).getJSONObject(0);
            } else if (rawAnswerData instanceof JSONObject) {
                answerData = (JSONObject) rawAnswerData;
            }

            if (answerData != null) {
                return answerData.optBoolean("from_edge_build", false);
            } else {
                return false;
            }
        }
    }

    private boolean isOpenPlatformSession(EdgeRequestEnv env) {
        JSONObject lastNlpResult = env.getSession().getLastNlpResult();
        // Requires a non-empty session_id, so an open platform result without one does not block
        // the candidates.
        return lastNlpResult != null &&
                "openplatform".equalsIgnoreCase(lastNlpResult.optString("domain")) &&
                !EdgeStringUtils.isEmpty(lastNlpResult.optString("session_id"));
    }

    private JSONObject getLastIntention(EdgeRequestEnv env) throws JSONException {
        JSONObject lastNlpResult = env.getSession().getLastNlpResult();
        if (lastNlpResult == null) {
            return null; // there is no multi-turn
        } else {
            JSONObject intention = null;
            Object intent = lastNlpResult.opt("intention");
            if (intent instanceof String) {
                intention = new JSONObject((String) intent);
            } else if (intent instanceof JSONObject) {
                intention = (JSONObject) intent;
            }
            if (intention != null) {
                // When the intention is stored as an object, this writes the timestamp into the
                // session's own stored result, not into a copy.
                intention.put("timestamp", env.getSession().getLastNlpResultUpdateTime());
            }
            return intention;
        }
    }

    public static MultiTurnStrategy getInstance() {
        return instance;
    }

    public List<JSONObject> checkMultiTurnRule(List<JSONObject> iList, EdgeRequestEnv env) {
        if (iList.isEmpty()) {
            return iList;
        }
        try {
            if (isOpenPlatformSession(env)) {
                // there is unfinished openplarform session
                return Collections.emptyList();
            }

            JSONObject lastIntention = getLastIntention(env);
            // Example: a previous result updated 25 seconds ago is used; one updated 31 seconds
            // ago is ignored and the list is returned as is.
            if (lastIntention != null && (System.currentTimeMillis() - lastIntention.optLong("timestamp")) <= timeoutMillis) {
                MultiturnType multiturnType = parseMultiturnType(lastIntention.optString("dialog_status", ""));
                if (multiturnType == MultiturnType.PROCESSING && !isFromEdgeBuild(env)) {
                    return Collections.emptyList();
                }
                List<JSONObject> intentions = new ArrayList<>();
                String lastDomainKey = getDomainKey(lastIntention);
                if (multiturnType == MultiturnType.PROCESSING) {
                    // only keep the domain that is the same as the last one
                    for (JSONObject iJs: iList) {
                        if (getDomainKey(iJs).equalsIgnoreCase(lastDomainKey)) {
                            intentions.add(iJs);
                            // Stops at the first match, so at most one candidate survives a
                            // processing dialog.
                            break;
                        }
                    }
                } else {
                    // copy the followup domains
                    for (JSONObject iJs: iList) {
                        if (getDomainKey(iJs).equalsIgnoreCase(lastDomainKey) &&
                                MultiturnType.FOLLOWUP == parseMultiturnType(iJs.optString("dialog_status", ""))) {
                            intentions.add(iJs);
                        }
                    }
                }
                // Falls back to every candidate rather than returning nothing when no candidate
                // continues the previous dialog.
                if (intentions.isEmpty()) {
                    intentions.addAll(iList);
                }
                return intentions;
            }
            return iList;
        } catch (JSONException e) {
            e.printStackTrace();
            logger.error("Fail to checkMultiTurn: " + e.toString());
            return iList;
        }

    }

}
