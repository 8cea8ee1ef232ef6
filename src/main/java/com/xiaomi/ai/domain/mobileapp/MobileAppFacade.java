/*
 * Singleton bridge that exposes the mobile-app domain to the edge framework by handing every call
 * to one MobileAppSolver. initEdge accepts only a String of installed-app JSON and runs the
 * solver's full initialization. On success it keeps that string so obtainPersistData can return it
 * and restoreFromPersistData can replay it.
 */
package com.xiaomi.ai.domain.mobileapp;

import com.xiaomi.ai.edge.common.model.EdgeAnswerResult;
import com.xiaomi.ai.edge.common.model.EdgeDomainInterface;
import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;

import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobileAppFacade implements EdgeDomainInterface {
    private static final Logger logger = LoggerFactory.getLogger(MobileAppFacade.class);
    /**
     * Created eagerly at class load; with the private constructor, getInstance always returns this
     * one object and its single solver.
     */
    private static MobileAppFacade instance = new MobileAppFacade();
    private MobileAppSolver solver = new MobileAppSolver();
    private String persistData = null;

    private MobileAppFacade() {
    }

    public static MobileAppFacade getInstance() {
        return instance;
    }

    @Override
    public String getDomain() {
        return solver.getDomain();
    }

    @Override
    public List<String> getNormalizeDataForAsr(EdgeRequestEnv edgeRequestEnv) {
        return solver.getAsrNames();
    }

    @Override
    public synchronized boolean initEdge(Object o) {
        if (o instanceof String) {
            try {
                boolean success = solver.init((String) o);
                if (success) {
                    // Stored only on success, so a failed init leaves the last good input in place
                    // for obtainPersistData.
                    persistData = (String) o;
                }
                return success;
            } catch (Exception e) {
                logger.error("initEdgeBaseAndBlackResource edge occur exception: {}", e);
            }
        }
        return false;
    }

    @Override
    public String obtainPersistData() {
        // Null until the first successful initEdge.
        return persistData;
    }

    @Override
    public JSONObject parse(String p_oQuery, EdgeRequestEnv edgeRequestEnv) {
        return solver.parse(p_oQuery, edgeRequestEnv);
    }

    @Override
    public EdgeAnswerResult provide(JSONObject intentionJson, JSONObject respJson, EdgeRequestEnv edgeRequestEnv) {
        return solver.provide(intentionJson, respJson, edgeRequestEnv);
    }

    @Override
    public boolean restoreFromPersistData(Object o) {
        // Restoring reruns the whole initialization with the saved string, through the
        // synchronized initEdge.
        return initEdge(o);
    }
}
