package com.xiaomi.ai.nlp.lattice.rule;

/**
 * The kind of slot value a rule element accepts ("ref_slot_type" in a rule's config).
 */
public enum RefSlotType {
    STRING,
    INTEGER
}
