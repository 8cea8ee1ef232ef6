/*
 * Decides whether an offline ASR text and an online ASR text count as the same. They match by
 * case-insensitive equality, or through a table loaded from asr_similar_intervene.gz that maps
 * each offline text to its accepted online texts. The table is loaded lazily on the first lookup
 * that needs it; reset clears it so the next lookup reloads.
 */
package com.xiaomi.ai.edge.strategy;

import com.xiaomi.ai.edge.common.resource.EdgeUpdatedResourceLoader;
import com.xiaomi.ai.edge.common.util.EdgeLineResourceLoader;
import com.xiaomi.ai.edge.common.util.EdgeStringUtils;

import java.io.IOException;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsrFusionStrategy {
    private static final Logger logger = LoggerFactory.getLogger(AsrFusionStrategy.class);
    private static AsrFusionStrategy instance = new AsrFusionStrategy();

    private Map<String, Set<String>> similarMap = new HashMap<>();
    private boolean initialized = false;

    private AsrFusionStrategy() {}

    /**
     * Fills a local map and swaps it in only after the whole resource has been read, so a failed
     * load leaves the previous table in place.
     */
    private void loadSimilarInterveneData() {
        try {
            final Map<String, Set<String>> similarInterveneData = new HashMap<>();
            EdgeLineResourceLoader.ResourceLoadListener resourceLoaderListener =
                    new EdgeLineResourceLoader.ResourceLoadListener() {
                        @Override
                        public void handleResourceItem(String line) {
                            try {
                                JSONObject data = new JSONObject(line);
                                String offlineAsrText = data.getString("offline_asr");
                                JSONArray onlineAsrList = data.getJSONArray("online_asr_list");
                                Set<String> onlineAsrSet = new HashSet<>();;
                                for (int i = 0; i < onlineAsrList.length(); i++) {
                                    onlineAsrSet.add(onlineAsrList.getString(i));
                                }
                                // Each line is one JSON object; a later line with the same
                                // offline_asr replaces the earlier set, and a line that fails to
                                // parse is skipped.
                                similarInterveneData.put(offlineAsrText, onlineAsrSet);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
            EdgeLineResourceLoader.loadItemResource(EdgeUpdatedResourceLoader.getResourceStream("asr_similar_intervene.gz"),
                    true, resourceLoaderListener);
            similarMap = similarInterveneData;
        } catch (IOException | ConcurrentModificationException e) {
            e.printStackTrace();
            logger.error("Fail to load resource of asr_similar_intervene.gz: " + e.getMessage());
        }

    }

    public static AsrFusionStrategy getInstance() {
        return instance;
    }

    void reset() {
        initialized = false;
        similarMap.clear();
    }

    /**
     * Example: ("Hello", "hello") returns true without loading the table; an empty offline text
     * returns false; otherwise both texts must match a table entry exactly, including case.
     */
    public boolean checkAsrPairSimilarIntervene(String offlineAsr, String onlineAsr) {
        if (EdgeStringUtils.isEmpty(offlineAsr)) {
            return false;
        } else if (offlineAsr.equalsIgnoreCase(onlineAsr)) {
            return true;
        }
        init();
        Set<String> asrSet = similarMap.get(offlineAsr);
        if (asrSet != null) {
            return asrSet.contains(onlineAsr);
        }
        return false;
    }

    public synchronized void init() {
        // The flag is set even when loading failed, so a failed load is not retried until reset.
        if (!initialized) {
            loadSimilarInterveneData();
            initialized = true;
        }
    }
}
