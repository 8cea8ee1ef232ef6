package com.xiaomi.ai.edge.common.model;

import org.json.JSONObject;

/**
 * Edge resolver interface.
 */
@Deprecated
public interface EdgeAnswerInterface {
    /**
     * Edge domain resolver.
     *
     * @return Domain
     */
    String getDomain();

    /**
     * Hit model and edge parse.
     *
     * @param query           Query
     * @param requestEnv Information of env
     * @return Hit model and edge parse result
     */
    JSONObject parse(String query, EdgeRequestEnv requestEnv);

    /**
     * Edge resolver.
     *
     * @param hitEdgeMatchContext Hit edge match result
     * @param nluJSON       Cloud NLU result
     * @param requestEnv    Information of env
     * @return Al answer
     */
    EdgeAnswerResult provide(JSONObject hitEdgeMatchContext,
                       JSONObject nluJSON,
                       EdgeRequestEnv requestEnv);
}
