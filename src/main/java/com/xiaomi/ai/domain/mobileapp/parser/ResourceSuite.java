/*
 * Keeps one shared set of app-lookup data, made of a base ResourceData, an update ResourceData and
 * a BlackResource, and answers each query by consulting both data sets. Package lookups prefer the
 * update set, while entity, name, tag and hit lists put both sets together.
 * initEdgeBaseAndBlackResource loads the base set from the bundled entity file and the default
 * blacklist once, and every other init or update method calls it first. Each replacement builds a
 * fresh object and swaps it in only when its init succeeds, so a failed reload keeps the previous
 * data. Replacing the base or update set also rebuilds the cached top-K list.
 */
package com.xiaomi.ai.domain.mobileapp.parser;

import com.google.gson.JsonObject;
import com.xiaomi.ai.domain.mobileapp.common.AppItem;
import com.xiaomi.ai.domain.mobileapp.common.Device;
import com.xiaomi.ai.edge.common.resource.EdgeUpdatedResourceLoader;
import com.xiaomi.ai.nlp.lattice.entity.Entity;
import com.xiaomi.ai.nlp.lattice.util.GsonUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class ResourceSuite {
    /**
     * Read through EdgeUpdatedResourceLoader as gzip-compressed text holding one JSON entity per
     * line.
     */
    public static final String entitiesResourceName = "mobileApp.entities.v2.gz";

    /**
     * Upper bound on the merged top-K list; with 15 base and 10 update items, only the 20
     * highest-ranked are kept.
     */
    private static final int TOP_K_LIMIT = 20;
    /**
     * Created eagerly at class load and handed out by getInstance; the private constructor
     * prevents other instances.
     */
    private static ResourceSuite instance = new ResourceSuite();
    /**
     * Replaced wholesale by updateBaseResource, but initEdgeBaseAndBlackResource initializes this
     * existing object in place.
     */
    private ResourceData baseResource = new ResourceData();
    private ResourceData updateResource = new ResourceData();
    private BlackResource blackResource = new BlackResource();
    /**
     * Stays empty until initUpdateResource or updateBaseResource succeeds, because only they call
     * buildTopKItems.
     */
    private List<AppItem> topKItems = new ArrayList<>();
    /**
     * Once true, initEdgeBaseAndBlackResource returns at once, so the bundled base data and
     * default blacklist are loaded at most once.
     */
    private boolean initialized = false;

    /**
     * Searches base before update, the reverse of getAppItemByPackageName.
     */
    @Deprecated
    private AppItem findAppItem(String packageName) {
        AppItem item = baseResource.getAppItemByPackageName(packageName);
        if (item == null) {
            item = updateResource.getAppItemByPackageName(packageName);
        }
        return item;
    }

    /**
     * Reads the bundled entity resource and keeps every line whose slot is not "name".
     */
    private InputStream loadFilteredEntityStream() throws IOException {
        StringBuilder entities = new StringBuilder();
        try (InputStream resource =
                     new GZIPInputStream(EdgeUpdatedResourceLoader.getResourceStream(entitiesResourceName))) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line must parse as a JSON object with a string slot field, otherwise
                    // parsing or getAsString throws and the whole load fails.
                    JsonObject entity = GsonUtils.getJsonParser().parse(line).getAsJsonObject();
                    if (!"name".equals(entity.get("slot").getAsString())) {
                        // readLine strips the line break, so it is added back to keep one entity
                        // per line for the ResourceData reader.
                        entities.append(line + "\n");
                    }
                }
            }
        }
        // Both decoding above and this encoding use the platform default charset, so the text
        // survives the round trip.
        return new ByteArrayInputStream(entities.toString().getBytes());
    }

    /**
     * Duplicates are not removed, so an item present in both sets can appear twice.
     */
    private List<AppItem> buildTopKItems() {
        List<AppItem> result = new ArrayList<>();
        result.addAll(baseResource.getTopKItems());
        result.addAll(updateResource.getTopKItems());
        // Sorts by AppItem's natural order reversed, so the highest-ranked items come first.
        Collections.sort(result, Collections.reverseOrder());
        return result.subList(0, Math.min(TOP_K_LIMIT, result.size()));
    }

    public static ResourceSuite getInstance() {
        return instance;
    }


    /**
     * Base extraction passes true and update extraction passes false, and the update entities are
     * appended to the list the base set returns.
     */
    public List<Entity> extractEntities(String query) {
        List<Entity> appSlotEntities = baseResource.extractEntities(query, true);
        appSlotEntities.addAll(updateResource.extractEntities(query, false));
        return appSlotEntities;
    }

    /**
     * An update entry overrides a base entry with the same package name.
     */
    public AppItem getAppItemByPackageName(String packageName) {
        AppItem appItem = updateResource.getAppItemByPackageName(packageName);
        if (appItem == null) {
            appItem = baseResource.getAppItemByPackageName(packageName);
        }
        return appItem;
    }

    public ResourceData getBaseResource() {
        return baseResource;
    }

    /**
     * Appends to ret without clearing it, hits first, then similar items, and returns true only
     * when at least one hit was found.
     */
    public boolean getHitAndSimilarAppItems(String query, List<AppItem> ret, Device device) {
        List<AppItem> hitItemsOnBase = new ArrayList<>();
        List<AppItem> similarItemsOnBase = new ArrayList<>();
        baseResource.getHitAndSimilarAppItems(query, hitItemsOnBase, similarItemsOnBase, device);

        List<AppItem> hitItemsOnUpdate = new ArrayList<>();
        List<AppItem> similarItemsOnUpdate = new ArrayList<>();
        updateResource.getHitAndSimilarAppItems(query, hitItemsOnUpdate, similarItemsOnUpdate, device);

        Set<AppItem> hitItems = new LinkedHashSet<>();
        // Update items go in first so the set keeps update's copy of an equal item; because
        // Collections.sort is stable, update items also stay ahead of base items that rank the
        // same.
        hitItems.addAll(hitItemsOnUpdate);
        hitItems.addAll(hitItemsOnBase);

        Set<AppItem> similarItems = new LinkedHashSet<>();
        similarItems.addAll(similarItemsOnUpdate);
        similarItems.addAll(similarItemsOnBase);

        List<AppItem> hitAppItemList = new ArrayList<>(hitItems);
        List<AppItem> similarAppItemList = new ArrayList<>(similarItems);

        Collections.sort(hitAppItemList, Collections.reverseOrder());
        Collections.sort(similarAppItemList, Collections.reverseOrder());

        ret.addAll(hitAppItemList);
        ret.addAll(similarAppItemList);
        return !hitAppItemList.isEmpty();
    }

    public List<String> getNames() {
        List<String> names = new ArrayList<>();
        names.addAll(baseResource.getDict("name"));
        names.addAll(updateResource.getDict("name"));
        return names;
    }

    /**
     * Both sets append into the same list, base first, with no sorting or de-duplication.
     */
    public List<AppItem> getTagAppItems(String tag) {
        List<AppItem> tagAppItems = new ArrayList<AppItem>();
        baseResource.getTagTopAppsItems(tag, tagAppItems);
        updateResource.getTagTopAppsItems(tag, tagAppItems);
        return tagAppItems;
    }

    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        tags.addAll(baseResource.getDict("tag"));
        tags.addAll(updateResource.getDict("tag"));
        return tags;
    }

    public List<AppItem> getTopKItems() {
        return topKItems;
    }

    public boolean hasToken(String token) {
        return baseResource.isCandidateWord(token) || updateResource.isCandidateWord(token);
    }

    /**
     * Makes sure base data is loaded, then builds a new blacklist from the given streams and swaps
     * it in only on success.
     */
    public boolean initBlackResource(List<InputStream> blacklistResource) throws IOException {
        boolean ret;
        ret = initEdgeBaseAndBlackResource();
        if (ret) {
            BlackResource blackResourceVersion = new BlackResource();
            ret = blackResourceVersion.init(blacklistResource);
            if (ret) {
                blackResource = blackResourceVersion;
                initialized = true;
            }
        }
        return ret;
    }

    /**
     * If base or blacklist init fails, the flag stays false, so the next call tries again.
     */
    public synchronized boolean initEdgeBaseAndBlackResource() throws IOException {
        if (initialized) {
            return true;
        }
        boolean ret = baseResource.init(Collections.<InputStream>singletonList(loadFilteredEntityStream()));
        if (ret) {
            ret = blackResource.init();
        }
        if (ret) {
            initialized = true;
        }
        return ret;
    }

    /**
     * The update set is rebuilt only from the given streams; on failure the previous update set
     * and top-K list stay.
     */
    public synchronized boolean initUpdateResource(List<InputStream> appNameMapResources) throws IOException {
        boolean ret;
        ret = initEdgeBaseAndBlackResource();
        if (ret) {
            ResourceData resourceData = new ResourceData();
            ret = resourceData.init(appNameMapResources);
            if (ret) {
                updateResource = resourceData;
                topKItems = buildTopKItems();
                initialized = true;
            }
        }
        return ret;
    }

    public boolean isTopApp(String appName) {
        return baseResource.isTopApp(appName) || updateResource.isTopApp(appName);
    }

    /**
     * Pattern and top-name lists come from base data only, while query and word blacklists come
     * from blackResource.
     */
    public boolean matchBlackPatternList(String s) {
        return baseResource.matchBlackPatternList(s);
    }

    public boolean matchBlackQuery(String query) {
        return blackResource.matchBlackQuery(query);
    }

    public boolean matchBlackWord(String s) {
        return blackResource.matchBlackWord(s);
    }

    public boolean matchTopnameBlackList(String query) {
        return baseResource.matchTopnameBlackList(query);
    }

    public boolean matchWeakPatternBlackList(String s) {
        return baseResource.matchWeakPatternBlackList(s);
    }

    public boolean matchWhiteList(String process) {
        return baseResource.matchWhitePatternList(process);
    }

    /**
     * Applies only to the two sets present now; sets built later by initUpdateResource or
     * updateBaseResource are not given this token.
     */
    public void setEdgeBlkToken(String blkToken) {
        baseResource.excludeAppNames(blkToken);
        updateResource.excludeAppNames(blkToken);
    }

    public synchronized boolean updateBaseResource(List<InputStream> appNameMapResources)
            throws IOException {
        boolean ret;
        ret = initEdgeBaseAndBlackResource();
        if (ret) {
            List<InputStream> resources = new ArrayList<>();
            // The new base set holds the filtered bundled entities first, then the given streams
            // in order.
            resources.add(loadFilteredEntityStream());
            resources.addAll(appNameMapResources);
            ResourceData resourceData = new ResourceData();
            ret = resourceData.init(resources);
            if (ret) {
                baseResource = resourceData;
                topKItems = buildTopKItems();
                initialized = true;
            }
        }
        return ret;
    }

    private ResourceSuite() {}
}
