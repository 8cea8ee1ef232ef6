/*
 * Accepts an ASR result when its confidence reaches a threshold that depends on whether the device
 * is offline, and leaves intentions unchanged; subclasses reuse markSuggestWaiting to ask callers
 * to wait for an online result.
 */
package com.xiaomi.ai.edge.strategy;

import com.xiaomi.ai.edge.common.model.EdgeNetworkType;
import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDomainStrategyDefault implements OfflineDomainStrategy {
    private double offlineThreshold = 0.6;
    private double onlineThreshold = 0.6;


    public OfflineDomainStrategyDefault() {
    }

    public OfflineDomainStrategyDefault(double offlineThreshold, double onlineThreshold) {
        this.offlineThreshold = offlineThreshold;
        this.onlineThreshold = onlineThreshold;
    }


    protected double getConfidence(JSONObject partial_result) {
        // A missing confidence counts as 0, which fails any positive threshold; with the default
        // 0.6, a confidence of exactly 0.6 passes.
        return partial_result.optDouble("confidence", 0);
    }

    protected void markSuggestWaiting(JSONObject iJs, boolean waiting, int timeout) {
        if (iJs != null) {
            try {
                iJs.put("suggestWaitingOnline", waiting);
                // The timeout is written only when waiting; a JSONException leaves the intention
                // partly marked or unmarked.
                if (waiting) {
                    iJs.put("suggestWaitingTimeout", timeout);
                }
            } catch (JSONException ignore) {
            }
        }
    }

    protected boolean isOfflineMode(EdgeRequestEnv env) {
        // A null env, or any network type other than OFFLINE, selects the online threshold.
        return (env != null && env.getDevice().getNetworkType() == EdgeNetworkType.OFFLINE);
    }

    @Override
    public boolean acceptAsrResult(JSONObject partial_result, EdgeRequestEnv env) {
        double confidence = getConfidence(partial_result);
        if (isOfflineMode(env)) {
            return (confidence >= offlineThreshold);
        } else {
            return (confidence >= onlineThreshold);
        }
    }

    @Override
    public void postProcessOfIntention(JSONObject iJs, JSONObject partial_result, EdgeRequestEnv env) {

    }
}
