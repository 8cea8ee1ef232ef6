package com.xiaomi.xiaoailite.application.statistic;

/**
 * An exception that only carries a report's text, so the report is logged with a stack trace.
 */
public class ReportException extends Exception {
    public ReportException(String message) {
        super(message);
    }
}
