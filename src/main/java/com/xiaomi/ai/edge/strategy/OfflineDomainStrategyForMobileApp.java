/*
 * Accepts ASR results like the default strategy, and marks every intention it post-processes to
 * wait for the online result, with a timeout of 600.
 */
package com.xiaomi.ai.edge.strategy;

import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;

import org.json.JSONObject;

public class OfflineDomainStrategyForMobileApp extends OfflineDomainStrategyDefault {
    @Override
    public void postProcessOfIntention(JSONObject iJs, JSONObject partial_result, EdgeRequestEnv env) {
        markSuggestWaiting(iJs, true, 600);
    }
}
