/*
 * Supplies the request body map and the Authorization header for server version checks.
 */
package com.xiaomi.xiaoaiupdate;

import java.util.Map;

public interface UpdateProvider {
    String PROVIDER_NAME = "UpdateProvider";

    Map<String, Object> getRequestInfo();

    String getAuthorization();
}
