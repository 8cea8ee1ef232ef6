/*
 * Holds one persisted report record as a plain bean. The record is a serialized data string plus
 * its data type, its report type, how many times it has been uploaded, and the time its request ID
 * was stored. Each value is read and written through a getter and setter pair, with no validation.
 */
package com.xiaomi.xiaoailite.application.statistic.report.pref;

/**
 * report pref item
 */
@Deprecated
public class ReportPrefItem {
    /**
     * requestID持久化时间
     */
    private long requestIDSetTime;
    /**
     * 数据上传的次数
     */
    private int hasUploadCnt;
    /**
     * 序列化的数据
     */
    private String data;
    /**
     * 数据的类型
     */
    private int type;

    /**
     * 上报类型
     */
    private int reportType;

    public String getData() {
        return data;
    }

    public int getHasUploadCnt() {
        return hasUploadCnt;
    }

    public int getReportType() {
        return reportType;
    }

    public long getRequestIDSetTime() {
        return requestIDSetTime;
    }

    public int getType() {
        return type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setHasUploadCnt(int hasUploadCnt) {
        this.hasUploadCnt = hasUploadCnt;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setRequestIDSetTime(long requestIDSetTime) {
        this.requestIDSetTime = requestIDSetTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The output leaves out reportType, so two items that differ only in report type print the
     * same. Each value is wrapped in single quotes, and a null data field prints as null inside
     * the quotes.
     */
    @Override
    public String toString() {
        return "ReportPrefItem{"
                + "requestIDSetTime = '" + requestIDSetTime + '\''
                + ",hasUploadCnt = '" + hasUploadCnt + '\''
                + ",data = '" + data + '\''
                + ",type = '" + type + '\''
                + "}";
    }
}
