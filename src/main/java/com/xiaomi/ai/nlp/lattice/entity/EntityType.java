/*
 * Tags the stage that produced an Entity; each constant carries a short lowercase name, returned
 * by getEntityType, e.g. "alias" for ALIAS_ENTITY.
 */
package com.xiaomi.ai.nlp.lattice.entity;

public enum EntityType {
    INIT_PARSED_ENTITY("init"),
    QC_PARSED_ENTITY("qc"),
    FACTOID_PARSED_ENTITY("factoid"),
    TRANSFORM_PARSED_ENTITY("transform"),
    MERGE_PARSED_ENTITY("merge"),
    NORM_PARSED_ENTITY("norm"),
    CONSTRAINT_PARSED_ENTITY("constraint"),
    HINTS_PARSED_ENTITY("hints"),
    PRIORITY_ENTITY("priority"),
    BIGRAM_ENTITY("bigram"),
    NUMBER_NAME("number_name"),
    ALIAS_ENTITY("alias"),
    FUZZY_SYLLABLES_ENTITY("fuzzy_syllables"),
    ;
    /**
     * Fixed per constant; there is no setter.
     */
    private String typeName;

    EntityType(String typeName) {
        this.typeName = typeName;
    }

    public String getEntityType() {
        return typeName;
    }
}
