/*
 * Answers queries that exactly match a table mapping query text to compressed answer JSON.
 * initEdge or restoreFromPersistData fills the table. parse decompresses a hit, checks its runtime
 * conditions against the request, and returns a match result with the answer under "hq_answer".
 * provide then wraps that answer in a status-200 response. Persist data is the table itself, so
 * obtaining and restoring it moves the answers without rereading the resource.
 */
package com.xiaomi.ai.edge.hot;

import com.xiaomi.ai.edge.common.model.EdgeAnswerResult;
import com.xiaomi.ai.edge.common.model.EdgeDomainInterface;
import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;
import com.xiaomi.ai.edge.common.util.EdgeLineResourceLoader;
import com.xiaomi.ai.edge.hot.condition.HQCondition;
import com.xiaomi.ai.edge.hot.condition.HQConditionFactory;
import com.xiaomi.ai.edge.util.CompressUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Edge hot query solver.
 */
public class HotQuerySolver implements EdgeDomainInterface {
    private static final String DOMAIN = "LOCAL_HOT_QUERY";
    private static final Logger LOGGER = LoggerFactory.getLogger(HotQuerySolver.class);
    /**
     * Each key is the query exactly as written in the resource, and each value is its compressed
     * resp string. initEdge and restore replace the map whole, and clean empties it.
     */
    private HashMap<String, byte[]> compressedAnswers = new HashMap<>();

    public void clean() {
        compressedAnswers.clear();
    }

    @Override
    public String getDomain() {
        return DOMAIN;
    }

    @Override
    public List<String> getNormalizeDataForAsr(EdgeRequestEnv requestEnv) {
        // Returns a copy of the keys in HashMap order, so later changes to the table do not alter
        // the list.
        return new ArrayList<>(compressedAnswers.keySet());
    }

    /**
     * Per-line json item: {"query":"...","resp":"..."}.
     */
    @Override
    public boolean initEdge(Object resource) {
        InputStream ins = null;
        // Anything other than an InputStream, including null, makes init return false and leaves
        // the table untouched.
        if (resource instanceof InputStream) {
            ins = (InputStream) resource;
        }

        if (ins != null) {
            try {
                // Lines go into a fresh map that is swapped in only after loading finishes, so a
                // failure keeps the previous table. A line that is not valid JSON, or lacks query
                // or resp, is logged and skipped; a repeated query keeps the answer from whichever
                // line is handled last.
                HashMap<String, byte[]> tempAnswers = new HashMap<>();
                EdgeLineResourceLoader.loadItemResource(ins, true, new EdgeLineResourceLoader.ResourceLoadListener() {
                    @Override
                    public void handleResourceItem(String line) {
                        try {
                            JSONObject itemJS = new JSONObject(line);
                            String query = itemJS.getString("query");
                            String answerStr = itemJS.getString("resp");
                            tempAnswers.put(query, CompressUtils.compress(answerStr));
                        } catch (Exception e) {
                            LOGGER.error("invalid json format of kv item: " + line);
                            e.printStackTrace();
                        }
                    }
                });
                compressedAnswers = tempAnswers;
            } catch (Exception e) {
                LOGGER.error("init occur exception: {}", e);
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public HashMap<String, byte[]> obtainPersistData() {
        return compressedAnswers;
    }

    @Override
    public JSONObject parse(String query, EdgeRequestEnv requestEnv) {
        try {
            JSONObject answerJS = null;
            // Matching is exact on the whole query string; no normalizing happens here.
            boolean hit = compressedAnswers.containsKey(query);
            if (hit) {
                answerJS = new JSONObject(CompressUtils.decompress(compressedAnswers.get(query)));

                // 一如既往，判断是可以被动态condition
                JSONArray conditions = answerJS.optJSONArray("nlp_edge_require_runtime_condition");
                // Every condition must parse and be met. An unparseable condition (null from the
                // factory) or an unmet one turns the hit into a miss, while an empty array keeps
                // the hit.
                if (conditions != null) {
                    for (int i = 0; i < conditions.length(); ++i) {
                        JSONObject condJS = conditions.getJSONObject(i);
                        HQCondition condition = HQConditionFactory.parseCondition(condJS);
                        if (condition == null || !condition.meet(requestEnv)) {
                            hit = false;
                            break;
                        }
                    }
                }
            }

            JSONObject resultJS = new JSONObject();
            resultJS.put("query", query);
            resultJS.put("domain", DOMAIN);
            resultJS.put("prob", 1.0);
            resultJS.put("score", hit ? 1.0 : 0.0);
            // On a miss, put receives null, which org.json treats as removing the key. A miss
            // result therefore has score 0.0 and no hq_answer.
            resultJS.put("hq_answer", hit ? answerJS : null);
            return resultJS;
        } catch (JSONException e) {
            LOGGER.error("parse occur json exception: {}", e);
        } catch (IOException e) {
            LOGGER.error("parse occur io exception: {}", e);
        }
        // Broken stored JSON or a decompression error yields null instead of a miss result.
        return null;
    }

    @Override
    public EdgeAnswerResult provide(JSONObject hitEdgeMatchContext,
                              JSONObject nluJSON,
                              EdgeRequestEnv requestEnv) {
        // The cloud NLU result is ignored; the answer comes only from the matched context.
        return solve(hitEdgeMatchContext, requestEnv);
    }

    /**
     * Resolve json.
     */
    private EdgeAnswerResult solve(JSONObject hitEdgeMatchContext, EdgeRequestEnv requestEnv) {
        JSONObject answerJS = null;

        try {
            // Throws when hq_answer is absent, as after a miss from parse, or when it has no
            // answer field; the catch then turns the result into null.
            JSONObject hqJS = hitEdgeMatchContext.getJSONObject("hq_answer");

            answerJS = new JSONObject();
            JSONObject statusJS = new JSONObject();
            statusJS.put("code", 200);
            statusJS.put("error_type", "success");
            answerJS.put("status", statusJS);
            answerJS.put("answer", hqJS.get("answer"));
            // opt gives null for an absent key, so instructions are copied only when the stored
            // answer has them.
            Object instruction = hqJS.opt("instructions");
            if (instruction != null) {
                answerJS.put("instructions", instruction);
            }
            if (requestEnv != null) {
                answerJS.put("request_id", requestEnv.getRequestId());
                // A request stamped at 1000 and solved at 1250 gets a latency of 250 ms; an unset
                // timestamp of 0 skips the field.
                if (requestEnv.getTimestamp() > 0) {
                    answerJS.put("latency", System.currentTimeMillis() - requestEnv.getTimestamp());
                }
            }
        } catch (Exception e) {
            LOGGER.info("solve FAIL: {}", e);
            answerJS = null;
        }
        if (answerJS != null) {
            return new EdgeAnswerResult(answerJS, null);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean restoreFromPersistData(Object persistData) {
        if (persistData != null) {
            try {
                // The table is taken as given, not copied. A null argument, or an object that is
                // not a HashMap and fails the cast, returns false and keeps the old table.
                compressedAnswers = (HashMap<String, byte[]>) persistData;
                return true;
            } catch (Exception e) {
                LOGGER.error("restore from persist data FAIL: exception {}", e);
            }
        }
        return false;
    }
}
