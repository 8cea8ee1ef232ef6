/*
 * Exposes the hot query domain as one process-wide instance that forwards every call to a single
 * HotQuerySolver, so all callers share its loaded answers. The instance is created lazily, and
 * thread-safely, when getInstance first loads the holder class.
 */
package com.xiaomi.ai.edge.hot;

import com.xiaomi.ai.edge.common.model.EdgeAnswerResult;
import com.xiaomi.ai.edge.common.model.EdgeDomainInterface;
import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Edge hot query facade.
 */
public class HotQueryFacade implements EdgeDomainInterface {
    /**
     * The only solver this facade uses. Calling initEdge or restoreFromPersistData on it replaces
     * the answer table that parse and provide read.
     */
    private HotQuerySolver solver = new HotQuerySolver();

    private HotQueryFacade() {
    }

    public static HotQueryFacade getInstance() {
        return SingleInstanceHolder.INSTANCE;
    }

    @Override
    public String getDomain() {
        return solver.getDomain();
    }

    @Override
    public List<String> getNormalizeDataForAsr(EdgeRequestEnv requestEnv) {
        return solver.getNormalizeDataForAsr(requestEnv);
    }

    @Override
    public boolean initEdge(Object resource) {
        return solver.initEdge(resource);
    }

    @Override
    public HashMap<String, byte[]> obtainPersistData() {
        // Hands out the solver's live map, which restoreFromPersistData can take back later so the
        // resource does not have to be read again.
        return solver.obtainPersistData();
    }

    @Override
    public JSONObject parse(String query, EdgeRequestEnv requestEnv) {
        return solver.parse(query, requestEnv);
    }

    @Override
    public EdgeAnswerResult provide(JSONObject hitEdgeMatchContext,
                              JSONObject nluJSON,
                              EdgeRequestEnv requestEnv) {
        return solver.provide(hitEdgeMatchContext, nluJSON, requestEnv);
    }

    @Override
    public boolean restoreFromPersistData(Object persistData) {
        return solver.restoreFromPersistData(persistData);
    }

    private static class SingleInstanceHolder {
        private static final HotQueryFacade INSTANCE = new HotQueryFacade();
    }
}
