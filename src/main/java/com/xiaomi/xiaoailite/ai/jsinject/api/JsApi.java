/*
 * Contract every bridge object implements to supply its JavaScript-visible name.
 */
package com.xiaomi.xiaoailite.ai.jsinject.api;

public interface JsApi {
    public interface JsInterface {
        String getJavascriptInterfaceName();
    }
}
