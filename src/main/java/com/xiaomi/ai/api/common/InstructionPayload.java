package com.xiaomi.ai.api.common;

/**
 * The payload of an instruction sent by the cloud (or built on the device).
 */
public interface InstructionPayload {
}
