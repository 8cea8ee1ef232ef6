/*
 * Exercises the facade singleton from loading a model, from init data or from a cache stream,
 * through solving a query into intention JSON, to answering it. There are two answer paths:
 * solveAnswerV3 returns typed instructions directly, while solveAnswer returns JSON that is parsed
 * back into instructions. Further tests cover the recognizer's word lists and the stripping of
 * names and numbers from an answer's context. Every test loads a model first, because the
 * singleton keeps whichever model was loaded last. The static helpers are shared with the
 * phone-call tests.
 */
package com.xiaomi.ai.edge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xiaomi.ai.api.Application;
import com.xiaomi.ai.api.Phone;
import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Context;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.edge.common.model.EdgeAnswerResult;
import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;
import com.xiaomi.ai.edge.model.EdgeAnswerResultV3;
import com.xiaomi.ai.edge.model.EdgeAsrDataCategory;
import com.xiaomi.ai.edge.model.EdgeModelInitData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The offline NLU's jobs, from loading the model to the instructions that answer a query. */
public class EdgeNluFacadeTest {
    static final String ZHANG_SAN = "{\"user_id\":\"1\",\"name\":\"张三\",\"phone_list\":[{\"number\":\"13800000001\",\"type\":2}]}";
    private static final String APPS = "{\"apps\":[{\"display_name\":\"微信\",\"package_name\":\"com.tencent.mm\"}]}";

    /**
     * Joins the given contact objects with commas inside one contacts array, so no arguments give
     * an empty array. The app list is fixed, and the hot-query answers come from a classpath
     * resource.
     */
    public static EdgeModelInitData initData(String... contacts) throws Exception {
        EdgeModelInitData data = new EdgeModelInitData();
        data.setContactsDataJS(new JSONObject("{\"contacts\":[" + String.join(",", contacts) + "]}"));
        data.setAppDataJS(new JSONObject(APPS));
        data.setHotQueryGzipStream(EdgeNluFacadeTest.class.getResourceAsStream("/hot_query_json_v3"));
        return data;
    }

    /**
     * Uses a fresh environment for every query, so no context carries over between calls.
     */
    static JSONObject intention(String query) throws Exception {
        return EdgeNluFacade.getInstance().solveIntention(
                new JSONObject().put("query", query).put("confidence", 0.9), new EdgeRequestEnv());
    }

    public static List<Instruction> phoneAnswer(JSONObject intention, EdgeRequestEnv env) {
        // Starts from an empty list of prior instructions and asserts that an answer exists before
        // returning its instructions.
        EdgeAnswerResultV3 answer = EdgeNluFacade.getInstance().solveAnswerV3(intention, new ArrayList<Instruction>(), env);
        assertNotNull(answer);
        return answer.getEdgeRespInstructions();
    }

    /**
     * Linear scan returning the first instruction whose full name, such as "Phone.MakeCall",
     * matches, or null when none does.
     */
    public static Instruction find(List<Instruction> instructions, String fullName) {
        for (Instruction instruction : instructions) {
            if (fullName.equals(instruction.getFullName())) {
                return instruction;
            }
        }
        return null;
    }

    private static List<Instruction<?>> instructions(EdgeAnswerResult answer) throws Exception {
        // Serializes the answer's instructions array to text and reparses it through APIUtils into
        // typed instructions. The cast holds because the parsed text is a JSON array.
        String json = answer.getEdgeRespJS().getJSONArray("instructions").toString();
        return APIUtils.readInstructions((com.fasterxml.jackson.databind.node.ArrayNode) APIUtils.toJsonNode(json));
    }

    @Test
    public void callingAContactGivesACallInstructionWithItsNumber() throws Exception {
        assertTrue(EdgeNluFacade.getInstance().loadModelByData(initData(ZHANG_SAN), null));

        JSONObject intention = intention("打电话给张三");
        assertEquals("phonecall", intention.getString("domain"));
        assertEquals("张三", intention.getString("name"));

        Phone.MakeCall call = (Phone.MakeCall) find(phoneAnswer(intention, new EdgeRequestEnv()), "Phone.MakeCall").getPayload();
        assertEquals("张三", call.getContact().get().getName());
        assertEquals("13800000001", call.getContact().get().getNumber());
    }

    @Test
    public void openingAnInstalledAppGivesTheLaunchInstructions() throws Exception {
        assertTrue(EdgeNluFacade.getInstance().loadModelByData(initData(ZHANG_SAN), null));

        JSONObject intention = intention("打开微信");
        assertEquals("mobileApp", intention.getString("domain"));
        assertEquals("OPEN", intention.getString("action"));

        // Passes null as the prior instructions. The loop keeps the last Operate payload it meets.
        List<Instruction<?>> instructions = instructions(EdgeNluFacade.getInstance().solveAnswer(intention, null, new EdgeRequestEnv()));
        Application.Operate operate = null;
        for (Instruction<?> instruction : instructions) {
            if (instruction.getPayload() instanceof Application.Operate) {
                operate = (Application.Operate) instruction.getPayload();
            }
        }
        assertNotNull(operate);
        assertEquals(Application.ApplicationOp.OPEN, operate.getOperation());
        assertEquals("com.tencent.mm", operate.getApps().get(0).getPkgName());
    }

    @Test
    public void aHotQueryIsAnsweredFromTheLoadedAnswers() throws Exception {
        assertTrue(EdgeNluFacade.getInstance().loadModelByData(initData(ZHANG_SAN), null));

        JSONObject intention = intention("你好");
        // A hot query gets its own domain, and its answer begins with a Speak whose text comes
        // from the loaded resource.
        assertEquals("LOCAL_HOT_QUERY", intention.getString("domain"));
        List<Instruction<?>> instructions = instructions(EdgeNluFacade.getInstance().solveAnswer(intention, null, new EdgeRequestEnv()));
        assertEquals("你好呀", ((SpeechSynthesizer.Speak) instructions.get(0).getPayload()).getText());
    }

    @Test
    public void theRecognizerGetsTheContactAndAppNames() throws Exception {
        assertTrue(EdgeNluFacade.getInstance().loadModelByData(initData(ZHANG_SAN), null));

        Map<EdgeAsrDataCategory, List<String>> words = EdgeNluFacade.getInstance().getNormalizeDataForAsr(new EdgeRequestEnv());
        assertTrue(words.get(EdgeAsrDataCategory.PHONECALL).contains("张三"));
        assertTrue(words.get(EdgeAsrDataCategory.MOBILEAPP).contains("微信"));
    }

    @Test
    public void theModelLoadedFromItsCacheAnswersLikeTheOneBuiltFromData() throws Exception {
        ByteArrayOutputStream cache = new ByteArrayOutputStream();
        // Building from data also writes the model into the byte stream, which serves as the
        // cache.
        assertTrue(EdgeNluFacade.getInstance().loadModelByData(initData(ZHANG_SAN), cache));
        assertTrue(EdgeNluFacade.getInstance().loadModelByData(initData(
                "{\"user_id\":\"9\",\"name\":\"赵六\",\"phone_list\":[{\"number\":\"13800000009\",\"type\":2}]}"), null));
        // The reload with a different contact really replaced the model: the first contact's name
        // no longer yields a call.
        assertNull(find(phoneAnswer(intention("打电话给张三"), new EdgeRequestEnv()), "Phone.MakeCall"));

        // Loading the cached bytes restores both the contacts and the apps of the first model.
        assertTrue(EdgeNluFacade.getInstance().loadModelByCache(new ByteArrayInputStream(cache.toByteArray())));
        Phone.MakeCall call = (Phone.MakeCall) find(phoneAnswer(intention("打电话给张三"), new EdgeRequestEnv()), "Phone.MakeCall").getPayload();
        assertEquals("13800000001", call.getContact().get().getNumber());
        assertEquals("mobileApp", intention("打开微信").getString("domain"));
    }

    @Test
    public void theContextOfAPhoneAnswerKeepsNoNamesOrNumbers() throws Exception {
        assertTrue(EdgeNluFacade.getInstance().loadModelByData(initData(ZHANG_SAN), null));
        Instruction auxiliary = find(phoneAnswer(intention("打电话给张三"), new EdgeRequestEnv()), "Nlp.AuxiliaryIntention");

        // The context keeps the contacts array and its one entry, but the name and number become
        // empty strings, and the number appears nowhere in the serialized context.
        Context context = EdgeNluFacadeHelper.clearAnswerPrivacyInfo(auxiliary);
        JSONObject payload = new JSONObject(context.toString()).getJSONObject("payload");
        JSONArray contacts = payload.getJSONArray("contacts");
        assertEquals(1, contacts.length());
        assertEquals("", contacts.getJSONObject(0).getString("name"));
        assertEquals("", contacts.getJSONObject(0).getString("number"));
        assertTrue(context.toString().indexOf("13800000001") < 0);
    }
}
