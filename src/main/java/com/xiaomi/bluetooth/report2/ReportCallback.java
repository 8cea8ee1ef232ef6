/*
 * Receives each business report as a page name, an action name and a parameter map.
 */
package com.xiaomi.bluetooth.report2;

import java.util.Map;

/**
 * 业务数据回调
 */
public interface ReportCallback {
    void report(String pageName, String actionName, Map<String, Object> params);
}
