/*
 * Keeps, for one slot, only the candidates whose entity type has the best (lowest) priority and
 * drops the rest. A lazily created singleton fills a static type-to-priority table in its
 * constructor. aggregate then scans the candidates once against that table. It restarts the kept
 * list whenever a better priority appears and appends a candidate on a tie.
 */
package com.xiaomi.ai.nlp.lattice.slot;

import com.xiaomi.ai.nlp.lattice.entity.Entity;
import com.xiaomi.ai.nlp.lattice.entity.EntityType;
import com.xiaomi.ai.nlp.lm.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriorityAggregator implements SlotAggregator {
    private static volatile PriorityAggregator instance = null;
    /**
     * This starting bound is above every mapped priority, so the first candidate is always kept at
     * first; a type ranked 100 or higher could never be selected.
     */
    private static final int initialPriority = 100;
    private static Map<EntityType, Integer> priorityByEntityType = new HashMap<>();

    private PriorityAggregator() {
        // Lower numbers win, and several types share rank 4 or rank 5, so candidates of those
        // types are kept side by side.
        priorityByEntityType.put(EntityType.INIT_PARSED_ENTITY, 1);
        priorityByEntityType.put(EntityType.ALIAS_ENTITY, 2);
        priorityByEntityType.put(EntityType.QC_PARSED_ENTITY, 3);
        priorityByEntityType.put(EntityType.TRANSFORM_PARSED_ENTITY, 4);
        priorityByEntityType.put(EntityType.MERGE_PARSED_ENTITY, 4);
        priorityByEntityType.put(EntityType.NORM_PARSED_ENTITY, 4);
        priorityByEntityType.put(EntityType.CONSTRAINT_PARSED_ENTITY, 4);
        priorityByEntityType.put(EntityType.HINTS_PARSED_ENTITY, 4);
        priorityByEntityType.put(EntityType.PRIORITY_ENTITY, 4);
        priorityByEntityType.put(EntityType.BIGRAM_ENTITY, 4);
        priorityByEntityType.put(EntityType.FACTOID_PARSED_ENTITY, 5);
        priorityByEntityType.put(EntityType.NUMBER_NAME, 5);
        priorityByEntityType.put(EntityType.FUZZY_SYLLABLES_ENTITY, 6);
    }

    public static SlotAggregator getInstance() {
        if (instance == null) {
            synchronized (PriorityAggregator.class) {
                if (instance == null) {
                    instance = new PriorityAggregator();
                }
            }
        }
        return instance;
    }

    @Override
    public List<Pair<Entity, String>> aggregate(List<Pair<Entity, String>> slotList) {
        int priority = initialPriority;
        List<Pair<Entity, String>> selectedSlotList = new ArrayList<>();
        for (Pair<Entity, String> slot : slotList) {
            // The entity's type must have an entry in the table, because a missing entry yields
            // null, which cannot be unboxed to int.
            int slotPriority = priorityByEntityType.get(slot.getLeft().getEntity2Type());
            // For example, priorities 4, 2, 5, 2 keep the second and fourth candidates, and an
            // empty input returns an empty list.
            if (slotPriority < priority) {
                selectedSlotList.clear();
                selectedSlotList.add(slot);
                priority = slotPriority;
            } else if (slotPriority == priority) {
                selectedSlotList.add(slot);
            }
        }
        return selectedSlotList;
    }
}
