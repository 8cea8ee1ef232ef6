/*
 * Declares three payloads, Switch, TurnOn and TurnOff, each with a single NetworkType target read
 * through getTarget. Their shape is identical; only the name in each annotation tells them apart.
 */
package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;

/**
 * The device's network connections.
 */
public class Network {

    /**
     * UNKNOWN is a constant of its own, distinct from the null target of an unset payload.
     */
    public enum NetworkType {
        WIFI, DATA, UNKNOWN
    }

    @NamespaceName(namespace = "Network", name = "Switch")
    public static class Switch implements InstructionPayload {
        private NetworkType target;

        public NetworkType getTarget() {
            return target;
        }
    }

    @NamespaceName(namespace = "Network", name = "TurnOn")
    public static class TurnOn implements InstructionPayload {
        private NetworkType target;

        public NetworkType getTarget() {
            return target;
        }
    }

    @NamespaceName(namespace = "Network", name = "TurnOff")
    public static class TurnOff implements InstructionPayload {
        private NetworkType target;

        public NetworkType getTarget() {
            return target;
        }
    }
}
