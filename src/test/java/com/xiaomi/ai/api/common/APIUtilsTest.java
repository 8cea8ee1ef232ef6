/*
 * Reads a JSON array of instructions into typed payloads and writes it back, and builds
 * instructions from payload objects. Namespace and name choose the payload class, snake_case keys
 * map to getters, and absent optional fields come back as empty Optionals. An unknown namespace
 * still yields an instruction, with a null payload. The second test reads built instructions back
 * and checks how a dependence on another instruction's result is evaluated.
 */
package com.xiaomi.ai.api.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.xiaomi.ai.api.Phone;
import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.Sys;
import com.xiaomi.ai.api.Template;

import org.junit.Test;

import java.util.List;

public class APIUtilsTest {
    /**
     * The second entry depends on the first with the predicate "true". The fourth has an unknown
     * namespace and no payload.
     */
    private static final String INSTRUCTIONS = "["
            + "{\"header\":{\"namespace\":\"Phone\",\"name\":\"MakeCall\",\"id\":\"i1\",\"dialog_id\":\"d1\"},"
            + "\"payload\":{\"card_type\":\"CARD_ONE\",\"contact\":{\"name\":\"张三\",\"number\":\"13800000000\","
            + "\"id\":\"7\",\"auto_dial\":true}}},"
            + "{\"header\":{\"namespace\":\"System\",\"name\":\"Power\",\"id\":\"i2\","
            + "\"dependence\":{\"id\":\"i1\",\"predicate\":\"true\"}},"
            + "\"payload\":{\"operation\":\"BOOT\",\"bluetooth_mac\":\"AA:BB\"}},"
            + "{\"header\":{\"namespace\":\"Template\",\"name\":\"Toast\",\"id\":\"i3\"},"
            + "\"payload\":{\"text\":\"好的\",\"show_audio\":false}},"
            + "{\"header\":{\"namespace\":\"Unknown\",\"name\":\"Thing\",\"id\":\"i4\"}}]";

    @Test
    public void instructionsRoundTripThroughTheirPayloadClasses() throws Exception {
        List<Instruction<?>> list = APIUtils.readInstructions((ArrayNode) APIUtils.toJsonNode(INSTRUCTIONS));

        Phone.MakeCall call = (Phone.MakeCall) list.get(0).getPayload();
        assertEquals("Phone.MakeCall", list.get(0).getFullName());
        assertEquals("d1", list.get(0).getDialogId().get());
        assertEquals(Phone.CardType.CARD_ONE, call.getCardType());
        assertEquals("张三", call.getContact().get().getName());
        assertTrue(call.getContact().get().isAutoDial().get());
        // tag does not appear in the JSON, so it reads as an empty Optional instead of null.
        assertFalse(call.getContact().get().getTag().isPresent());

        Sys.Power power = (Sys.Power) list.get(1).getPayload();
        assertEquals(Sys.PowerOp.BOOT, power.getOperation());
        assertEquals("i1", list.get(1).getDependenceId().get());
        assertEquals("Template.Toast", list.get(2).getFullName());
        assertEquals("好的", ((Template.Toast) list.get(2).getPayload()).getText());
        // The unknown instruction is kept with its header, and its payload is null.
        assertNull(list.get(3).getPayload());

        // The trees are compared instead of strings, so key order does not matter, but writing
        // back must reproduce every field, the unknown instruction included.
        assertEquals(APIUtils.toJsonNode(INSTRUCTIONS), APIUtils.toJsonNode(APIUtils.toJsonString(list)));
    }

    @Test
    public void builtInstructionIsReadBackAndDependenceIsChecked() throws Exception {
        Instruction<SpeechSynthesizer.Speak> speak = APIUtils.buildInstruction(new SpeechSynthesizer.Speak("好的"));
        Instruction<Sys.CheckScreenUnlocked> unlock = APIUtils.buildInstruction(new Sys.CheckScreenUnlocked());
        // unlock is made to depend on speak succeeding.
        unlock.setDependenceSuccess(java.util.Collections.singletonList(speak));

        Instruction read = APIUtils.readInstruction(unlock.toString());
        // The full name uses the namespace "System" even though the payload class is Sys.
        assertEquals("System.CheckScreenUnlocked", read.getFullName());
        assertTrue(read.getPayload() instanceof Sys.CheckScreenUnlocked);
        assertEquals("好的", ((SpeechSynthesizer.Speak) APIUtils.readInstruction(speak.toString()).getPayload()).getText());
        // The result is true when speak reports "true" and false when it reports "false". An id
        // the instruction does not depend on also gives true.
        assertTrue(read.checkDependence(speak.getId(), "true"));
        assertFalse(read.checkDependence(speak.getId(), "false"));
        assertTrue(read.checkDependence("another", "false"));
    }
}
