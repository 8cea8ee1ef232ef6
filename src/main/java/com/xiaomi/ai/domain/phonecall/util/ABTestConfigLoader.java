/*
 * Reads the A/B test once, during class initialization, and keeps it in a singleton that callers
 * reach through getInstance().getTestConfig(). load opens the resource through
 * EdgeUpdatedResourceLoader and parses it as HOCON with Typesafe Config. Each group entry becomes
 * an enum key with its set of ids. A missing resource or any failure gives version -1, and groups
 * already read before a failure are kept.
 */
package com.xiaomi.ai.domain.phonecall.util;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.xiaomi.ai.edge.common.resource.EdgeUpdatedResourceLoader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the phone-call A/B test from phonecall-abtest.conf:
 * com.xiaomi.ai.domain.phoneCall.abtest { version = N, groups = [{ group = WHITE_LIST, ids = [...] }] }.
 * Without the file every request is in DEFAULT, with version -1.
 */
public class ABTestConfigLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ABTestConfigLoader.class);
    private static final String CONFIG_FILE = "phonecall-abtest.conf";
    private static final String CONFIG_PATH = "com.xiaomi.ai.domain.phoneCall.abtest";
    /**
     * Static fields initialize in textual order, so load runs after LOGGER is set; moving this
     * line above LOGGER would leave the failure path with a null logger.
     */
    private static final ABTestConfigLoader INSTANCE = new ABTestConfigLoader();

    private final ABTestConfig testConfig;

    private ABTestConfigLoader() {
        testConfig = load();
    }

    public static ABTestConfigLoader getInstance() {
        return INSTANCE;
    }

    public ABTestConfig getTestConfig() {
        return testConfig;
    }

    private static ABTestConfig load() {
        // EnumMap iterates in declaration order, and ABTestConfig keeps that order, so an id
        // listed in two groups resolves to the group declared first.
        Map<ABTestGroupType, Set<String>> groups = new EnumMap<>(ABTestGroupType.class);
        try (InputStream in = EdgeUpdatedResourceLoader.getResourceStream(CONFIG_FILE)) {
            if (in == null) {
                return new ABTestConfig(-1, groups);
            }
            Config config = ConfigFactory.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getConfig(CONFIG_PATH);
            for (Config group : config.getConfigList("groups")) {
                // An unknown group name makes valueOf throw into the catch, and a repeated group
                // replaces the earlier ids.
                groups.put(ABTestGroupType.valueOf(group.getString("group")),
                        new HashSet<>(group.getStringList("ids")));
            }
            return new ABTestConfig(config.getInt("version"), groups);
        } catch (Exception e) {
            LOGGER.error("load {} failed: {}", CONFIG_FILE, e.getMessage());
            return new ABTestConfig(-1, groups);
        }
    }
}
