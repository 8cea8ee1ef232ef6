/*
 * Describes the PairBluetooth context, a list of DeviceResult entries each holding a friendly
 * name, a MAC and a UUID. Both classes use setters that return this, so a device can be described
 * in one chained expression.
 */
package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.NamespaceName;

import java.util.List;

/**
 * Devices bound to the assistant.
 */
public class DeviceBinding {

    public static class DeviceResult {
        private String friendly_name;
        private String mac;
        private String uuid;

        /**
         * All three fields start null; callers set the ones they know.
         */
        public DeviceResult setFriendlyName(String friendlyName) {
            this.friendly_name = friendlyName;
            return this;
        }

        public DeviceResult setMac(String mac) {
            this.mac = mac;
            return this;
        }

        public DeviceResult setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }
    }

    @NamespaceName(namespace = "DeviceBinding", name = "PairBluetooth")
    public static class PairBluetooth {
        private List<DeviceResult> bound;

        /**
         * Stores the list passed in by reference.
         */
        public PairBluetooth setBound(List<DeviceResult> bound) {
            this.bound = bound;
            return this;
        }
    }
}
