package com.xiaomi.ai.nlp.lattice.slot;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SlotAggregatorRegister {
    private static final Logger LOGGER = Logger.getLogger(SlotAggregatorRegister.class.getName());
    private static final SlotAggregatorRegister instance = new SlotAggregatorRegister();
    // domain -> (slot -> aggregator)
    private static Map<String, Map<String, SlotAggregator>> aggregators = new HashMap<>();

    private SlotAggregatorRegister() {

    }

    /**
     * Falls back to the pass-through aggregator unless both the domain and the slot have a
     * registration.
     */
    public static SlotAggregator getAggregator(String domain, String slot) {
        SlotAggregator slotAggregator = null;
        if (aggregators.containsKey(domain) && aggregators.get(domain).containsKey(slot)) {
            slotAggregator = aggregators.get(domain).get(slot);
        }
        return slotAggregator == null ? DefaultSlotAggregator.getInstance() : slotAggregator;
    }

    public static SlotAggregatorRegister getInstance() {
        return instance;
    }

    /**
     * Each config entry gives a slot and a class that has a public static no-arg getInstance. A
     * later entry for the same domain and slot replaces an earlier one. A failing entry is skipped
     * with a logged warning, leaving that slot on the default.
     */
    public static void regist(String domain, String path, String section) {
        for (Config ele : ConfigFactory.load(path).getConfigList(section)) {
            String slot = ele.getString("slot");
            String clazz = ele.getString("class");
            try {
                Method getInstance = Class.forName(clazz).getMethod("getInstance");
                if (!aggregators.containsKey(domain)) {
                    aggregators.put(domain, new HashMap<>());
                }
                aggregators.get(domain).put(slot, (SlotAggregator) getInstance.invoke(null));
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Cannot register aggregator " + clazz + " for domain "
                        + domain + ", slot " + slot + "; using default aggregator", e);
            }
        }
    }
}
