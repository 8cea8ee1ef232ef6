/*
 * Declares the payload for the Bluetooth TurnOn instruction, which carries no fields; its
 * annotation alone supplies the namespace and name.
 */
package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;

/**
 * The device's Bluetooth.
 */
public class Bluetooth {

    @NamespaceName(namespace = "Bluetooth", name = "TurnOn")
    public static class TurnOn implements InstructionPayload {
    }
}
