/*
 * Builds an in-memory catalogue of mobile apps from the inherited "name" resources and answers
 * lookups against it. init loads every stream through the inherited loader, then buildIndexes
 * rebuilds all derived maps at once: apps by package, apps by display name or alias, the
 * most-downloaded apps per tag, an overall top-k, and an inverted index from tokenizer cuts of app
 * names to app positions. getHitAndSimilarAppItems resolves a requested name through that inverted
 * index by intersecting sorted position lists, then splits the matches into exact hits and similar
 * apps by device type. excludeAppNames sets per-instance excluded names, which isCandidateWord and
 * extractEntities honour until the next call replaces them. Static black and white lists, read
 * from configuration when the class loads, back the match methods.
 */
package com.xiaomi.ai.domain.mobileapp.parser;

import com.typesafe.config.ConfigFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xiaomi.ai.domain.mobileapp.common.AppItem;
import com.xiaomi.ai.domain.mobileapp.common.Device;
import com.xiaomi.ai.nlp.lattice.entity.Entity;
import com.xiaomi.ai.nlp.lattice.entity.EntityType;
import com.xiaomi.ai.nlp.lattice.resource.ResourceLoader;
import com.xiaomi.ai.nlp.lm.util.Pair;
import com.xiaomi.ai.nlp.lm.util.StringUtils;
import com.xiaomi.ai.nlp.tokenizer.util.TokenizerSingleton;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceData extends ResourceLoader {
    private static final int TOP_K_LIMIT = 20;
    private static final int TAG_TOP_LIMIT = 10;
    private static final int HIT_NAME_LIMIT = 10;
    private static final int SIM_NAME_LIMIT = 10;
    private static final int DOWN_TIMES_THRESHOLD = 10;

    private static final int MAX_RESOURCE_SIZE = 300000;
    private static final String CONFIG_KEY_PREFIX = "com.xiaomi.ai.domain.mobileApp.";
    private static final Pattern ASCII_LETTER_PATTERN = Pattern.compile("[a-zA-Z]");
    private static final Logger LOGGER = LoggerFactory.getLogger(ResourceData.class);

    /**
     * 黑白名单
     */
    private static final List<Pattern> blackPatternList = new ArrayList<Pattern>();
    private static final Set<String> topnameBlackSet = new HashSet<String>();
    private static final List<Pattern> whitePatternList = new ArrayList<Pattern>();
    private static final Set<String> weakPatternBlackSet = new HashSet<String>();
    static {
        for (String patternStr : ConfigFactory.load("mobileapp/intervention/blacklist.conf")
                .getStringList(CONFIG_KEY_PREFIX + "blacklist.pattern")) {
            blackPatternList.add(Pattern.compile(patternStr));
        }

        for (String patternStr : ConfigFactory.load("mobileapp/intervention/whitelist.conf")
                .getStringList(CONFIG_KEY_PREFIX + "whitelist.pattern")) {
            whitePatternList.add(Pattern.compile(patternStr));
        }

        topnameBlackSet.addAll(ConfigFactory.load("mobileapp/intervention/topname-blacklist.conf")
                .getStringList(CONFIG_KEY_PREFIX + "blacklist.topname"));

        weakPatternBlackSet.addAll(ConfigFactory.load("mobileapp/intervention/weakpattern-blacklist.conf")
                .getStringList(CONFIG_KEY_PREFIX + "blacklist.weakpattern"));
    }

    /**
     * All merged apps, one per package, in first-seen order. Positions in this list are the values
     * stored in tokenToAppIndexes.
     */
    private List<AppItem> appItems;
    private Map<String, AppItem> appItemsByPackage;
    /**
     * Maps each display name and alias to the apps that carry it. Used for exclusion and for
     * top-app checks.
     */
    private Map<String, List<AppItem>> appItemsByToken;
    /**
     * For each tag, at most TAG_TOP_LIMIT apps with more than DOWN_TIMES_THRESHOLD downloads, most
     * downloaded first.
     */
    private Map<String, List<AppItem>> tagTopApps;
    private List<AppItem> topKItems;

    /**
     * Inverted index from each tokenizer cut of an app's names to ascending, duplicate-free app
     * positions. intersectSortedLists relies on that order.
     */
    private Map<String, List<Integer>> tokenToAppIndexes;

    /**
     * Names hidden from entity extraction. Each excludeAppNames call replaces the whole set.
     */
    private Set<String> excludedTokens;


    /**
     * Keeps the maxSize greatest apps by AppItem's natural order using a min-heap. The head is
     * always the weakest item kept and is the one evicted.
     */
    class TopKQueue {
        private PriorityQueue<AppItem> queue;
        private int maxSize;
        public TopKQueue(int maxSize) {
            if (maxSize <= 0) {
                LOGGER.error("TopKQueue maxSize set invalid {}", maxSize);
            }
            this.maxSize = maxSize > 0 ? maxSize : 0;
            // PriorityQueue 的初始容量必须至少为 1
            this.queue = new PriorityQueue<AppItem>(Math.max(this.maxSize, 1));
        }

        /**
         * Until the heap is full, every item is accepted, online or not. After that, an item
         * replaces the head only when it ranks strictly higher and is online; an item that ties
         * with the head is dropped.
         */
        public void add(AppItem item) {
            if (queue.size() < maxSize) {
                queue.add(item);
                return;
            }

            if (item.compareTo(queue.peek()) > 0 && item.isOnline()) {
                queue.poll();
                queue.add(item);
            }
        }

        /**
         * Copies the heap and sorts it ascending by natural order, so the greatest kept item comes
         * last.
         */
        public List<AppItem> sortedList() {
            List<AppItem> itemsList = new ArrayList<AppItem>(queue);
            Collections.sort(itemsList);
            return itemsList;
        }
    }

    public ResourceData() {
        this.appItems = new ArrayList<AppItem>();
        this.appItemsByPackage = new HashMap<String, AppItem>();
        this.appItemsByToken = new HashMap<String, List<AppItem>>();
        this.tagTopApps = new HashMap<String, List<AppItem>>();
        this.topKItems = new ArrayList<AppItem>();

        this.tokenToAppIndexes = new HashMap<String, List<Integer>>();
        this.excludedTokens = new HashSet<String>();
    }

    /**
     * Intersects ascending integer lists with one cursor per list. It needs at least one list and
     * every list non-empty, because the first read happens before any bounds check. Each round
     * finds the largest current value. If all cursors agree, that value is recorded and every
     * cursor steps on; otherwise each cursor skips the values below it. It stops as soon as any
     * list runs out. With main's lists [1,3,5,10], [2,3,5], [3,5,7] and [2,3,5,9], the first
     * largest value is 3. All cursors move to 3, then 3 and 5 are recorded, and [2,3,5] is
     * exhausted, giving [3,5].
     */
    private List<Integer> intersectSortedLists(List<List<Integer>> lists) {
        List<Integer> intersectedList = new ArrayList<Integer>();

        //每个列表的当前指针
        List<Integer> ptrs = new ArrayList<Integer>(Collections.nCopies(lists.size(), 0));
        while (true) {
            int max = lists.get(0).get(ptrs.get(0));
            boolean allSame = true;
            for (int i = 0; i < ptrs.size(); ++i) {
                int ptr = ptrs.get(i);
                int val = lists.get(i).get(ptr);
                if (val != max) {
                    if (val > max) {
                        max = val;
                    }
                    allSame = false;
                }
            }

            if (allSame) {
                intersectedList.add(max);
                for (int i = 0; i < ptrs.size(); ++i) {
                    ptrs.set(i, ptrs.get(i) + 1);
                    if (ptrs.get(i) >= lists.get(i).size()) {
                        return intersectedList;
                    }
                }
            } else {
                for (int i = 0; i < ptrs.size(); ++i) {
                    int ptr = ptrs.get(i);
                    while (ptr < lists.get(i).size() && lists.get(i).get(ptr) < max) {
                        ++ptr;
                    }
                    ptrs.set(i, ptr);
                    if (ptrs.get(i) >= lists.get(i).size()) {
                        return intersectedList;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds every derived index from the inherited "name" resources. When there are none it
     * returns early, and the previous indexes stay in place. Resources that share a package name
     * merge into one AppItem: aliases accumulate, while the display name and each optional field
     * take the value from the last resource that has them.
     */
    private void buildIndexes() {
        Collection<Resource> nameResources = getResources("name");
        if (nameResources.isEmpty())  {
            return;
        }

        this.appItems = new ArrayList<AppItem>();
        this.appItemsByPackage = new HashMap<String, AppItem>();
        for (Resource nameResource : nameResources) {
            String value = nameResource.getToken();
            String normValue = nameResource.getNormToken();

            AppItem appItem;
            JsonObject meta = nameResource.getMeta();
            // Resources without metadata contribute nothing, not even an alias.
            if (meta == null) {
                continue;
            }

            // A missing or mistyped field throws and is logged. Fields already set before the
            // failure remain, and the item stays indexed if it was already registered.
            try {
                String packageName = meta.get("package_name").getAsString();
                String displayName = meta.get("display_name").getAsString();

                // The first resource for a package creates and registers the item; later ones only
                // update it.
                if (!appItemsByPackage.containsKey(packageName)) {
                    appItem = new AppItem();
                    appItem.setPackageName(packageName);
                    appItemsByPackage.put(packageName, appItem);
                    appItems.add(appItem);
                } else {
                    appItem = appItemsByPackage.get(packageName);
                }

                appItem.setDisplayName(displayName);
                appItem.addAlias(value);
                appItem.addAlias(normValue);
                if (meta.has("app_id")) {
                    appItem.setAppId(meta.get("app_id").getAsLong());
                }
                if (meta.has("icon_url")) {
                    appItem.setIconUrl(meta.get("icon_url").getAsString());
                }
                if (meta.has("score")) {
                    appItem.setScore(meta.get("score").getAsDouble());
                }
                if (meta.has("down_times")) {
                    appItem.setDownTimes(meta.get("down_times").getAsInt());
                }
                if (meta.has("tags")) {
                    JsonArray tags = meta.get("tags").getAsJsonArray();
                    for (JsonElement tag : tags) {
                        appItem.addTag(tag.getAsString());
                    }
                }
                if (meta.has("is_top")) {
                    appItem.setTop(meta.get("is_top").getAsBoolean());
                }
                if (meta.has("deviceType")) {
                    appItem.setDeviceType(meta.get("deviceType").getAsString());
                }
                if (meta.has("is_native")) {
                    appItem.setNative(meta.get("is_native").getAsBoolean());
                }
                // is_online defaults to true, so a later resource for the same package without
                // this field resets it to true.
                if (meta.has("is_online")) {
                    appItem.setOnline(meta.get("is_online").getAsBoolean());
                } else {
                    appItem.setOnline(true);
                }
            }catch (Exception e) {
                LOGGER.error("failed to initEdgeBaseAndBlackResource MobileAppResource",e);
            }
        }
        LOGGER.info("loaded appItems success, size={}", appItems.size());

        // Keys are the display name and every alias, so a lookup by any known name reaches all
        // apps that share it.
        appItemsByToken = new HashMap<String, List<AppItem>>();
        for (AppItem appItem : appItems) {
            String displayName = appItem.getDisplayName();
            if (!appItemsByToken.containsKey(displayName)) {
                appItemsByToken.put(displayName, new ArrayList<AppItem>());
            }
            appItemsByToken.get(displayName).add(appItem);
            for (String alias : appItem.getAliasSet()) {
                if (!appItemsByToken.containsKey(alias)) {
                    appItemsByToken.put(alias, new ArrayList<AppItem>());
                }
                appItemsByToken.get(alias).add(appItem);
            }
        }

        //按下载量倒排
        Map<String, List<AppItem>> byTag = new HashMap<String, List<AppItem>>();
        // Only apps with more than DOWN_TIMES_THRESHOLD downloads enter the per-tag rankings.
        for (AppItem appItem : appItems) {
            if (appItem.getDownTimes() <= DOWN_TIMES_THRESHOLD) {
                continue;
            }
            for (String tag : appItem.getTagsSet()) {
                if (!byTag.containsKey(tag)) {
                    byTag.put(tag, new ArrayList<AppItem>());
                }
                byTag.get(tag).add(appItem);
            }
        }

        tagTopApps = new HashMap<String, List<AppItem>>();
        for (String tag : byTag.keySet()) {
            List<AppItem> tagItems = new ArrayList<AppItem>(byTag.get(tag));
            // Sorts by download count, highest first, then keeps at most TAG_TOP_LIMIT. For
            // example, 25 qualifying apps under one tag yield the top 10.
            Collections.sort(tagItems, new Comparator<AppItem>(){
                @Override
                public int compare(AppItem o1, AppItem o2) {
                    return o2.getDownTimes() - o1.getDownTimes();
                }
            });
            int k = Math.min(tagItems.size(), TAG_TOP_LIMIT);
            if (!tagTopApps.containsKey(tag)) {
                tagTopApps.put(tag, new ArrayList<AppItem>());
            }
            tagTopApps.get(tag).addAll(tagItems.subList(0, k));
        }

        // topK never exceeds TOP_K_LIMIT or the number of apps. With 7 apps, the queue keeps all
        // 7, offline ones included, in ascending order.
        int topK = Math.min(TOP_K_LIMIT, appItems.size());
        TopKQueue queue = new TopKQueue(topK);
        for (AppItem appItem : appItems) {
            queue.add(appItem);
        }
        topKItems = queue.sortedList();

        //名称分词到应用下标的倒排索引
        tokenToAppIndexes = new HashMap<String, List<Integer>>();
        // Positions are visited in increasing order, and each app's cuts are deduplicated through
        // a set, so every posting list is strictly ascending.
        for (int i = 0; i < appItems.size(); ++i) {
            Set<String> allNames = new HashSet<String>();
            allNames.add(appItems.get(i).getDisplayName());
            allNames.addAll(appItems.get(i).getAliasSet());

            Set<String> allCuts = new HashSet<String>();
            for (String name : allNames) {
                List<String> cutList = TokenizerSingleton.getInstance().segment(name);
                allCuts.addAll(cutList);
            }

            for (String cuit : allCuts) {
                // Empty cuts are skipped so they never become index keys.
                if (cuit == null || cuit.isEmpty()) {
                    continue;
                }
                if (!tokenToAppIndexes.containsKey(cuit)) {
                    tokenToAppIndexes.put(cuit, new ArrayList<Integer>());
                }
                tokenToAppIndexes.get(cuit).add(i);
            }
        }

        LOGGER.info("tokenToAppIndexListMap build success");
    }

    /**
     * Finds candidate app positions by cutting the name with the same tokenizer used to build the
     * index. If any cut is missing from the index, the result is empty at once. Otherwise it
     * intersects the posting lists shortest first. When the full intersection is empty, it drops
     * the longest list and retries. The last attempt uses the shortest list alone, which is never
     * empty, so a name with at least one indexed cut always yields candidates.
     */
    private List<Integer> findAppIndexes(String name) {
        List<String> nameCuts = TokenizerSingleton.getInstance().segment(name);

        // Duplicate cuts are merged so the same posting list is not intersected twice.
        Set<String> nameCutSet = new HashSet<String>();
        nameCutSet.addAll(nameCuts);

        List<List<Integer>> indexesLists = new ArrayList<List<Integer>>();
        for (String nameCut : nameCutSet) {
            if (tokenToAppIndexes.containsKey(nameCut)) {
                List<Integer> indexes = tokenToAppIndexes.get(nameCut);
                indexesLists.add(indexes);
            } else {
                List<Integer> emptyIndexes = new ArrayList<Integer>();
                return emptyIndexes;
            }
        }

        //按照list从短到长排列
        Collections.sort(indexesLists, new Comparator<List<Integer>>() {
            @Override
            public int compare(List<Integer> o1, List<Integer> o2) {
                return o1.size() - o2.size();
            }
        });

        //每次抛开最后面一个
        List<Integer> intersectedList = new ArrayList<Integer>();
        // Example: with lists of sizes 2, 5 and 40, it first intersects all three, then only the
        // first two, then the size-2 list alone, stopping at the first non-empty result.
        for (int i = 0; i < indexesLists.size(); ++i) {
            intersectedList = intersectSortedLists(indexesLists.subList(0, indexesLists.size() - i));
            if (intersectedList.size() != 0) {
                break;
            }
        }

        return intersectedList;
    }

    /**
     * With no exclusions it hands back the inherited dictionary itself. Otherwise it returns a
     * copy with the excluded names removed, leaving the dictionary untouched.
     */
    private Set<String> getFilteredDict() {
        if (excludedTokens.isEmpty()) {
            return getDict();
        }

        Set<String> dict = new HashSet<String>(getDict());
        dict.removeAll(excludedTokens);
        return dict;
    }

    /**
     * Demonstrates intersectSortedLists on four hand-built lists. It prints 3 and 5, the only
     * values present in all of them.
     */
    public static void main(String[] args) {
        ResourceData resourceData = new ResourceData();
        List<List<Integer>> indexesLists = new ArrayList<List<Integer>>();
        List<Integer> l1 = new ArrayList<Integer>();
        l1.add(1);
        l1.add(3);
        l1.add(5);
        l1.add(10);

        List<Integer> l2 = new ArrayList<Integer>();
        l2.add(2);
        l2.add(3);
        l2.add(5);

        List<Integer> l3 = new ArrayList<Integer>();
        l3.add(3);
        l3.add(5);
        l3.add(7);

        List<Integer> l4 = new ArrayList<Integer>();
        l4.add(2);
        l4.add(3);
        l4.add(5);
        l4.add(9);

        indexesLists.add(l1);
        indexesLists.add(l2);
        indexesLists.add(l3);
        indexesLists.add(l4);

        List<Integer> intersectedList = resourceData.intersectSortedLists(indexesLists);
        for (int i = 0; i < intersectedList.size(); ++i) {
            System.out.println(intersectedList.get(i));
        }
    }


    /**
     * Replaces the excluded set. Nothing is excluded unless the name is in the dictionary. In that
     * case, the name and every display name and alias of the apps known by it are excluded, so
     * later extraction does not look any of them up as app names.
     */
    void excludeAppNames(String name) {
        excludedTokens.clear();
        if (getDict().contains(name)) {
            excludedTokens.add(name);
            if (appItemsByToken.containsKey(name)) {
                for (AppItem appItem : appItemsByToken.get(name)) {
                    excludedTokens.add(appItem.getDisplayName());
                    excludedTokens.addAll(appItem.getAliasSet());
                }
            }
        }
    }

    /**
     * A word qualifies only when it is non-empty, not excluded and present in the inherited
     * dictionary.
     */
    boolean isCandidateWord(String w) {
        if (StringUtils.isNullOrEmpty(w)) {
            return false;
        }
        return !excludedTokens.contains(w) && getDict().contains(w);
    }

    /**
     * Segments the query with the dictionary minus the excluded names, then emits entities for
     * each non-blank segment. With includeWholeToken, each such segment is also returned as a
     * plain entity, even if it is excluded. Offsets come from a cursor that only non-blank
     * segments advance, so whitespace adds no width: for segments "a", " " and "b", "b" starts at
     * 1.
     */
    public List<Entity> extractEntities(String query, boolean includeWholeToken) {
        List<Entity> resultList = new ArrayList<Entity>();
        Set<String> filteredDicts = getFilteredDict();
        List<String> segments = TokenizerSingleton.getInstance().segment(query, filteredDicts);
        int cursor = 0;
        for (String segment : segments) {
            if (!StringUtils.isNullOrEmpty(segment) && !StringUtils.isBlank(segment)) {
                if (includeWholeToken) {
                    resultList.add(new Entity(cursor, cursor + segment.length(), segment, segment));
                }
                // Each name and tag pair from the inherited slot lookup yields one entity. It is
                // typed as an alias when the resolved name differs from the segment text.
                if (!excludedTokens.contains(segment)) {
                    Set<Pair<String, String>> nameAndTags = getNTokenSlot(segment);
                    for (Pair<String, String> nameAndTag : nameAndTags) {
                        String name = nameAndTag.getKey();
                        String tag = nameAndTag.getValue();
                        //单独的词直接原样返回
                        EntityType entityType = EntityType.INIT_PARSED_ENTITY;
                        if (!segment.equals(name)) {
                            entityType = EntityType.ALIAS_ENTITY;
                        }
                        resultList.add(new Entity(cursor, cursor + segment.length(), segment, segment, tag, segment, entityType));
                    }
                }
                cursor += segment.length();
            }
        }
        return resultList;
    }

    /**
     * Returns null for an unknown package.
     */
    public AppItem getAppItemByPackageName(String packageName) {
        if (appItemsByPackage.containsKey(packageName)) {
            return appItemsByPackage.get(packageName);
        }
        return null;
    }

    /**
     * return false when App is not exit in resource
     *
     * @param appName
     * @param outHitNameItem
     * @param outSimNameItem
     * @param deviceFromIntention
     * @return
     */
    public boolean getHitAndSimilarAppItems(String appName, List<AppItem> outHitNameItem, List<AppItem> outSimNameItem, Device deviceFromIntention) {
        // Appends to the two output lists rather than replacing them, and needs a non-null device.
        // Candidates come from findAppIndexes. Under the device rules below, each candidate is a
        // hit when hasName matches and similar otherwise. Both groups are sorted in descending
        // natural order and capped at HIT_NAME_LIMIT and SIM_NAME_LIMIT. The return value is
        // computed before the cap, so it is true whenever at least one hit was found.
        List<AppItem> hitNameItem = new ArrayList<AppItem>();
        List<AppItem> simNameItem = new ArrayList<AppItem>();

        List<Integer> tempNameIndexes = findAppIndexes(appName);

        // Only the device's original app name takes part in matching; the other name is only
        // logged.
        String deviceIntentAppName = deviceFromIntention.getAppName();
        String deviceIntentAppOrigin = deviceFromIntention.getAppNameOriginal();

        LOGGER.debug("name:{} deviceFromIntention:{} deviceIntentAppName:{} deviceIntentAppOrigin:{}",
                appName, deviceFromIntention, deviceIntentAppName, deviceIntentAppOrigin);

        for (Integer appIndex : tempNameIndexes) {
            if (appIndex < 0 || appIndex >= appItems.size()) {
                continue;
            }
            AppItem appItem = appItems.get(appIndex);
            String appDeviceName = appItem.getDeviceType();
            boolean nameMatch = appItem.hasName(appName);

            /*
               MiPhone/MiPad/SelteToLite：universal 应用直接匹配，其余按设备类型（忽略大小写）匹配
               其他设备：只匹配与本设备类型相同的应用
            */
            if (Device.isMiPhoneOrPad(deviceFromIntention)
                    || Device.SELTETO_LITE == deviceFromIntention) {
                // Universal apps match on any phone, pad or lite device. On a pad, a universal app
                // also counts as a hit when its display name without spaces equals the requested
                // name plus "HD", ignoring case, so a request for "Foo" hits "Foo HD".
                if (appDeviceName.equals("universal")) {
                    if (nameMatch || (Device.PAD == deviceFromIntention
                            && (appItem.getDisplayName()).replaceAll(" ", "").equalsIgnoreCase(appName
                            + "HD"))) {
                        hitNameItem.add(appItem);
                    } else {
                        simNameItem.add(appItem);
                    }
                    continue;
                }

                // Device-specific apps match only when the intent carries an original name equal
                // to the app's device type, ignoring case.
                if (StringUtils.isNotEmpty(deviceIntentAppOrigin) && appDeviceName
                        .equalsIgnoreCase(deviceIntentAppOrigin)) {
                    if (nameMatch) {
                        hitNameItem.add(appItem);
                    } else {
                        simNameItem.add(appItem);
                    }
                }
            } else if (appDeviceName.equals(deviceIntentAppOrigin)) {
                if (nameMatch) {
                    hitNameItem.add(appItem);
                } else {
                    simNameItem.add(appItem);
                }
            }

        }

        // Reverse natural order puts the highest-ranked apps first, before truncation.
        Collections.sort(hitNameItem, Collections.reverseOrder());
        Collections.sort(simNameItem, Collections.reverseOrder());

        int hitSize = Math.min(hitNameItem.size(), HIT_NAME_LIMIT);
        int simSize = Math.min(simNameItem.size(), SIM_NAME_LIMIT);

        outHitNameItem.addAll(hitNameItem.subList(0, hitSize));
        outSimNameItem.addAll(simNameItem.subList(0, simSize));

        LOGGER.debug("hitNameItem size:{} simNameItem size:{}",hitNameItem.size(),simNameItem.size());

        return !hitNameItem.isEmpty();
    }


    /**
     * Appends the precomputed ranking for the tag; an unknown tag leaves out unchanged.
     */
    public void getTagTopAppsItems(String tag, List<AppItem> out) {
        if (tagTopApps.containsKey(tag)) {
            out.addAll(tagTopApps.get(tag));
        }
    }

    /**
     * Returns the list built by the last index rebuild, in ascending natural order.
     */
    public List<AppItem> getTopKItems() {
        return topKItems;
    }

    /**
     * Returns false without loading anything when given no streams. Every stream is loaded before
     * the indexes are rebuilt once, so names spread across streams merge into the same apps. An
     * exception while loading skips the rebuild.
     */
    public boolean init(List<InputStream> inputStreamList) throws IOException {
        if (inputStreamList == null || inputStreamList.isEmpty()) {
            return false;
        }

        for (InputStream inputStream : inputStreamList) {
            loadResources(inputStream);
        }
        buildIndexes();
        return true;
    }

    /**
     * True when any app reachable by that display name or alias is flagged as top.
     */
    public boolean isTopApp(String appName) {
        if (appItemsByToken.containsKey(appName)) {
            for (AppItem appItem : appItemsByToken.get(appName)) {
                if (appItem.isTop()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A pattern matches anywhere in the text, because find is used rather than a full match.
     */
    public boolean matchBlackPatternList(String feedbackText) {
        for (Pattern blackPattern : blackPatternList) {
            if (blackPattern.matcher(feedbackText).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact, case-sensitive set membership, with no pattern matching.
     */
    public boolean matchTopnameBlackList(String feedbackText) {
        return topnameBlackSet.contains(feedbackText);
    }

    public boolean matchWeakPatternBlackList(String feedbackText) {
        return weakPatternBlackSet.contains(feedbackText);
    }

    /**
     * The same substring search as the blacklist, run over the whitelist patterns.
     */
    public boolean matchWhitePatternList(String feedbackText) {
        for (Pattern whitePattern : whitePatternList) {
            if (whitePattern.matcher(feedbackText).find()) {
                return true;
            }
        }
        return false;
    }
}
