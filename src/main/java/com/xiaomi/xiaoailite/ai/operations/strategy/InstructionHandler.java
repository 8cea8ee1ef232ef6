/*
 * Single-method contract each strategy implements to act on the instruction it was built with.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

public interface InstructionHandler {
    void handleInstruction();
}
