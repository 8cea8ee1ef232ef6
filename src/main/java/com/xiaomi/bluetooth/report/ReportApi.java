/*
 * Deprecated sink that ReportManager forwards legacy events to, each keyed by a category and an
 * action, with an optional value or parameter map.
 */
package com.xiaomi.bluetooth.report;

import java.util.Map;

@Deprecated
public interface ReportApi {

    void record(String category, String action);

    void record(String category, String action, Object value);

    void record(String category, String action, Object value, Map<String, String> params);

    void record(String category, String action, Map<String, String> custom);

}
