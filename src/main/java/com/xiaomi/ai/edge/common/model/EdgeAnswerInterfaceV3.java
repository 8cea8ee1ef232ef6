package com.xiaomi.ai.edge.common.model;

import com.xiaomi.ai.api.common.Instruction;

import java.util.List;

import org.json.JSONObject;

/**
 * Edge resolver interface.
 */
public interface EdgeAnswerInterfaceV3 {
    /**
     * Edge domain resolver.
     *
     * @return Domain
     */
    String getDomain();

    /**
     * Hit model and edge parse.
     *
     * @param query           query
     * @param requestEnv Information of env
     * @return Hit model and edge parse result
     */
    JSONObject parse(String query, EdgeRequestEnv requestEnv);

    /**
     * Edge resolver.
     *
     * @param hitEdgeMatchContext Hit edge match result
     * @param instructions  Cloud nlp directive
     * @param requestEnv    Information of env
     * @return All answers
     */
    EdgeAnswerResult provide(JSONObject hitEdgeMatchContext,
                       List<Instruction> instructions,
                       EdgeRequestEnv requestEnv);
}
