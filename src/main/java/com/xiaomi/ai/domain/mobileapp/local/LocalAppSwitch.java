package com.xiaomi.ai.domain.mobileapp.local;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The type Local app switch.
 */
public class LocalAppSwitch {
    private static Set<String> LOCAL_KEYWORDS = new HashSet<>(Arrays.asList("吃鸡", "荒野", "我的世界"));

    /**
     * 判断是否使用本地应用信息.
     *
     * @param query the query
     * @return the boolean
     */
    public boolean isUseLocalApp(String query) {
        // Exact, case-sensitive lookup of the whole query against three fixed keywords. A null
        // query returns false.
        return LOCAL_KEYWORDS.contains(query);
    }
}
