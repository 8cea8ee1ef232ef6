// Stand-in for the map data-service SDK's configuration: debug logging follows the SDK's build.
package com.welmevex.sdk.dataservice.config;

import com.b.a.dataservice.BuildInfo;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return BuildInfo.DEBUG;
    }
}
