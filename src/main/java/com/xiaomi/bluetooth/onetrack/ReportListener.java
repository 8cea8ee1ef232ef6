/*
 * Receives finished parameter maps, one callback per event kind, each map already holding its
 * event id under the tip key.
 */
package com.xiaomi.bluetooth.onetrack;

import java.util.Map;

public interface ReportListener {
    void reportViewEvent(Map<String, Object> eventParams);

    void reportExecuteEvent(Map<String, Object> eventParams);

    void reportStatusEvent(Map<String, Object> eventParams);

    void reportClickEvent(Map<String, Object> eventParams);

    void reportExposeEvent(Map<String, Object> eventParams);
}
