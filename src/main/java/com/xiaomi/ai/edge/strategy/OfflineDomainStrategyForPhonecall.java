/*
 * Marks every intention to wait for the online result: timeout 600 when the ASR confidence reaches
 * the phonecall threshold, 2000 below it.
 */
package com.xiaomi.ai.edge.strategy;

import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;

import org.json.JSONObject;

public class OfflineDomainStrategyForPhonecall extends OfflineDomainStrategyDefault {
    private double threshold = 0.67;
    public OfflineDomainStrategyForPhonecall() {
        // Taken from the shared config, defaulting to 0.67; for example, a confidence of 0.7 gives
        // 600.
        threshold = EdgeConfigStrategy.getInstance().getConfigJS().optDouble(EdgeConfigStrategy.phonecallAsrThresholdKey, 0.67);
    }

    @Override
    public void postProcessOfIntention(JSONObject iJs, JSONObject partial_result, EdgeRequestEnv env) {
        double confidence = getConfidence(partial_result);
        markSuggestWaiting(iJs, true, (confidence >= threshold) ? 600 : 2000);
    }
}
