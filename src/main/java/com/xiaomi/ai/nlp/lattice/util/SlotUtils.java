/*
 * Fills an intention's slots from a lattice and finds slot values written with Chinese numerals.
 * extract walks the lattice's best path and groups each non-eps entity by slot, marking negated
 * values. It lets the aggregator registered for the intention's domain and slot choose among the
 * candidates. Each surviving candidate goes into the intention info, its String setter (found by
 * reflection) and its debug info. The numeral scanners slide windows over a query, convert Chinese
 * digits to Arabic ones and look up the result in the caller's number or normal slot tables.
 */
package com.xiaomi.ai.nlp.lattice.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.lattice.entity.Entity;
import com.xiaomi.ai.nlp.lattice.intention.BaseIntention;
import com.xiaomi.ai.nlp.lattice.lattice.Lattice;
import com.xiaomi.ai.nlp.lattice.lattice.Node;
import com.xiaomi.ai.nlp.lattice.slot.SlotAggregator;
import com.xiaomi.ai.nlp.lattice.slot.SlotAggregatorRegister;
import com.xiaomi.ai.nlp.lm.util.Pair;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SlotUtils {
    /**
     * These tokens, when they come directly before a slot entity, mark that entity's value as
     * negated.
     */
    private static final Set<String> negationWords = new HashSet<>(Arrays.asList("不要", "不想要", "不看", "不想看", "非", "没有"));
    private static final Set<Character> chineseDigitChars = new HashSet<>(Arrays.asList(
            '零', '一', '二', '三', '四', '五', '六', '七', '八', '九', '十', '百', '千', '万', '亿'
    ));

    /**
     * Returns an entity for every window that holds a Chinese digit, changes under normalization
     * and matches a slot. numberSlots takes precedence, so normalSlots is consulted only when
     * numberSlots is null. Text with no Chinese digit returns an empty list without scanning. Each
     * start position tries every window length, so the work grows with the square of the text
     * length.
     */
    private static List<Entity> extractSlotEntities(String text, Map<String, Set<String>> numberSlots,
                                                    Map<String, Map<String, String>> normalSlots) {
        List<Entity> entities = new ArrayList<>();
        if (containsChineseDigit(text)) {
            int maxWindowSize = text.length();
            int i = 0;
            while (i < text.length()) {
                // advance by the length of the last matched span, or by one character
                int step = 1;
                int j = 1;
                while (j <= maxWindowSize) {
                    if (i + j > text.length()) {
                        break;
                    }
                    String number = text.substring(i, i + j);
                    if (containsChineseDigit(number)) {
                        String arabic = StringUtils.normZhDigitsToArabic(number);
                        // A window that conversion leaves unchanged is skipped, so only spans the
                        // normalizer actually rewrote can match.
                        if (!arabic.equals(number)) {
                            // 先匹配值域词关于数字的实现，使用传统匹配方式
                            if (numberSlots != null) {
                                for (Map.Entry<String, Set<String>> entry : numberSlots.entrySet()) {
                                    String slot = entry.getKey();
                                    if (entry.getValue().contains(arabic)) {
                                        entities.add(new Entity(i, i + j, number, arabic, slot));
                                        // Since j only grows, step ends as the longest matching
                                        // window. If lengths 1 and 3 both match at i, both
                                        // entities are added and i then jumps by 3.
                                        step = j;
                                    }
                                }
                            }
                            // 如果是执行normal slot时进入当前分支，则使用传统匹配来寻找normal slot
                            else if (normalSlots != null) {
                                for (Map.Entry<String, Map<String, String>> entry : normalSlots.entrySet()) {
                                    String slot = entry.getKey();
                                    Map<String, String> slotNameMap = entry.getValue();
                                    if (slotNameMap.containsKey(arabic)) {
                                        entities.add(new Entity(i, i + j, number, slotNameMap.get(arabic), slot));
                                        step = j;
                                    }
                                }
                            }
                        }
                    }
                    j++;
                }
                // With no match, step stays 1, so the scan always moves forward and ends.
                i += step;
            }
        }
        return entities;
    }

    private static boolean containsChineseDigit(String text) {
        for (char ch : text.toCharArray()) {
            if (chineseDigitChars.contains(ch)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same as the four-argument form, except that no slot is eligible for negation marking.
     */
    public static boolean extract(Lattice lattice, BaseIntention intention, Class<? extends BaseIntention> clazz) {
        return extract(lattice, intention, clazz, new HashSet<>());
    }

    public static boolean extract(Lattice lattice,
                                  BaseIntention intention,
                                  Class<? extends BaseIntention> clazz,
                                  Set<String> excludeSlots) {
        // The walk starts at the node after the initial node and ends when a node has no best
        // successor.
        Node finalNode = lattice.getInitialNode()
                .getBestSuccessor();
        Map<String, List<Pair<Entity, String>>> slotMap = new HashMap<>();
        Entity entity, predEntity;
        List<String> slots = getIntentionSlots(clazz);
        boolean isFilling = false;
        while (finalNode != null) {
            entity = finalNode.getEntity();
            String slotKey = entity.getSlot();
            predEntity = finalNode.getBestPredecessor().getEntity();
            // The node is advanced before the eps check, so skipping an eps node cannot stall the
            // loop.
            finalNode = finalNode.getBestSuccessor();
            if (slotKey.equals("eps")) {
                continue;
            }
            String slotValue = entity.getSlotValue();
            // A value gets the "!" prefix only when its slot is in excludeSlots and the entity
            // right before it on the best path is one of the negation words.
            if (excludeSlots.contains(slotKey) && negationWords.contains(predEntity.getToken())) {
                slotValue = "!" + slotValue;
            }
            if (!slotMap.containsKey(slotKey)) {
                slotMap.put(slotKey, new ArrayList<>());
            }
            slotMap.get(slotKey)
                    .add(Pair.of(entity, slotValue));
        }
        // slotMap is a HashMap, so slots are handled in no set order; within one slot, candidates
        // keep their path order.
        for (Map.Entry<String, List<Pair<Entity, String>>> entry : slotMap.entrySet()) {
            String slotKey = entry.getKey();
            List<Pair<Entity, String>> slotList = entry.getValue();
            SlotAggregator aggregator = SlotAggregatorRegister.getAggregator(intention.getDomain(), slotKey);
            slotList = aggregator.aggregate(slotList);
            for (Pair<Entity, String> candidate : slotList) {
                String setMethod = "set" + StringUtils.upperFirstChar(slotKey);
                String slotValue = candidate.getRight();
                Entity entity1 = candidate.getLeft();
                // Every aggregated candidate is written to the intention info, even for slots with
                // no matching field or setter.
                intention.getIntentionInfo().addProperty(slotKey, slotValue);
                // A slot counts only if the class or one of its superclasses declares a field
                // named by the key or by its camel-case form.
                if (slots.contains(slotKey) || slots.contains(StringUtils.underscore2Camel(slotKey))) {
                    try {
                        clazz.getMethod(setMethod, String.class)
                                .invoke(intention, slotValue);
                    } catch (Exception e) {
                        // Falls back to the camel-case setter name. If that also fails, this
                        // candidate adds no debug entry and does not set isFilling.
                        setMethod = "set" + StringUtils.underscore2Camel(slotKey, true);
                        try {
                            clazz.getMethod(setMethod, String.class)
                                    .invoke(intention, slotValue);
                        } catch (Exception ignored) {
                            continue;
                        }
                    }
                    // Each filled candidate appends one record of value, slot and span to the
                    // debug info's slot array, which is created on first use.
                    JsonObject slotInfo = new JsonObject();
                    slotInfo.addProperty("entity", entity1.getSlotValue());
                    slotInfo.addProperty("slot_type", slotKey);
                    slotInfo.addProperty("sidx", entity1.getBeginIndex());
                    slotInfo.addProperty("eidx", entity1.getEndIndex());
                    JsonObject debugInfo = intention.getDebugInfo();
                    if (debugInfo.has("slot")) {
                        debugInfo.getAsJsonArray("slot")
                                .add(slotInfo);
                    } else {
                        JsonArray slotArray = new JsonArray();
                        slotArray.add(slotInfo);
                        debugInfo.add("slot", slotArray);
                    }
                    intention.setDebugInfo(debugInfo);
                    isFilling = true;
                }
            }
        }
        // True once at least one candidate has been passed to a setter without error.
        return isFilling;
    }

    /**
     * A wrapper that maps each converted numeral to the value stored for it under each normal
     * slot.
     */
    public static List<Entity> extractNormalSlotWithNum(String query, Map<String, Map<String, String>> normalSlots) {
        return SlotUtils.extractSlotEntities(query, null, normalSlots);
    }

    /**
     * A wrapper that matches converted numerals against each slot's set of accepted Arabic values.
     */
    public static List<Entity> extractSlotWithNum(String query, Map<String, Set<String>> numberSlots) {
        return SlotUtils.extractSlotEntities(query, numberSlots, null);
    }

    /**
     * Collects the declared field names of the class and of every superclass up to Object,
     * whatever their visibility or modifiers, so the list can hold duplicates and fields that are
     * not slots.
     */
    public static List<String> getIntentionSlots(Class<?> clazz) {
        List<String> slots = new ArrayList<>();
        while (clazz != null) {
            Field[] declaredFields = clazz.getDeclaredFields();
            for (Field field : declaredFields) {
                slots.add(field.getName());
            }
            clazz = clazz.getSuperclass();
        }
        return slots;
    }
}
