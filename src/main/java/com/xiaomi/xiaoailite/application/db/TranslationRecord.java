/*
 * Mutable holder for one translation: source language and text, target language and translated
 * text, plus a city, a selection flag, and boxed Long timestamp, date and session id under a
 * nullable Long id. The ten-argument constructor fills every field, the no-argument one leaves
 * them unset, and each getter returns the stored value unchanged.
 */
package com.xiaomi.xiaoailite.application.db;

/**
 * A class storage a translation record
 */
public class TranslationRecord {
    private Long recordId;

    /**
     * timestamp, date and sessionId are boxed, so they can be null; assigning a null one to a
     * primitive long unboxes it and throws NullPointerException.
     */
    private Long timestamp;

    private Long date;

    private Long sessionId;

    private String srcLang;

    private String srcText;

    private String destLang;

    private String translationText;

    private String city;

    private boolean selected;

    /**
     * Leaves every object field null and selected false.
     */
    public TranslationRecord() {

    }

    /**
     * The session_id parameter fills the sessionId field.
     */
    public TranslationRecord(Long recordId, Long timestamp, Long date, Long session_id,
            String srcLang, String srcText,
            String destLang, String translationText, String city, boolean selected) {

        this.recordId = recordId;
        this.timestamp = timestamp;
        this.date = date;
        this.sessionId = session_id;
        this.srcLang = srcLang;
        this.srcText = srcText;
        this.destLang = destLang;
        this.translationText = translationText;
        this.city = city;
        this.selected = selected;

    }

    public String getCity() {
        return city;
    }

    public Long getDate() {
        return date;
    }

    public String getDestLang() {
        return destLang;
    }

    public Long getId() {
        return recordId;
    }

    /**
     * The selected flag is exposed as getIsSelected and setIsSelected rather than isSelected.
     */
    public boolean getIsSelected() {
        return selected;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public String getSrcLang() {
        return srcLang;
    }

    public String getSrcText() {
        return srcText;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getTranslationText() {
        return translationText;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public void setDestLang(String destLang) {
        this.destLang = destLang;
    }

    public void setId(Long id) {
        this.recordId = id;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSessionId(Long session_id) {
        this.sessionId = session_id;
    }

    public void setSrcLang(String srcLang) {
        this.srcLang = srcLang;
    }

    public void setSrcText(String srcText) {
        this.srcText = srcText;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTranslationText(String translationText) {
        this.translationText = translationText;
    }
}
