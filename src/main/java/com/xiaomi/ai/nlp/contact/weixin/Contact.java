/*
 * Holds a contact's name and category text, deriving its Tag from the category when constructed;
 * an unrecognised category leaves the tag null.
 */
package com.xiaomi.ai.nlp.contact.weixin;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class Contact {
    private String name;
    private String category;
    private Tag tag;

    public Contact(String name, String category) {
        this.name = name;
        this.category = category;
        this.tag = Tag.fromString(this.category);
    }
}
