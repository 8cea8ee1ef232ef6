/*
 * Holds one matched level number under the "level" slot; integral is on and range is off, so 3.7
 * is written as "3".
 */
package com.xiaomi.ai.nlp.factoid.entities;

public class LevelEntity extends NumberBasedEntity {
    private final static String tag = "<Level>";

    public LevelEntity(int start, int end, String text, double number) {
        super(start, end, text, number, number, true, false);
        setSlot("level");
    }

    @Override
    public String getEntityTag() {
        return tag;
    }
}
