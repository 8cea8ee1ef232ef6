/*
 * Mutable holder for one card entry: a nullable Long id, a time, an int type, a card string and a
 * dialog id, all set through the full constructor or the setters with nothing validated.
 */
package com.xiaomi.xiaoailite.application.db;

import java.util.Date;

/**
 * A class storage card information
 */
public class CardRecord {
    private Long recordId;

    /**
     * The Date is stored and returned by reference, so a caller that later changes that object
     * also changes this record.
     */
    private Date recordTime;

    private int type;

    private String cardString;

    private String dialogId;


    /**
     * Leaves every object field null and type at 0.
     */
    public CardRecord() {

    }

    public CardRecord(Long recordId, Date recordTime, int type, String cardString, String dialogId) {
        this.recordId = recordId;
        this.recordTime = recordTime;
        this.type = type;
        this.cardString = cardString;
        this.dialogId = dialogId;
    }

    public String getCardString() {
        return cardString;
    }

    public String getDialogId() {
        return dialogId;
    }

    public Long getId() {
        return recordId;
    }

    public Date getRecordTime() {
        return recordTime;
    }

    public int getType() {
        return type;
    }

    public void setCardString(String cardString) {
        this.cardString = cardString;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public void setId(Long id) {
        this.recordId = id;
    }

    public void setRecordTime(Date recordTime) {
        this.recordTime = recordTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
