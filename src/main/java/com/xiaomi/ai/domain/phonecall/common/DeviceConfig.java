/*
 * Loads phonecall-device.conf once and answers, per app id, whether the app is a known device,
 * supports a Function, or uses a ResponseStrategy. The private constructor parses the HOCON device
 * list with Typesafe Config and fills three maps: app id to DeviceApp, plus Function and
 * ResponseStrategy each mapped to the sorted set of app ids that list them. The static queries
 * reach these maps through the lazily built singleton, so the first query triggers the load.
 */
package com.xiaomi.ai.domain.phonecall.common;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.xiaomi.ai.edge.common.resource.EdgeUpdatedResourceLoader;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceConfig {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(DeviceConfig.class);

    private static final String DEVICE_FILE = "phonecall-device.conf";
    private static final String DEVICE_CONFIG = "com.xiaomi.ai.domain.phoneCall.devices";
    private static final String APP_ID_KEY = "app_id";
    private static final String APP_NAME_KEY = "app_name";
    private static final String FUNCTIONS_KEY = "functions";
    private static final String STRATEGY_KEY = "strategies";

    private static volatile DeviceConfig config = null;

    /**
     * Only entries with a non-empty app_id are registered here, so supportDevice is false for an
     * entry that lacks one.
     */
    private Map<String, DeviceApp> appIdToDevice = new HashMap<>();
    /**
     * Each Function maps to the app ids that list it; the TreeSet keeps each id once and sorted.
     */
    private Map<Function, Set<String>> funcDevices = new HashMap<>();
    private Map<ResponseStrategy, Set<String>> strategyDevices = new HashMap<>();

    /**
     * Missing app_id or app_name values become empty strings, and an entry without app_id still
     * files its functions and strategies under the empty id. Any exception is logged and ends
     * loading, leaving the maps with whatever was added before it.
     */
    private DeviceConfig() {
        try (InputStreamReader reader = new InputStreamReader(EdgeUpdatedResourceLoader
                .getResourceStream(DEVICE_FILE))) {
            Config conf = ConfigFactory.parseReader(reader);
            List<? extends Config> deviceConfs = conf
                    .getConfigList(DEVICE_CONFIG);
            for (Config deviceConf : deviceConfs) {
                String appId = deviceConf.hasPath(APP_ID_KEY)
                        ? deviceConf.getString(APP_ID_KEY) : "";
                String appName = deviceConf.hasPath(APP_NAME_KEY)
                        ? deviceConf.getString(APP_NAME_KEY) : "";

                if (StringUtils.isNotEmpty(appId)) {
                    this.appIdToDevice.put(appId, new DeviceApp(appId, appName, ""));
                }

                if (deviceConf.hasPath(FUNCTIONS_KEY)) {
                    List<String> functions = deviceConf.getStringList(FUNCTIONS_KEY);
                    for (String f : functions) {
                        // Function names that fromString does not recognise are skipped.
                        Function func = Function.fromString(f);
                        if (func != null) {
                            Set<String> temp = funcDevices.get(func);
                            if (temp == null) {
                                temp = new TreeSet<>();
                                funcDevices.put(func, temp);
                            }
                            temp.add(appId);
                            LOGGER.info("load app_id:{} app_name:{} function:{}",
                                    appId, appName, func.getFunc());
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
                        temp.add(appId);
                        LOGGER.info("load app_id:{} app_name:{} strategy:{}",
                                appId, appName, strategy.toString());
                    }
                }


            }

        } catch (Exception e) {
            LOGGER.error("error:{}", e.getMessage());
        }
    }

    /**
     * Double-checked locking on the volatile field builds the config once; the constructor handles
     * its own errors, so a failed load still returns an instance.
     */
    public static DeviceConfig getInstance() {
        try {
            if (config == null) {
                synchronized (DeviceConfig.class) {
                    if (config == null) {
                        config = new DeviceConfig();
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
     * Pure membership test on the registered app ids; the stored DeviceApp value is not examined.
     */
    public static boolean supportDevice(String appId) {
        boolean ret = false;
        if (getInstance().appIdToDevice.containsKey(appId)) {
            ret = true;
        }

        return ret;
    }

    /**
     * False when no device lists func, or when appId is not among those that do.
     */
    public static boolean supportFunction(String appId, Function func) {
        boolean ret = false;
        Set<String> devices = getInstance().funcDevices.get(func);
        if (devices != null && devices.contains(appId)) {
            ret = true;
        }

        return ret;
    }

    /**
     * True only when the strategy has at least one listed app and appId is among them.
     */
    public static boolean useStrategy(ResponseStrategy strategy, String appId) {
        boolean ret = false;
        Set<String> devices = getInstance().strategyDevices.get(strategy);
        if (devices != null && devices.contains(appId)) {
            ret = true;
        }

        return ret;
    }
}
