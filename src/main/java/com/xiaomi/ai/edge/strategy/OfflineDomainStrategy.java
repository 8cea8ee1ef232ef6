/*
 * Per-domain policy: whether an ASR partial result is confident enough, and how to annotate the
 * intention built from it.
 */
package com.xiaomi.ai.edge.strategy;

import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;

import org.json.JSONObject;

public interface OfflineDomainStrategy {
    boolean acceptAsrResult(JSONObject partial_result, EdgeRequestEnv env);

    void postProcessOfIntention(JSONObject iJs, JSONObject partial_result, EdgeRequestEnv env);
}
