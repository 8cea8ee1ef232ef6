/*
 * Turns Bluetooth instructions into session work. Each of the five Bluetooth names (turn on, turn
 * off, switch, connect, disconnect) queues one BluetoothOperation built from the same session and
 * instruction, and any other name is ignored.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.device.BluetoothOperation;

/** 藍芽控制 */
public class BluetoothInstructionStrategy extends BaseStrategy implements InstructionHandler {
    public BluetoothInstructionStrategy(SessionTransaction session, Instruction instruction) {
        super(session, instruction);
    }

    @Override
    public void handleInstruction() {
        switch (instruction.getFullName()) {
            case "Bluetooth.TurnOn":
            case "Bluetooth.TurnOff":
            case "Bluetooth.Switch":
            case "Bluetooth.Connect":
            case "Bluetooth.Disconnect":
                // All five names share one operation type, so telling them apart is left to
                // BluetoothOperation.
                session.addOperation(new BluetoothOperation(session, instruction));
                break;
            default:
                break;
        }

    }
}
