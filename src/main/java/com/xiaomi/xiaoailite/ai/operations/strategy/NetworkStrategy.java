/*
 * Handles Network instructions by reading the target network type from the payload and queuing a
 * NetworkOperation only when that target is WIFI. Switch, TurnOn and TurnOff all go through
 * executeNetworkSwitch in the same way. The operation is built from the original instruction, so
 * it still carries which of the three was asked for. Any other target calls notifyNoSupport
 * instead.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import com.xiaomi.ai.api.Network;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.device.NetworkOperation;

public class NetworkStrategy extends BaseStrategy implements InstructionHandler {
    public NetworkStrategy(SessionTransaction sessionTransaction, Instruction instruction) {
        super(sessionTransaction, instruction);
    }


    @Override
    public void handleInstruction() {
        switch (instruction.getFullName()) {
            case "Network.Switch":
                Network.Switch networkSwitch = (Network.Switch) instruction.getPayload();
                // A missing payload ends handling silently, without the not-supported notice that
                // a non-WIFI target would give.
                if (networkSwitch == null) {
                    return;
                }
                Network.NetworkType networkType = networkSwitch.getTarget();
                executeNetworkSwitch(networkType);
                break;
            case "Network.TurnOn":
                Network.TurnOn networkTurnOn = (Network.TurnOn) instruction.getPayload();
                if (networkTurnOn == null) {
                    return;
                }
                Network.NetworkType networkType2 = networkTurnOn.getTarget();
                executeNetworkSwitch(networkType2);
                break;
            case "Network.TurnOff":
                Network.TurnOff turnOff = (Network.TurnOff) instruction.getPayload();
                if (turnOff == null) {
                    return;
                }
                Network.NetworkType networkType3 = turnOff.getTarget();
                executeNetworkSwitch(networkType3);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by all three cases. For example, TurnOff with a WIFI target also queues a
     * NetworkOperation, while Switch to any other type only reports no support.
     */
    private void executeNetworkSwitch(Network.NetworkType networkType) {
        if (networkType == Network.NetworkType.WIFI) {
            NetworkOperation networkOperation = new NetworkOperation(session, instruction);
            session.addOperation(networkOperation);
        } else {
            notifyNoSupport();
        }
    }
}
