/*
 * Carries one edge answer as two JSON parts: the response body and the event information. Either
 * part may be null, and each is set through the constructor or the setters. HotQuerySolver fills
 * only the response and leaves the event information null.
 */
package com.xiaomi.ai.edge.common.model;

import org.json.JSONObject;

/**
 * Edge local resolver answers.
 */
public class EdgeAnswerResult {
    private JSONObject edgeRespJS;
    private JSONObject edgeEventInfoJS;

    public EdgeAnswerResult() {
    }

    public EdgeAnswerResult(JSONObject edgeRespJS,
                            JSONObject edgeEventInfoJS) {
        this.edgeRespJS = edgeRespJS;
        this.edgeEventInfoJS = edgeEventInfoJS;
    }

    public JSONObject getEdgeEventInfoJS() {
        return edgeEventInfoJS;
    }

    public JSONObject getEdgeRespJS() {
        return edgeRespJS;
    }

    public void setEdgeEventInfoJS(JSONObject edgeEventInfoJS) {
        this.edgeEventInfoJS = edgeEventInfoJS;
    }

    public void setEdgeRespJS(JSONObject edgeRespJS) {
        this.edgeRespJS = edgeRespJS;
    }
}
