package com.xiaomi.ai.nlp.lattice.slot;

import com.xiaomi.ai.nlp.lattice.entity.Entity;
import com.xiaomi.ai.nlp.lm.util.Pair;

import java.util.List;

/**
 * Chooses which of the candidate values found for one slot are kept (SlotAggregatorRegister picks
 * the aggregator per domain and slot).
 */
public interface SlotAggregator {
    List<Pair<Entity, String>> aggregate(List<Pair<Entity, String>> slotList);
}
