/*
 * The fallback slot aggregator: a lazily created singleton whose aggregate returns the very list
 * it is given, so every candidate for a slot is kept in its original order.
 */
package com.xiaomi.ai.nlp.lattice.slot;

import com.xiaomi.ai.nlp.lattice.entity.Entity;
import com.xiaomi.ai.nlp.lm.util.Pair;

import java.util.List;

public class DefaultSlotAggregator implements SlotAggregator {
    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a partly built instance.
     */
    private static volatile DefaultSlotAggregator instance = null;

    private DefaultSlotAggregator() {

    }

    public static SlotAggregator getInstance() {
        if (instance == null) {
            synchronized (DefaultSlotAggregator.class) {
                if (instance == null) {
                    instance = new DefaultSlotAggregator();
                }
            }
        }
        return instance;
    }

    @Override
    public List<Pair<Entity, String>> aggregate(List<Pair<Entity, String>> slotList) {
        return slotList;
    }
}
