/*
 * Subtype strings stored in DateTimeModel.subType. getDateModel assigns CONCRETE to date and lunar
 * date results.
 */
package com.xiaomi.ai.nlp.factoid.entities.datetime;

public enum TimeSubType {
    CONCRETE("concrete"),
    OFFSET("offset");

    private String subTypeName;

    TimeSubType(String subTypeName) {
        this.subTypeName = subTypeName;
    }

    public String getSubType() {
        return subTypeName;
    }

}
