/*
 * Empty payload; only the Simulate/PhoneCall header gives the instruction its meaning.
 */
package com.xiaomi.xiaoailite.ai.operations.payload;

import com.xiaomi.ai.api.common.InstructionPayload;

public class PhoneCallPayload implements InstructionPayload {
}
