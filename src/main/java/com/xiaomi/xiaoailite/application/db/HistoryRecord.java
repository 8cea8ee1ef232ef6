/*
 * Holds the data for one history row: a nullable id, a record time, an integer type, the stored
 * card text and the dialog id the row belongs to.
 */
package com.xiaomi.xiaoailite.application.db;

import java.util.Date;

/**
 * 历史记录数据表的实体<br>
 * dialogId为会话id，cardString存历史记录的卡片
 */

public class HistoryRecord {
    /**
     * Boxed, so unlike type it can be null, for example on an object made with the no-argument
     * constructor.
     */
    private Long id;
    private Date recordTime;
    private int type;
    private String cardString;
    private String dialogId;

    public HistoryRecord(Long id, Date recordTime, int type, String cardString,
            String dialogId) {
        this.id = id;
        this.recordTime = recordTime;
        this.type = type;
        this.cardString = cardString;
        this.dialogId = dialogId;
    }

    /**
     * Leaves every field at its default value: null for the references and 0 for type.
     */
    public HistoryRecord() {
    }

    public String getCardString() {
        return this.cardString;
    }

    public String getDialogId() {
        return this.dialogId;
    }

    public Long getId() {
        return this.id;
    }

    public Date getRecordTime() {
        return this.recordTime;
    }

    public int getType() {
        return this.type;
    }

    public void setCardString(String cardString) {
        this.cardString = cardString;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRecordTime(Date recordTime) {
        this.recordTime = recordTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
