/*
 * Builds the mobile-app domain's runtime state from a JSON object whose "apps" array lists the
 * installed apps, then answers queries from it. init merges a gzip entity resource with the
 * installed apps into newline-delimited JSON for ResourceSuite, then initializes Intervenor, the
 * parser and the provider in that order, stopping at the first failure. parse reads client
 * version, app name, latest app list and context from the request env, runs the parser and
 * EdgeAdapter, and converts the intention to a JSONObject with underscore-style Gson. provide
 * turns that intention JSON back into an answer envelope with content, prompt hints and serialized
 * instructions.
 */
package com.xiaomi.ai.domain.mobileapp;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.domain.mobileapp.adapter.EdgeAdapter;
import com.xiaomi.ai.domain.mobileapp.common.ActionType;
import com.xiaomi.ai.domain.mobileapp.common.Device;
import com.xiaomi.ai.domain.mobileapp.common.MobileAppIntention;
import com.xiaomi.ai.domain.mobileapp.common.Prompt;
import com.xiaomi.ai.domain.mobileapp.local.Intervenor;
import com.xiaomi.ai.domain.mobileapp.parser.MobileAppParserImpl;
import com.xiaomi.ai.domain.mobileapp.parser.ResourceSuite;
import com.xiaomi.ai.domain.mobileapp.provider.InstructionGenerator;
import com.xiaomi.ai.domain.mobileapp.provider.MobileAppProviderImpl;
import com.xiaomi.ai.domain.mobileapp.provider.PromptGenerator;
import com.xiaomi.ai.domain.mobileapp.util.EnvParser;
import com.xiaomi.ai.edge.common.model.EdgeAnswerInterface;
import com.xiaomi.ai.edge.common.model.EdgeAnswerResult;
import com.xiaomi.ai.edge.common.model.EdgeNetworkType;
import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;
import com.xiaomi.ai.edge.common.resource.EdgeUpdatedResourceLoader;
import com.xiaomi.ai.nlp.lattice.util.GsonUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.commons.lang3.tuple.Pair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobileAppSolver implements EdgeAnswerInterface {
    private static final Logger logger = LoggerFactory.getLogger(MobileAppSolver.class);
    private static final Gson gson = GsonUtils.getUnderScoreGson();
    /**
     * Extra ASR spellings emitted next to a name; "QQ" also yields "Q Q".
     */
    private static final Map<String, String> aliases = new HashMap<>();

    static {
        aliases.put("QQ", "Q Q");
    }

    private MobileAppParserImpl parser = new MobileAppParserImpl();
    private MobileAppProviderImpl provider = new MobileAppProviderImpl();

    /**
     * Lowercased display names, with duplicates collapsed by the set; a null array gives an empty
     * set. Each element must be an object with display_name, or Gson throws.
     */
    private Set<String> collectDisplayNames(JsonArray apps) {
        Set<String> uniqueDisplayNames = new HashSet<>();
        if (apps != null) {
            for (int i = 0; i < apps.size(); ++i) {
                uniqueDisplayNames.add(apps.get(i).getAsJsonObject().get("display_name").getAsString().toLowerCase());
            }
        }
        return uniqueDisplayNames;
    }

    /**
     * Wraps one answer item of domain "smartApp" under a 200/success status. The "app" key is
     * written into the passed intent itself, which is the caller's intentionJson. instructions
     * must be JSON array text; an empty string makes the JSONArray constructor throw
     * JSONException.
     */
    private JSONObject buildAnswer(JSONObject intent, JSONObject resp, JSONObject prompt, String instructions) throws JSONException {
        JSONObject result = new JSONObject();
        JSONObject status = new JSONObject();
        status.put("code", 200);
        status.put("error_type", "success");
        result.put("status", status);

        JSONObject answerItem = new JSONObject();
        intent.put("app", "defaultApp");
        answerItem.put("domain", "smartApp");
        answerItem.put("intention", intent);
        answerItem.put("content", resp);
        answerItem.put("action", intent.optString("action"));
        answerItem.put("text", intent.optString("query"));
        answerItem.put("prompt", prompt);
        JSONArray answer = new JSONArray();
        answer.put(0, answerItem);
        result.put("answer", answer);
        result.put("instructions", new JSONArray(instructions));
        return result;
    }

    private InputStream buildEntityStream(JsonArray apps) throws IOException {
        // Maps package name to lowercased display name; if a package repeats, the last display
        // name wins.
        Map<String, String> installedApps = new HashMap<>(128);
        if (apps != null) {
            for (int i = 0; i < apps.size(); ++i) {
                JsonObject app = apps.get(i).getAsJsonObject();
                installedApps.put(app.get("package_name").getAsString(), app.get("display_name").getAsString().toLowerCase());
            }
        }
        StringBuilder entities = new StringBuilder();
        Set<String> containedNames = new HashSet<>();
        Map<String, Set<String>> tokenMap = new HashMap<>();
        try (InputStream in = new GZIPInputStream(EdgeUpdatedResourceLoader.getResourceStream("mobileApp.entities.v2.gz"));
             BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            // Each resource line is one JSON entity. Entities of any slot other than "name" are
            // copied unchanged. For "name" entities, the token is always recorded under its
            // display name, but the line is kept only when its package is installed.
            while ((line = reader.readLine()) != null) {
                JsonObject oneEntity = GsonUtils.getJsonParser().parse(line).getAsJsonObject();
                String slot = oneEntity.get("slot").getAsString();
                if (!"name".equals(slot)) {
                    entities.append(line + "\n");
                } else {
                    JsonObject meta = oneEntity.get("meta").getAsJsonObject();
                    String token = oneEntity.get("token").getAsString();
                    String packageName = meta.get("package_name").getAsString();
                    String displayName = meta.get("display_name").getAsString().toLowerCase();
                    Set<String> theNamesToken;
                    if (tokenMap.containsKey(displayName)) {
                        theNamesToken = tokenMap.get(displayName);
                    } else {
                        theNamesToken = new HashSet<>();
                        tokenMap.put(displayName, theNamesToken);
                    }
                    theNamesToken.add(token);
                    if (installedApps.containsKey(packageName)) {
                        entities.append(line + "\n");
                        containedNames.add(packageName);
                    }
                }
            }
        }
        // Installed apps that had no entity line in the resource get a synthesized entity with
        // score 1.0. Its token is first the display name, then each token that the resource gave
        // other packages with the same display name, skipping black words. Example: installed
        // com.a "foo" is absent, and the resource has com.b "Foo" with token "foo app"; this emits
        // lines for com.a with tokens "foo" and "foo app".
        for (Map.Entry<String, String> newApp : installedApps.entrySet()) {
            String packageName = newApp.getKey();
            String displayName = newApp.getValue();
            if (!containedNames.contains(packageName)) {
                JsonObject entity = new JsonObject();
                JsonObject meta = new JsonObject();
                meta.addProperty("display_name", displayName);
                meta.addProperty("package_name", packageName);
                meta.addProperty("score", 1.0);
                entity.addProperty("slot", "name");
                // displayName is already lowercase from the map above.
                entity.addProperty("token", displayName.toLowerCase());
                entity.addProperty("norm_token", displayName);
                entity.add("meta", meta);
                entities.append(entity.toString() + "\n");
                if (tokenMap.containsKey(displayName)) {
                    for (String token : tokenMap.get(displayName)) {
                        if (!ResourceSuite.getInstance().matchBlackWord(token)) {
                            // The same entity object is reused with only its token overwritten, so
                            // meta and norm_token stay those of the installed app.
                            entity.addProperty("token", token.toLowerCase());
                            entities.append(entity.toString() + "\n");
                        }
                    }
                }
            }
        }
        // The whole entity set is held in memory and handed over as one stream.
        return new ByteArrayInputStream(entities.toString().getBytes());
    }

    /**
     * Combines ResourceSuite names and tags, drops empty strings, removes duplicates through the
     * set and adds any alias. The returned order follows the HashSet, so it is not stable.
     */
    public List<String> getAsrNames() {
        List<String> appNames = new ArrayList<>();
        appNames.addAll(ResourceSuite.getInstance().getNames());
        appNames.addAll(ResourceSuite.getInstance().getTags());
        Set<String> result = new HashSet<>();
        for (String name : appNames) {
            if (name.isEmpty()) {
                continue;
            }
            result.add(name);
            if (aliases.containsKey(name)) {
                result.add(aliases.get(name));
            }
        }
        return new ArrayList<>(result);
    }

    @Override
    public String getDomain() {
        return "mobileApp";
    }

    /**
     * Returns false for null input or an object without "apps". Malformed JSON or a non-object
     * throws, and the facade catches it. Each numbered step runs only if the previous one
     * succeeded, because base resources must be loaded before updateBaseResource and the parser
     * and provider come after the entities and Intervenor.
     */
    public boolean init(String apps) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        JsonObject appObject;
        JsonArray allInstalledApps;
        // appObject is assigned inside the condition, so the later checks only run once parsing
        // has produced an object.
        if (apps == null || (appObject = GsonUtils.getJsonParser().parse(apps).getAsJsonObject()) == null || appObject.isJsonNull() || !appObject.has("apps")) {
            return false;
        }
        allInstalledApps = appObject.get("apps").getAsJsonArray();
        // 1.initEdgeBaseAndBlackResource entity resources
        boolean success = ResourceSuite.getInstance().initEdgeBaseAndBlackResource();
        // 2.updateBaseResource
        if (success) {
            InputStream in = buildEntityStream(allInstalledApps);
            success = ResourceSuite.getInstance().updateBaseResource(Collections.singletonList(in));
        }
        // 3.intervenor
        if (success) {
            Set<String> displayNames = collectDisplayNames(allInstalledApps);
            success = Intervenor.getInstance().init(displayNames);
        }
        if (success) {
            // 4.init parser
            success = parser.init();
        }
        if (success) {
            // 5.init provider
            success = provider.init();
        }
        return success;
    }

    @Override
    public JSONObject parse(String p_oQuery, EdgeRequestEnv edgeRequestEnv) {
        // Version, app name, the app array with its package-name string, and the context are all
        // taken from the env. The parser and adapter then use them with a Device derived from the
        // app name.
        int clientVersion = EnvParser.parseClientVersion(edgeRequestEnv);
        String appName = EnvParser.parseAppName(edgeRequestEnv);
        Pair<JsonArray, String> allAppsPkgName = EnvParser.parseLatestAppArrJS(edgeRequestEnv);
        JsonObject context = EnvParser.parseContextJS(edgeRequestEnv);
        Device device = Device.fromAppName(appName);
        MobileAppIntention intention = parser.parse(p_oQuery, false, allAppsPkgName, context, clientVersion, device, "");
        EdgeAdapter.adapt(intention, device, clientVersion, context);
        // A missing intention is replaced by an empty one carrying only the query. Callers
        // therefore get a JSON object unless serialization fails, in which case null is returned.
        if (intention == null) {
            intention = new MobileAppIntention();
            intention.setQuery(p_oQuery);
        }
        try {
            // Serialized with the underscore Gson so provide can read it back into
            // MobileAppIntention with the same naming.
            String fullIntention = gson.toJson(intention);
            return new JSONObject(fullIntention);

        } catch (Exception e) {
            logger.error("edgeParser intention occur exception: {}", e);
            return null;
        }

    }

    @Override
    public EdgeAnswerResult provide(JSONObject intentionJson, JSONObject respJson, EdgeRequestEnv edgeRequestEnv) {
        // Both inputs null gives null. With only respJson, it is passed through unchanged.
        // Otherwise a new answer is built; event info is always an empty object.
        if (intentionJson == null && respJson == null) {
            return null;
        }
        String requestId = edgeRequestEnv != null ? edgeRequestEnv.getRequestId() : null;
        EdgeAnswerResult edgeAnswerResult = new EdgeAnswerResult();
        edgeAnswerResult.setEdgeEventInfoJS(new JSONObject());
        if (intentionJson == null) {
            edgeAnswerResult.setEdgeRespJS(respJson);
        } else {
            JsonObject context = EnvParser.parseContextJS(edgeRequestEnv);
            try {
                // The provider takes no input here; its result becomes the answer item's content.
                JSONObject resp = provider.provide();
                int clientVersion = EnvParser.parseClientVersion(edgeRequestEnv);
                String instructions = "";
                // Base text passed into the prompt hints; it is cleared to empty when the device
                // reports an offline network.
                String base = "好";
                if (edgeRequestEnv != null && edgeRequestEnv.getDevice() != null &&
                        edgeRequestEnv.getDevice().getNetworkType() == EdgeNetworkType.OFFLINE) {
                    base = "";
                }

                // Hints are always made for the OPEN action; the prompt's own text is left empty.
                JSONArray hints = PromptGenerator.makePromptHints(intentionJson, clientVersion, ActionType.OPEN.toString(), base);
                JSONObject prompt = new JSONObject();
                prompt.put("text", "");
                prompt.put("hints", hints);
                // The foreground app and its version, read from the context, feed instruction
                // generation.
                Pair foregroundAppVersionPair = EnvParser.parseForegroundAppAndVersion(context);
                MobileAppIntention mobileAppIntention = gson.fromJson(intentionJson.toString(), MobileAppIntention.class);
                Prompt promptIns = gson.fromJson(prompt.toString(), Prompt.class);
                Pair instrWithExtra = InstructionGenerator.getInstructionCommon(requestId,
                        mobileAppIntention.getQuery(), mobileAppIntention, promptIns, foregroundAppVersionPair, null);
                // The pair's key holds the instruction list.
                List<Instruction> instr = (List<Instruction>) instrWithExtra.getKey();
                // A serialization failure is only logged. instructions then stays "", so
                // buildAnswer throws JSONException, caught below.
                try {
                    instructions = APIUtils.toJsonString(instr);
                } catch (Exception e) {
                    logger.error("parse intruction list error, {}", e);
                }
                JSONObject answerResult = buildAnswer(intentionJson, resp, prompt, instructions);
                edgeAnswerResult.setEdgeRespJS(answerResult);
            } catch (JSONException e) {
                logger.error("provide occur exception {}", e);
            }

        }

        return edgeAnswerResult;
    }
}
