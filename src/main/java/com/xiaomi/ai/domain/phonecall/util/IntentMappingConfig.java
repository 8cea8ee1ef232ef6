/*
 * Loads regex rewrite rules from a resource config file into seven maps, each keyed by the regex
 * string and holding a group number and a rewrite query. A lazily built singleton registers each
 * map under its config path in funcPatternMap, then fills them all in one load pass. Callers read
 * the maps through the getters. Three of the categories get a shared leading request-phrase prefix
 * added in front of each pattern.
 */
package com.xiaomi.ai.domain.phonecall.util;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.xiaomi.ai.edge.common.resource.EdgeUpdatedResourceLoader;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 对parser没处理的上下文无关的问题进行矫正，扭发到phonecall domain
 */
public class IntentMappingConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(IntentMappingConfig.class);

    /**
     * Volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * constructed instance.
     */
    private static volatile IntentMappingConfig config = null;
    /**
     * Optional group of leading request phrases, anchored at the start of the query. Because it is
     * a capturing group, prepending it adds one group ahead of the pattern's own groups.
     */
    private String prefix = "^(我想|我要|我想要|我需要|我希望|请替我|请帮我|请给我|请替我|麻烦请|替我|帮我|为我|给我|请帮忙|帮忙|劳驾|麻烦|请)?";

    /**
     * One rule's payload: the group number read from group_num and the replacement text read from
     * rewrite.
     */
    public static class RewriteInfo {
        public final int groupNumber;
        public final String rewriteQuery;
        public RewriteInfo(int groupNumber, String rewriteQuery) {
            this.groupNumber = groupNumber;
            this.rewriteQuery = rewriteQuery;
        }
    }

    private static final String INTENT_MAPPING_FILE = "phonecall-not-resolve-intent.conf";
    private static final String videoCallConfig = "com.xiaomi.ai.domain.phonecall.intent.video_call";
    private static final String voiceCallConfig = "com.xiaomi.ai.domain.phonecall.intent.voice_call";
    private static final String showContactNumberConfig = "com.xiaomi.ai.domain.phonecall.intent.show_contact_number";
    private static final String transCallToShowContactNumberConfig = "com.xiaomi.ai.domain.phonecall.intent.trans_call_to_search_num";
    private static final String yellowPageCallConfig = "com.xiaomi.ai.domain.phonecall.intent.yellowpage_call";
    private static final String underRecallLooseConfig = "com.xiaomi.ai.domain.phonecall.intent.under_recall_loose";
    private static final String underRecallTightConfig = "com.xiaomi.ai.domain.phonecall.intent.under_recall_tight";

    private Map<String, RewriteInfo> videoCallPatternMap = new HashMap<>();
    private Map<String, RewriteInfo> voiceCallPatternMap = new HashMap<>();
    private Map<String, RewriteInfo> showContactNumberPatternMap = new HashMap<>();
    private Map<String, RewriteInfo> transCallToShowContactNumberMap = new HashMap<>();
    private Map<String, RewriteInfo> yellowPageCallMap = new HashMap<>();
    private Map<String, RewriteInfo> underRecallLooseMap = new HashMap<>();
    private Map<String, RewriteInfo> underRecallTightMap = new HashMap<>();
    private Map<String, Map<String, RewriteInfo>> funcPatternMap = new HashMap<>();

    /**
     * Builds the instance on the first call, which loads the file. If construction throws, the
     * error is logged and null is returned, and config stays null so a later call tries again.
     */
    public static IntentMappingConfig getInstance() {
        try {
            if (config == null) {
                synchronized (IntentMappingConfig.class) {
                    if (config == null) {
                        config = new IntentMappingConfig();
                    }
                }
            }
            return config;
        } catch (Exception e) {
            LOGGER.error("error:{}", e.getMessage());
            return null;
        }
    }

    /**
     * The registrations must come before load, since load only fills the maps it finds in
     * funcPatternMap.
     */
    private IntentMappingConfig() {
        funcPatternMap.put(videoCallConfig, videoCallPatternMap);
        funcPatternMap.put(voiceCallConfig, voiceCallPatternMap);
        funcPatternMap.put(showContactNumberConfig, showContactNumberPatternMap);
        funcPatternMap.put(transCallToShowContactNumberConfig, transCallToShowContactNumberMap);
        funcPatternMap.put(yellowPageCallConfig, yellowPageCallMap);
        funcPatternMap.put(underRecallLooseConfig, underRecallLooseMap);
        funcPatternMap.put(underRecallTightConfig, underRecallTightMap);
        load();
    }

    /**
     * Returns the live map, so a caller's changes are seen by every other user of the singleton.
     */
    public Map<String, RewriteInfo> getShowContactNumberPatternMap() {
        return showContactNumberPatternMap;
    }

    public Map<String, RewriteInfo> getTransCallToShowContactNumberMap() {
        return transCallToShowContactNumberMap;
    }

    public Map<String, RewriteInfo> getUnderRecallLooseMap() {
        return underRecallLooseMap;
    }

    public Map<String, RewriteInfo> getUnderRecallTightMap() {
        return underRecallTightMap;
    }

    public Map<String, RewriteInfo> getVideoCallPatternMap() {
        return videoCallPatternMap;
    }

    public Map<String, RewriteInfo> getVoiceCallPatternMap() {
        return voiceCallPatternMap;
    }

    public Map<String, RewriteInfo> getYellowPageCallMap() {
        return yellowPageCallMap;
    }

    /**
     * For each registered path, reads a list of objects with pattern, group_num and rewrite
     * fields. Calling it again puts into the same maps: equal patterns are replaced, but entries
     * no longer in the file stay.
     */
    public void load() {
        try(InputStreamReader reader = new InputStreamReader(EdgeUpdatedResourceLoader.getResourceStream(INTENT_MAPPING_FILE))) {
            Config config = ConfigFactory.parseReader(reader);
            for (Map.Entry<String, Map<String, RewriteInfo>> pair : funcPatternMap.entrySet()) {
                // getConfigList throws if a path is absent or not a list, which ends the whole
                // load. HashMap order is unspecified, so which maps were filled by then cannot be
                // predicted.
                for (Config c : config.getConfigList(pair.getKey())) {
                    // Voice call, call-to-number, video call and loose under-recall patterns are
                    // used as written; show contact number, yellow page call and tight
                    // under-recall patterns get the prefix.
                    String pattern = pair.getKey().equalsIgnoreCase(voiceCallConfig)
                            || pair.getKey().equalsIgnoreCase(transCallToShowContactNumberConfig) ||
                            pair.getKey().equalsIgnoreCase(videoCallConfig) ||
                            pair.getKey().equalsIgnoreCase(underRecallLooseConfig)? c.getString("pattern") : prefix + c.getString("pattern");
                    int groupNumber = c.getInt("group_num");
                    String rewriteQuery = c.getString("rewrite");
                    // If the same pattern appears more than once in a list, only its last entry is
                    // kept.
                    pair.getValue().put(pattern, new RewriteInfo(groupNumber, rewriteQuery));
                }
            }
        } catch (Exception e) {
            // Failures are printed and not rethrown, so the singleton is still created with
            // whatever maps were filled.
            e.printStackTrace();
        }
    }

}
