/*
 * Enumerates contact categories by Chinese label, which toString returns. Declaration order
 * decides how results with equal scores are ranked.
 */
package com.xiaomi.ai.nlp.contact.weixin;

import java.util.HashMap;
import java.util.Map;

public enum Tag {
    TOP_HIT("最常使用"),  // 最常用
    CONTACT("联系人"),     // 通讯录
    GROUP_CHAT("群聊"); // 群聊

    private String label;
    private static Map<String, Tag> tagsByText = new HashMap<>();

    static {
        for (Tag tag : Tag.values()) {
            tagsByText.put(tag.toString(), tag);
        }
    }

    Tag(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    /**
     * Looks up by label, not by constant name. Unknown or null text returns null.
     */
    public static Tag fromString(String text) {
        return tagsByText.containsKey(text) ? tagsByText.get(text) : null;
    }
}
