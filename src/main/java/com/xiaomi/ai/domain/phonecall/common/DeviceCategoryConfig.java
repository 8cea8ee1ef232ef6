/*
 * Loads the phonecall-category.conf resource once and answers whether a device, identified by
 * category plus screen size, supports a Function or uses a ResponseStrategy. The private
 * constructor parses the HOCON file with Typesafe Config, walks each device entry and files that
 * entry's key under every function and strategy it lists, in two maps from enum value to a sorted
 * set of keys. The static queries build the same concatenated key and look it up through the
 * lazily created singleton, so the file is first read on the first query.
 */
package com.xiaomi.ai.domain.phonecall.common;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.xiaomi.ai.edge.common.resource.EdgeUpdatedResourceLoader;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceCategoryConfig {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(DeviceCategoryConfig.class);

    private static final String DEVICE_FILE = "phonecall-category.conf";
    private static final String DEVICE_CONFIG = "com.xiaomi.ai.domain.phoneCall.devices";
    private static final String CATEGORY_KEY = "category";
    private static final String MODE_KEY = "mode";
    private static final String SCREEN_SIZE_KEY = "screenSize";
    private static final String FUNCTIONS_KEY = "functions";
    private static final String STRATEGY_KEY = "strategies";

    private static volatile DeviceCategoryConfig config = null;

    private Map<String, DeviceApp> appIdToDevice = new HashMap<>();
    /**
     * Each Function maps to the category-plus-screen-size keys that list it; the TreeSet keeps
     * each key once, even when several entries share it.
     */
    private Map<Function, Set<String>> funcDevices = new HashMap<>();
    private Map<ResponseStrategy, Set<String>> strategyDevices = new HashMap<>();

    /**
     * Missing category, mode or screenSize values become empty strings. Any exception while
     * reading or parsing is logged and ends loading, leaving the maps with whatever was added
     * before it, possibly nothing.
     */
    private DeviceCategoryConfig() {
        try (InputStreamReader reader = new InputStreamReader(EdgeUpdatedResourceLoader
                    .getResourceStream(DEVICE_FILE))) {
            Config conf = ConfigFactory.parseReader(reader);
            List<? extends Config> deviceConfs = conf
                    .getConfigList(DEVICE_CONFIG);
            for (Config deviceConf : deviceConfs) {
                String category = deviceConf.hasPath(CATEGORY_KEY)
                        ? deviceConf.getString(CATEGORY_KEY) : "";
                String mode = deviceConf.hasPath(MODE_KEY)
                        ? deviceConf.getString(MODE_KEY) : "";
                String screenSize = deviceConf.hasPath(SCREEN_SIZE_KEY)
                        ? deviceConf.getString(SCREEN_SIZE_KEY) : "";
                // devices are keyed by category and screen size; mode is not part of the key
                String deviceKey = category + screenSize;
                if (deviceConf.hasPath(FUNCTIONS_KEY)) {
                    List<String> functions = deviceConf.getStringList(FUNCTIONS_KEY);
                    for (String f : functions) {
                        // Function names that fromString does not recognise are skipped rather
                        // than stored.
                        Function func = Function.fromString(f);
                        if (func != null) {
                            Set<String> temp = funcDevices.get(func);
                            if (temp == null) {
                                temp = new TreeSet<>();
                                funcDevices.put(func, temp);
                            }
                            temp.add(deviceKey);
                            LOGGER.info("load category:{} screen:{} function:{}",
                                    category, screenSize, func.getFunc());
                        }
                    }
                }

                if (deviceConf.hasPath(STRATEGY_KEY)) {
                    List<String> strategies = deviceConf.getStringList(STRATEGY_KEY);
                    for (String s : strategies) {

                        ResponseStrategy strategy = ResponseStrategy.fromString(s);
                        Set<String> temp = this.strategyDevices.get(strategy);
                        if (temp == null) {
                            temp = new TreeSet<>();
                            this.strategyDevices.put(strategy, temp);
                        }
                        temp.add(deviceKey);
                        LOGGER.info("load category:{} screenSize:{} strategy:{}",
                                category, screenSize, strategy.toString());
                    }
                }


            }

        } catch (Exception e) {
            LOGGER.error("error:{}", e.getMessage());
        }
    }

    /**
     * Double-checked locking on the volatile field builds the config once. The constructor catches
     * its own errors, so a failed load still yields an instance whose maps may be empty.
     */
    public static DeviceCategoryConfig getInstance() {
        try {
            if (config == null) {
                synchronized (DeviceCategoryConfig.class) {
                    if (config == null) {
                        config = new DeviceCategoryConfig();
                    }
                }
            }

            return config;
        } catch (Exception e) {
            LOGGER.error("error:{}", e.getMessage());
        }

        return null;
    }

    /**
     * Example: category "Device/Phone" and screenSize "Medium" look up the key
     * "Device/PhoneMedium". A function that no device lists has no set, and that gives false.
     */
    public static boolean supportFunction(String category, String screenSize,
            Function func) {
        boolean ret = false;
        String deviceKey = category + screenSize;
        Set<String> devices = getInstance().funcDevices.get(func);
        if (devices != null && devices.contains(deviceKey)) {
            ret = true;
        }

        return ret;
    }

    /**
     * Same key rule as supportFunction, checked against the devices listed for the given strategy.
     */
    public static boolean useStrategy(ResponseStrategy strategy, String category, String screenSize) {
        boolean ret = false;
        String deviceKey = category + screenSize;
        Set<String> devices = getInstance().strategyDevices.get(strategy);
        if (devices != null && devices.contains(deviceKey)) {
            ret = true;
        }

        return ret;
    }
}
