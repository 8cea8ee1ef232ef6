package com.xiaomi.ai.api.common;

/**
 * The payload of an event the device sends to the cloud.
 */
public interface EventPayload {
}
