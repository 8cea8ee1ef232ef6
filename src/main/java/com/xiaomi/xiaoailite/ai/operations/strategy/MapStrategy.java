/*
 * Maps Map instructions, by full name, onto work for the session. Three names become device
 * operations queued through addOperation. ShowTips bypasses the operation queue and puts a tips
 * card straight onto the session.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.card.MapsTipsCard;
import com.xiaomi.xiaoailite.ai.operations.device.BaseOperation;
import com.xiaomi.xiaoailite.ai.operations.device.MapNavigationOperation;
import com.xiaomi.xiaoailite.ai.operations.device.ModifyUsualAddressOperation;
import com.xiaomi.xiaoailite.ai.operations.device.PlanRouteOperation;

public class MapStrategy extends BaseStrategy implements InstructionHandler {


    public MapStrategy(SessionTransaction sessionTransaction, Instruction instruction) {
        super(sessionTransaction, instruction);
    }

    @Override
    public void handleInstruction() {
        BaseOperation operation = null;
        switch (instruction.getFullName()) {
            case "Map.ExecuteDirective":
                operation = new MapNavigationOperation(session, instruction);
                break;
            case "Map.ShowTips":
                // The card is built from the instruction alone, with null as its second
                // constructor argument, and is keyed to the same instruction when added. Operation
                // stays null here, so the tail adds nothing.
                MapsTipsCard mapsTipsCard = new MapsTipsCard(instruction, null);
                session.addCard(instruction, mapsTipsCard);
                break;
            case "Map.PlanRoute":
                operation = new PlanRouteOperation(session, instruction);
                break;
            case "Map.ModifyUsualAddress":
                operation = new ModifyUsualAddressOperation(session, instruction);
                break;
            default:
                break;

        }
        // Both ShowTips and unknown names reach this point with operation still null.
        if (null != operation) {
            session.addOperation(operation);
        }
    }
}
