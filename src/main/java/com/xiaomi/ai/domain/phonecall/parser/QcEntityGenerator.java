/*
 * Adds "operation" entities to a lattice by sound rather than by spelling. The constructor files
 * every "operation" resource token under each pinyin reading (delimiters removed) of that token.
 * addQcEntity converts each lattice node's token to its readings and, for each hit, adds an entity
 * that keeps the node's span but carries the resource's token, normalised token and meta. getQc
 * then writes the tokens of chosen entities back over a source string. qcTokenMap is filled once
 * in the constructor and only read afterwards.
 */
package com.xiaomi.ai.domain.phonecall.parser;

import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.contact.common.ZhStringPinyinUtils;
import com.xiaomi.ai.nlp.lattice.entity.Entity;
import com.xiaomi.ai.nlp.lattice.lattice.Lattice;
import com.xiaomi.ai.nlp.lattice.lattice.Node;
import com.xiaomi.ai.nlp.lattice.resource.ResourceLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Map;

public class QcEntityGenerator {
    /**
     * Key is a pinyin reading without delimiters; the value holds every resource sharing that
     * reading, so homophones end up in one list.
     */
    private Map<String, List<ResourceItem>> qcTokenMap;

    public QcEntityGenerator(ResourceLoader loader){
        qcTokenMap = new HashMap<>();
        Set<ResourceLoader.Resource> rawResources = loader.getResources("operation");
        for (ResourceLoader.Resource rawResource:rawResources) {
            String rawToken = rawResource.getToken();
            List<ZhStringPinyinUtils.PinyinResult> pinyinResults = ZhStringPinyinUtils.getInstance().
                    translateChinese2Pinyins(rawToken, false);
            // A token with several pinyin readings is filed once under each reading.
            for (ZhStringPinyinUtils.PinyinResult p : pinyinResults) {
                String rawPinyin = p.getPinyinNoDelimiter();
                if (!qcTokenMap.containsKey(rawPinyin)) {
                    qcTokenMap.put(rawPinyin, new ArrayList<ResourceItem>());
                }
                qcTokenMap.get(rawPinyin).add(new ResourceItem(rawToken, rawResource.getNormToken(),
                        rawResource.getMeta()));
            }
        }
    }

    /**
     * Carries the resource's surface token, normalised token and meta into each generated entity;
     * it is an inner, non-static class, so instances belong to a generator.
     */
    public class ResourceItem{
        private String token;
        private String normToken;
        private JsonObject metaInfo;
        public ResourceItem(String token, String normToken, JsonObject metaInfo){
            this.token = token;
            this.normToken = normToken;
            this.metaInfo = metaInfo;
        }

        public JsonObject getMetaInfo() {
            return metaInfo;
        }

        public String getNormToken() {
            return normToken;
        }

        public String getToken() {
            return token;
        }
    }

    public List<Entity> addQcEntity(Lattice lattice){
        List<Entity> newEntity = new ArrayList<>();
        Entity rawEntity;
        // Every node is tried against all of its token's readings, and each matching resource
        // yields its own entity, so one node can produce several.
        for (Map.Entry<Integer, Node> entry : lattice.getNodeIndexToNodes().entrySet()) {
            rawEntity = entry.getValue().getEntity();
            List<ZhStringPinyinUtils.PinyinResult> pinyinResults = ZhStringPinyinUtils.getInstance().
                    translateChinese2Pinyins(rawEntity.getToken(), false);
            for (ZhStringPinyinUtils.PinyinResult p : pinyinResults) {
                String rawPinyin = p.getPinyinNoDelimiter();
                if (qcTokenMap.containsKey(rawPinyin)){
                    List<ResourceItem> rawResourceItems = qcTokenMap.get(rawPinyin);
                    for (ResourceItem rawResourceItem: rawResourceItems){
                        newEntity.add(new Entity(rawEntity.getBeginIndex(),
                                rawEntity.getEndIndex(), rawResourceItem.getToken(),
                                rawResourceItem.getNormToken(), "operation",
                                rawEntity.getSlotValue(), rawEntity.getEntity2Type(), rawResourceItem.getMetaInfo()));
                    }
                }

            }
        }
        // Entities are collected first and added to the lattice only after the loop over the node
        // map ends.
        for (Entity entity: newEntity){
            lattice.addEntityAfterInit(entity);
        }
        return newEntity;
    }

    /**
     * Overwrites characters begin through end-1 with the entity token one char at a time, keeping
     * the length: begin 2, end 4 and token "ab" replace the third and fourth chars. The token must
     * have at least end-begin chars and end must lie within src, or
     * StringIndexOutOfBoundsException is thrown. Later entities overwrite overlapping earlier
     * ones.
     */
    public String  getQc(String src, List<Entity> diffs){
        StringBuilder builder = new StringBuilder(src);
        for (Entity entity : diffs) {
            int begin = entity.getBeginIndex();
            int end = entity.getEndIndex();
            for (int i = begin; i < end; ++i) {
                builder.setCharAt(i, entity.getToken().charAt(i - begin));
            }
        }
        return builder.toString();
    }

}
