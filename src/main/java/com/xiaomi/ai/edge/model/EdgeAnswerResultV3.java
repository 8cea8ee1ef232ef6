/*
 * Pairs a list of response instructions with a JSON event-info object; both are stored as passed
 * and returned by the getters without copying.
 */
package com.xiaomi.ai.edge.model;

import com.xiaomi.ai.api.common.Instruction;

import java.util.List;

import org.json.JSONObject;

public class EdgeAnswerResultV3 {
    private List<Instruction> instructions;
    private JSONObject eventInfoJS;

    public EdgeAnswerResultV3(List<Instruction> instructions, JSONObject eventInfo) {
        this.instructions = instructions;
        this.eventInfoJS = eventInfo;
    }

    public JSONObject getEdgeEventInfoJS() {
        return eventInfoJS;
    }

    public List<Instruction> getEdgeRespInstructions() {
        return instructions;
    }
}
