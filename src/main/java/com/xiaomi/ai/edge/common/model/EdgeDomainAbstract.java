/*
 * Joins the answer, init and persist interfaces into one base class for edge domains. Subclasses
 * must supply getDomain, parse and provide. The other methods have no-op defaults: ASR normalize
 * data is an empty list, init and restore report success without doing anything, and persist data
 * is null.
 */
package com.xiaomi.ai.edge.common.model;

import com.xiaomi.ai.api.common.Instruction;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Edge domain abstract: include all interface.
 */
public abstract class EdgeDomainAbstract implements EdgeAnswerInterfaceV3, EdgeInitInterface, EdgePersistInterface {
    @Override
    public abstract String getDomain();

    @Override
    public abstract JSONObject parse(String query, EdgeRequestEnv requestEnv);

    @Override
    public abstract EdgeAnswerResult provide(JSONObject hitEdgeMatchContext,
                                       List<Instruction> instructions,
                                       EdgeRequestEnv requestEnv);

    @Override
    public List<String> getNormalizeDataForAsr(EdgeRequestEnv requestEnv) {
        return Collections.emptyList();
    }

    @Override
    public boolean initEdge(Object resource) {
        return true;
    }

    @Override
    public boolean restoreFromPersistData(Object persistData) {
        return true;
    }

    @Override
    public Object obtainPersistData() {
        return null;
    }
}
