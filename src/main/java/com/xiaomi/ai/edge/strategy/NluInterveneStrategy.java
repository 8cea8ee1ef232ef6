/*
 * Vetoes an intention whose domain contradicts the expected domain listed for its exact query text
 * in query_domain_intervene.gz. The table is loaded lazily on the first check with a non-empty
 * query and an intention; reset clears it so the next check reloads. A check rejects only when the
 * query is listed and the intention names a domain that is neither the hot-query domain nor the
 * expected one.
 */
package com.xiaomi.ai.edge.strategy;

import com.xiaomi.ai.edge.common.resource.EdgeUpdatedResourceLoader;
import com.xiaomi.ai.edge.common.util.EdgeLineResourceLoader;
import com.xiaomi.ai.edge.common.util.EdgeStringUtils;
import com.xiaomi.ai.edge.hot.HotQueryFacade;

import java.io.IOException;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NluInterveneStrategy {
    private static final Logger logger = LoggerFactory.getLogger(NluInterveneStrategy.class);
    private static NluInterveneStrategy instance = new NluInterveneStrategy();

    private Map<String, String> queryDomainMap = new HashMap<>();
    private boolean initialized = false;

    private NluInterveneStrategy() {

    }

    /**
     * Builds a local map and swaps it in after the whole resource is read, so a failed load keeps
     * the previous table; malformed lines are skipped, and a repeated query keeps the last line's
     * domain.
     */
    private void loadQueryDomainData() {
        try {
            final Map<String, String> queryDomainData = new HashMap<>();
            EdgeLineResourceLoader.ResourceLoadListener resourceLoaderListener =
                    new EdgeLineResourceLoader.ResourceLoadListener() {
                        @Override
                        public void handleResourceItem(String line) {
                            try {
                                JSONObject data = new JSONObject(line);
                                String offlineAsrText = data.getString("query");
                                String domain = data.getString("expected_domain");
                                // Interning lets the many queries that share a domain hold one
                                // String instance.
                                queryDomainData.put(offlineAsrText, domain.intern());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
            EdgeLineResourceLoader.loadItemResource(EdgeUpdatedResourceLoader.getResourceStream("query_domain_intervene.gz"),
                    true, resourceLoaderListener);
            queryDomainMap = queryDomainData;
        } catch (IOException | ConcurrentModificationException e) {
            e.printStackTrace();
            logger.error("Fail to load resource of query_domain_intervene.gz: " + e.getMessage());
        }

    }

    public static NluInterveneStrategy getInstance() {
        return instance;
    }

    void reset() {
        initialized = false;
        queryDomainMap.clear();
    }


    /**
     * Example: with play music mapped to music, an intention in weather returns false, one in
     * MUSIC returns true, and one without a domain returns true.
     */
    public boolean checkQueryDomainRule(String query, JSONObject intention) {
        if (EdgeStringUtils.isEmpty(query) || intention == null) {
            return true;
        }

        init();

        String expectedDomain = queryDomainMap.get(query);
        if (EdgeStringUtils.isEmpty(expectedDomain)) {
            return true;
        }
        String domain = intention.optString("domain", null);
        if (!EdgeStringUtils.isEmpty(domain) &&
                !HotQueryFacade.getInstance().getDomain().equalsIgnoreCase(domain)) {
            return (expectedDomain.equalsIgnoreCase(domain));
        }
        return true;
    }

    public synchronized void init() {
        // initialized is set even after a failed load, so loading is not retried until reset.
        if (!initialized) {
            loadQueryDomainData();
            initialized = true;
        }
    }
}
