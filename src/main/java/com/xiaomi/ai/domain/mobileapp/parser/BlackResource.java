/*
 * Loads a tab-separated blacklist of normalized phrases, each tagged with a BLACKTYPE, into a map
 * and answers three kinds of lookup against it. init() reads the gzip resource through
 * EdgeUpdatedResourceLoader only once, guarded by the initialized flag. Each load builds a fresh
 * map and swaps it in at the end instead of editing the live one.
 */
package com.xiaomi.ai.domain.mobileapp.parser;

import com.xiaomi.ai.domain.mobileapp.common.MobileAppIntention;
import com.xiaomi.ai.edge.common.resource.EdgeUpdatedResourceLoader;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class BlackResource {
    private static final String blacklistResourceName = "mobileApp.blacklist.interv.gz";
    /**
     * Keys are normalized phrases and values are their blacklist types; the whole map is replaced
     * by each successful loadBlackMap.
     */
    private Map<String, MobileAppIntention.BLACKTYPE> blackMap = new HashMap<>();
    private boolean initialized = false;

    private boolean loadBlackMap(List<InputStream> inputStreams) throws IOException {
        // The map is built aside, so a malformed line, which throws before the swap at the end,
        // leaves the previous map in place.
        Map<String, MobileAppIntention.BLACKTYPE> tempBlackMap = new HashMap<>(128);
        try {
            for (InputStream inputStream : inputStreams) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        reader.close();
                        break;
                    }
                    String[] splits = line.split("\t");
                    // Each line must be exactly phrase TAB type. split drops trailing empty
                    // fields, so "abc\t" yields one field and aborts the whole load, as "a\tb\tc"
                    // does.
                    if (splits.length != 2) {
                        throw new RuntimeException("blackMap loaded failed, info:" + line);
                    }
                    // Strips Unicode punctuation and whitespace, lowercases, then applies
                    // StringUtils.normZhDigitsToArabic, so " Foo Bar! " becomes "foobar" before
                    // that last step.
                    String normedBlack = StringUtils.normZhDigitsToArabic(splits[0].replaceAll("\\p{P}|\\p{Space}", "").toLowerCase());
                    // The first entry for a normalized phrase wins, and lines whose type name
                    // fromTypeName does not recognize are dropped silently.
                    if (!tempBlackMap.containsKey(normedBlack)
                            && MobileAppIntention.BLACKTYPE.fromTypeName(splits[1]) != null) {
                        tempBlackMap.put(normedBlack, MobileAppIntention.BLACKTYPE.fromTypeName(splits[1]));
                    }
                }
            }
        } finally {
            for (InputStream inputStream : inputStreams) {
                inputStream.close();
            }
        }
        blackMap = tempBlackMap;
        return true;
    }

    public Map<String, MobileAppIntention.BLACKTYPE> getBlackMap() {
        return blackMap;
    }

    public boolean init() throws IOException {
        if (this.initialized) {
            return true;
        }
        List<InputStream> streams = Collections.singletonList(
                new GZIPInputStream(EdgeUpdatedResourceLoader.getResourceStream(blacklistResourceName)));
        boolean loaded = this.loadBlackMap(streams);
        if (loaded) {
            this.initialized = true;
        }
        return loaded;
    }

    public boolean init(List<InputStream> inputStreams) throws IOException {
        // Loads the bundled resource first, which does nothing once initialized, then the given
        // streams. The second load replaces the map, so afterwards only entries from inputStreams
        // remain.
        boolean result = this.init() && this.loadBlackMap(inputStreams);
        if (result) {
            this.initialized = true;
        }
        return result;
    }

    /**
     * The argument is looked up as given, so it only hits if it is already normalized the way the
     * keys are.
     */
    public boolean matchBlackQuery(String query) {
        return this.blackMap.containsKey(query) && this.blackMap.get(query).equals(MobileAppIntention.BLACKTYPE.BLACK_QUERY);
    }

    /**
     * Linear scan over every entry; it returns true as soon as any BLACK_SUBSTRING phrase occurs
     * inside query.
     */
    public boolean matchBlackSubstring(String query) {
        for (Map.Entry<String, MobileAppIntention.BLACKTYPE> entry : this.blackMap.entrySet()) {
            if (entry.getValue().equals(MobileAppIntention.BLACKTYPE.BLACK_SUBSTRING) && query.contains(entry.getKey())) {
                return true;
            }
        }
        return false;
    }

    public boolean matchBlackWord(String word) {
        return this.blackMap.containsKey(word) && this.blackMap.get(word).equals(MobileAppIntention.BLACKTYPE.BLACK_WORD);
    }
}
