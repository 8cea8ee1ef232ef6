/*
 * Enumerates contact kinds, each holding its own name as text. fromString matches ignoring case
 * and returns null when nothing matches.
 */
package com.xiaomi.ai.domain.phonecall.contact;

public enum ContactType {

  DEFAULT_TELEPHONE("DEFAULT_TELEPHONE"),

  APP("APP"),

  SPECIFIED_1_APP("SPECIFIED_1_APP"),

  WATCH("WATCH"),

  TV("TV"),
;

  private String text;

  ContactType(String text) {
    this.text = text;
  }

  public static ContactType fromString(String text) {
    for (ContactType e : values()) {
      if (e.getText().equalsIgnoreCase(text)) {
        return e;
      }
    }
    return null;
  }

  public String getText() {
    return text;
  }
}
