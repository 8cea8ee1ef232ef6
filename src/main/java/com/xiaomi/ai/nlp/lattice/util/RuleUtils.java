package com.xiaomi.ai.nlp.lattice.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.lattice.intention.BaseIntention;
import com.xiaomi.ai.nlp.lattice.lattice.Lattice;
import com.xiaomi.ai.nlp.lattice.rule.RuleApplyPhase;

import java.util.Map;

public class RuleUtils {
    /**
     * Records an applied rule in the intention's debug info: the items are added as one object to
     * the array under the phase's name.
     */
    public static void renderDebug(Lattice lattice, BaseIntention intention, RuleApplyPhase phase, Map<String, String> items) {
        JsonObject rule = new JsonObject();
        for (Map.Entry<String, String> item : items.entrySet()) {
            rule.addProperty(item.getKey(), item.getValue());
        }
        JsonObject debugInfo = intention.getDebugInfo();
        if (!debugInfo.has(phase.getPhase())) {
            debugInfo.add(phase.getPhase(), new JsonArray());
        }
        debugInfo.getAsJsonArray(phase.getPhase()).add(rule);
    }
}
