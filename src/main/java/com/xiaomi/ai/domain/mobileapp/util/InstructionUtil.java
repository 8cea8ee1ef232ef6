/*
 * Builds Instruction objects from payloads and appends them to a caller's list, optionally making
 * each depend on an earlier instruction. Every build goes through getNamespaceName, which takes
 * the header's namespace and name from the payload class's NamespaceName annotation; the header id
 * is random unless one is passed. A dependence records the earlier instruction's id.
 * setDialogForInstructions later stamps one dialog id on every instruction in a list.
 */
package com.xiaomi.ai.domain.mobileapp.util;

import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.api.common.InstructionDependence;
import com.xiaomi.ai.api.common.InstructionHeader;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

public class InstructionUtil {
    /**
     * Throws UnsupportedOperationException when the payload class lacks the annotation, so every
     * build method fails for such payloads.
     */
    private static NamespaceName getNamespaceName(Object dirObj) {
        NamespaceName ns = dirObj.getClass().getAnnotation(NamespaceName.class);
        if (null == ns) {
            throw new UnsupportedOperationException("Cannot find NamespaceName");
        }
        return ns;
    }

    public static <T extends InstructionPayload> Instruction<T> appendInstructionWithDepend(
            List<Instruction> instructionList, T payload) {
        // The cast selects the Instruction overload, because a bare null would match both this
        // overload and the T overload.
        return appendInstructionWithDepend(instructionList, payload, (Instruction) null);
    }

    public static <T extends InstructionPayload> Instruction<T> appendInstructionWithDepend(
            List<Instruction> instructionList, T payload,
            Instruction dependenceInstruction) {
        Instruction<T> firstInstruction =
                buildInstructionWithDepend(payload, dependenceInstruction);
        instructionList.add(firstInstruction);
        return firstInstruction;
    }

    public static <T extends InstructionPayload> Instruction<T> appendInstructionWithDepend(
            List<Instruction> instructionList, T payload,
            T preDependencePayload) {
        // The dependence target is built from preDependencePayload only to take its id; only the
        // new instruction is added to instructionList.
        Instruction<T> dependence = buildInstructionWithDepend(payload, preDependencePayload);
        instructionList.add(dependence);
        return dependence;
    }

    public static <T extends InstructionPayload> Pair<Instruction, Instruction> appendSpeakAndToastWithDepend(
            List<Instruction> instructionList,
            String speakText,
            String toastText,
            String toastQuery) {
        return appendSpeakAndToastWithDepend(instructionList, speakText, toastText, toastQuery,
                (Instruction) null);
    }

    public static <T extends InstructionPayload> Pair<Instruction, Instruction> appendSpeakAndToastWithDepend(
            List<Instruction> instructionList,
            String speakText,
            String toastText,
            String toastQuery,
            Instruction dependencePayload) {
        // Speak is appended before toast, and both depend on dependencePayload rather than on each
        // other; with null, neither has a dependence.
        Template.Toast toast = new Template.Toast(toastText).setQuery(toastQuery);
        Instruction speak_instruction = appendInstructionWithDepend(instructionList,
                new SpeechSynthesizer.Speak(speakText), dependencePayload);
        Instruction toast_instruction = appendInstructionWithDepend(instructionList, toast, dependencePayload);
        return Pair.of(speak_instruction, toast_instruction);
    }

    /**
     * @param dependencePayload Payload：构造依赖指令
     */
    public static <T extends InstructionPayload> Pair<Instruction, Instruction> appendSpeakAndToastWithDepend(
            List<Instruction> instructionList,
            String speakText,
            String toastText,
            String toastQuery,
            T dependencePayload) {
        // The instruction built here serves only as the dependence target; it is not appended to
        // instructionList.
        Instruction payloadInstruction = buildInstruction(dependencePayload);
        return appendSpeakAndToastWithDepend(instructionList, speakText, toastText, toastQuery, payloadInstruction);
    }

    public static <T extends InstructionPayload> Instruction<T> buildInstruction(T payload) {
        // Draws the header id from APIUtils.randomRequestId(false).
        return buildInstruction(payload, APIUtils.randomRequestId(false));
    }

    /**
     * Builds with the given id and no dependence.
     */
    public static <T extends InstructionPayload> Instruction<T> buildInstruction(T payload, String id) {
        NamespaceName namespaceName = getNamespaceName(payload);
        InstructionHeader header = new InstructionHeader(namespaceName.namespace(),
                namespaceName.name()).setId(id);
        return new Instruction<>(header, payload);
    }

    public static <T extends InstructionPayload> Instruction<T> buildInstructionWithDepend(T payload,
                                                                                           Instruction previousInstruction) {
        return buildInstructionWithDepend(payload, previousInstruction, APIUtils.randomRequestId(false));
    }

    public static <T extends InstructionPayload> Instruction<T> buildInstructionWithDepend(T payload,
                                                                                           Instruction previousInstruction,
                                                                                           String id) {
        NamespaceName namespaceName = getNamespaceName(payload);
        InstructionHeader header = new InstructionHeader(namespaceName.namespace(),
                namespaceName.name()).setId(id);
        if (previousInstruction != null) {
            // The dependence carries the previous instruction's id with the value "true"; a null
            // previous instruction leaves the header without one.
            header.setDependence(new InstructionDependence(previousInstruction.getId(), Optional.of("true")));
        }
        return new Instruction<>(header, payload);
    }

    /**
     * 构建 Instruction
     * @param payload([type] <T extends InstructionPayload> T)
     * @param preDependencePayload([type] T extends InstructionPayload)
     * @return [type] Instruction<T>
     **/
    public static <T extends InstructionPayload> Instruction<T> buildInstructionWithDepend(T payload,
                                                                                           T preDependencePayload) {
        Instruction previousInstruction = buildInstruction(preDependencePayload);
        return buildInstructionWithDepend(payload, previousInstruction);
    }

    /**
     * A null or empty list is a no-op; otherwise each header is cast to InstructionHeader and
     * given dialogId.
     */
    public static void setDialogForInstructions(List<Instruction> instructions, String dialogId) {
        if (null == instructions || instructions.isEmpty()) {
            return;
        }

        for (int i = 0; i < instructions.size(); ++i) {
            ((InstructionHeader) instructions.get(i).getHeader()).setDialogId(dialogId);
        }
    }
}
