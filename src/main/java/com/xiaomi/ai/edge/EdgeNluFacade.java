package com.xiaomi.ai.edge;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.edge.answer.EdgeAnswerController;
import com.xiaomi.ai.edge.common.model.EdgeAnswerResult;
import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;
import com.xiaomi.ai.edge.init.ModelInitManager;
import com.xiaomi.ai.edge.model.EdgeAnswerResultV3;
import com.xiaomi.ai.edge.model.EdgeAsrDataCategory;
import com.xiaomi.ai.edge.model.EdgeModelInitData;
import com.xiaomi.ai.edge.model.EdgeRequestCallback;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * new edge nlu facade
 * 
 */
public class EdgeNluFacade {

    /**
     * logger
     */
    private static final Logger logger = LoggerFactory.getLogger(EdgeNluFacade.class);

    /**
     * storage capacity
     */
    public interface IStorageCapacity {

        /**
         * get value
         * 
         * @param key
         *            key
         * @return value
         */
        String getValue(String key);

        /**
         * save value
         * 
         * @param key
         *            key
         * @param value
         *            value
         */
        void saveValue(String key, String value);

        /**
         * get file ptr
         * 
         * @param name
         *            file name
         * @return
         *         file ptr
         */
        File getFile(String name);
    }

    /**
     * do not allow create instance from outside
     */
    private EdgeNluFacade() {}

    /**
     * static instance holder
     */
    private static class SingleInstanceHolder {

        /**
         * static instance
         */
        private static final EdgeNluFacade instance = new EdgeNluFacade();
    }

    /**
     * get facade instance
     * 
     * @return
     *         facade instance
     */
    public static EdgeNluFacade getInstance() {
        // The holder class is initialised only on first access, so the instance is created lazily,
        // and the JVM's class initialisation guarantees it is created exactly once even across
        // threads.
        return SingleInstanceHolder.instance;
    }

    /**
     * check whether could resource update is supported
     * 
     * @param s
     *            storage capacity
     * @return
     *         true if couldResourceUpdate is support on it
     */
    public static boolean isCouldResourceUpdate(IStorageCapacity s) {
        // Static, so it can be called before the singleton is touched; the decision is left
        // entirely to ModelInitManager.
        return ModelInitManager.isCouldResourceUpdate(s);
    }

    /**
     * get normalize data by category for asr
     * 
     * @param env
     *            request env
     * @return
     *         normalize data, null on error
     */
    public Map<EdgeAsrDataCategory, List<String>> getNormalizeDataForAsr(EdgeRequestEnv env) {
        // Any exception is logged and turned into null, so callers cannot tell a failure from a
        // manager that itself returned null.
        try {
            return ModelInitManager.getNormalizeDataForAsr(env);
        } catch (Exception e) {
            logger.error("getNormalizeDataForAsr() occur error: {}", e);
        }
        return null;
    }

    /**
     * load model by cache data
     * 
     * @param modelData
     *            model data
     * @return
     *         load result, false on error
     */
    public boolean loadModelByCache(InputStream modelData) {
        // Exceptions map to false, so a thrown error and an unsuccessful load look the same to the
        // caller.
        try {
            return ModelInitManager.loadModelByCache(modelData);
        } catch (Exception e) {
            logger.error("loadModelByCache() occur error: {}", e);
        }
        return false;
    }

    /**
     * load model by model init data
     *
     * @param modelData
     *            model data
     * @param realTimeModelData
     *            real time model data
     * @return
     *         load result, false on error
     */
    public boolean loadModelByData(EdgeModelInitData modelData, OutputStream realTimeModelData) {
        // Same contract as loadModelByCache: any exception becomes false.
        try {
            return ModelInitManager.loadModelByData(modelData, realTimeModelData);
        } catch (Exception e) {
            logger.error("loadModelByData() occur error: {}", e);
        }
        return false;
    }

    /**
     * load model init data with could resources
     * 
     * @param modelData
     *            model data
     * @param realTimeModelData real time model data
     * @param s
     *            storage capacity
     * @return on load result
     */
    public boolean loadModelByDataWithCouldResources(EdgeModelInitData modelData, OutputStream realTimeModelData,
                                                     IStorageCapacity s) {
        // Same contract as the other loaders: any exception becomes false.
        try {
            return ModelInitManager.loadModelByDataWithCouldResources(modelData, realTimeModelData, s);
        } catch (Exception e) {
            logger.error("loadModelByDataWithCouldResources() occur error: {}", e);
        }
        return false;
    }

    /**
     * set update folder
     * 
     * @param f
     *            folder
     */
    public void setResourceUpdateFolder(String f) {
        // This is a JVM-wide system property, so it affects every reader of this key in the
        // process and the last call wins. A null folder makes System.setProperty throw
        // NullPointerException, which is not caught here.
        System.setProperty("edge.resource.update.folder", f);
    }

    /**
     * solve answer
     * 
     * @param intention
     *            intention
     * @param act
     *            action
     * @param env
     *            request env
     * @return
     *         answer result
     */
    public EdgeAnswerResult solveAnswer(JSONObject intention, JSONObject act, EdgeRequestEnv env) {
        // A null result means either that no domain produced an answer or that an exception was
        // logged.
        try {
            return EdgeAnswerController.getInstance().solveAnswer(intention, act, env);
        } catch (Exception e) {
            logger.error("solveAnswer() occur error: {}", e);
        }
        return null;
    }


    /**
     * solve answer
     *
     * @param intention
     *            intention
     * @param lst
     *            instruction list
     * @param env
     *            request env
     * @return
     *         answer result
     */
    public EdgeAnswerResultV3 solveAnswerV3(JSONObject intention, List<Instruction> lst, EdgeRequestEnv env) {
        try {
            return EdgeAnswerController.getInstance().solveAnswerV3(intention, lst, env);
        } catch (Exception e) {
            logger.error("solveAnswerV3() occur error: {}", e);
        }
        return null;
    }

    /**
     * solve intention
     * 
     * @param intention nlu local parse result
     * @param env request env
     * @return
     *         return new intention, will do asr fusion strategy if request context has callback, and
     *         nlu intervene strategy
     */
    public JSONObject solveIntention(JSONObject intention, EdgeRequestEnv env) {
        // With a null callback the controller skips the online ASR lookup, so only the local
        // result is parsed and the intervene rule applied.
        return solveIntention(intention, env, null);
    }

    /**
     * solve intention
     *
     * @param intention nlu local parse result
     * @param env request env
     * @param callback to obtain client last asr result
     * @return
     *         return new intention, will do asr fusion strategy if request context has callback, and
     *         nlu intervene strategy
     */
    public JSONObject solveIntention(JSONObject intention, EdgeRequestEnv env, EdgeRequestCallback callback) {
        // All exceptions are logged and reported as null, the same as "no intention".
        try {
            return EdgeAnswerController.getInstance().solveIntention(intention, env, callback);
        } catch (Exception e) {
            logger.error("solveIntention() occur error: {}", e);
        }
        return null;
    }
}
