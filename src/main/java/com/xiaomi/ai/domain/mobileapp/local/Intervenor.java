/*
 * Loads a gzipped, tab-separated list of rules that mark query and display-name pairs as BLACK or
 * WHITE, and answers lookups against it, with MISS for any pair not loaded. init reads each rule,
 * keeps only names found in the given set, and builds a new two-level map keyed by lowercased
 * query and then display name. Lookups take no lock: init fills a separate map and swaps the
 * reference at the end, and while it runs the volatile loaded flag is false, so getIntervType
 * returns MISS.
 */
package com.xiaomi.ai.domain.mobileapp.local;

import com.xiaomi.ai.edge.common.resource.EdgeUpdatedResourceLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * The type Intervenor.
 */
public class Intervenor {

    /**
     * The constant RESOURCE_NAME.
     */
    private static final String RESOURCE_NAME = "mobileApp.local.interv.gz";

    private static Intervenor INSTANCE = new Intervenor();

    /**
     * The Interv type map.
     */
    private volatile Map<String, Map<String, Type>> intervTypeMap;

    private volatile boolean loaded;

    /**
     * The enum Type.
     */
    public static enum Type {
        /**
         * Black type.
         */
        BLACK,

        /**
         * White type.
         */
        WHITE,

        /**
         * Miss type.
         */
        MISS;
    }

    /**
     * Instantiates a new Intervenor.
     */
    private Intervenor() {
        this.intervTypeMap = new HashMap<>(16);
        this.loaded = false;
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static Intervenor getInstance() {
        return INSTANCE;
    }
    
    /**
     * Gets interv type.
     *
     * @param query       the query
     * @param displayName the display name
     * @return the interv type
     */
    public Type getIntervType(String query, String displayName) {
        // Reads the volatile field once so that containsKey and get work on the same map even if
        // init swaps it in between.
        Map<String, Map<String, Type>> map = intervTypeMap;
        if (!loaded 
                || !map.containsKey(query)
                || !map.get(query).containsKey(displayName)) {
            return Type.MISS;
        } else {
            return map.get(query).get(displayName);
        }
    }

    /**
     * Init boolean.
     *
     * @param nameList the name list
     * @return the boolean
     * @throws IOException the io exception
     */
    public synchronized boolean init(Set<String> nameList) throws IOException {
        // Cleared first so lookups return MISS during the rebuild; if reading or parsing throws,
        // the flag stays false and every lookup keeps returning MISS.
        loaded = false;

        Map<String, Map<String, Type>> intervTypeMapTmp = new HashMap<>(128);
        try (InputStream is = new GZIPInputStream(EdgeUpdatedResourceLoader.getResourceStream(RESOURCE_NAME))) {
            try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
                String line;
                while ((line = br.readLine()) != null) {
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }

                    String[] parts = line.split("\t");
                    // A line needs exactly four fields (match kind, query, name or pattern, type);
                    // for example "EXACT\tq\tname" has three and is skipped.
                    if (parts.length != 4) {
                        continue;
                    }

                    String matchType = parts[0];
                    String query = parts[1].toLowerCase();
                    String displayNameOrRegex = parts[2].toLowerCase();
                    // valueOf throws IllegalArgumentException for any text other than BLACK, WHITE
                    // or MISS, which ends init.
                    Type type = Type.valueOf(parts[3]);

                    if ("EXACT".equals(matchType)) {
                        // The lowercased name must equal an element of nameList exactly; a later
                        // rule for the same pair overwrites the earlier one.
                        if (nameList.contains(displayNameOrRegex)) {
                            if (!intervTypeMapTmp.containsKey(query)) {
                                intervTypeMapTmp.put(query, new HashMap<>(16));
                            }
                            intervTypeMapTmp.get(query).put(displayNameOrRegex, type);
                        }
                    } else if ("REGEX".equals(matchType)) {
                        // The lowercased pattern must match a whole name, and each match is stored
                        // under that name as it appears in nameList.
                        Pattern pattern = Pattern.compile(displayNameOrRegex);
                        for (String displayName : nameList) {
                            if (pattern.matcher(displayName).matches()) {
                                if (!intervTypeMapTmp.containsKey(query)) {
                                    intervTypeMapTmp.put(query, new HashMap<>(16));
                                }
                                intervTypeMapTmp.get(query).put(displayName, type);
                            }
                        }
                    }
                }
            }
        }

        // Swapped in only after the whole file has been read, and loaded is set after the swap.
        intervTypeMap = intervTypeMapTmp;
        loaded = true;
        return true;
    }
}
