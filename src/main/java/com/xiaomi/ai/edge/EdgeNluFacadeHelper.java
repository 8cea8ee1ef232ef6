package com.xiaomi.ai.edge;

import com.xiaomi.ai.api.common.Context;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.domain.phonecall.PhonecallAppFacade;
import com.xiaomi.ai.domain.phonecall.PhonecallAppFacadeV3;

import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * new edge nlu facade helper
 * 
 */
public class EdgeNluFacadeHelper {

    /**
     * logger
     */
    private static final Logger logger = LoggerFactory.getLogger(EdgeNluFacadeHelper.class);

    /**
     * do not allow create instance from outside
     */
    private EdgeNluFacadeHelper() {}

    /**
     * clear privacy info by instruction
     * 
     * @param instruction
     *            instruction
     * @return
     *         context
     */
    public static Context clearAnswerPrivacyInfo(Instruction instruction) {
        // The Instruction overload goes through the V3 phone-call facade, while the JSONArray
        // overload uses the older facade. Any exception yields null.
        try {
            return PhonecallAppFacadeV3.getInstance().clearPrivacyInfo(instruction);
        } catch (Exception e) {
            logger.error("clearAnswerPrivacyInfo() occur error: {}", e);
        }
        return null;
    }

    /**
     * clear privacy info by answer
     * 
     * @param answers
     *            answers
     * @return
     *         json value
     */
    public static JSONArray clearAnswerPrivacyInfo(JSONArray answers) {
        try {
            // On failure this returns null, not the original answers, so callers must not assume
            // they still hold the input.
            return PhonecallAppFacade.getInstance().clearPrivacyInfo(answers);
        } catch (Exception e) {
            logger.error("clearAnswerPrivacyInfo() occur error: {}", e);
        }
        return null;
    }

    /**
     * decrypt data
     * 
     * @param data
     *            data
     * @param key
     *            key
     * @param vi
     *            iv
     * @return
     *         decrypt data
     */
    public static String decrypt(String data, String key, String vi) {
        try {
            // Key and vi are passed through unchanged. Any failure, including a wrong key or iv,
            // is logged and returned as null.
            return PhonecallAppFacade.getInstance().decrypt(data, key, vi);
        } catch (Exception e) {
            logger.error("decrypt() occur error: {}", e);
        }
        return null;
    }

    /**
     * encrypt data
     * 
     * @param data
     *            data
     * @param key
     *            key
     * @param vi
     *            iv
     * @return
     *         encrypt data
     */
    public static String encrypt(String data, String key, String vi) {
        try {
            // Same failure contract as decrypt: null on any exception.
            return PhonecallAppFacade.getInstance().encrypt(data, key, vi);
        } catch (Exception e) {
            logger.error("encrypt() occur error: {}", e);
        }
        return null;
    }



}
