package com.xiaomi.ai.api.common;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.xiaomi.common.Optional;

import java.util.List;
import java.util.Objects;

/**
 * An instruction: {"header": {...}, "payload": {...}}. APIUtils reads and writes it as JSON.
 */
public class Instruction<T extends InstructionPayload> {
    private InstructionHeader header;
    private T payload;

    public Instruction() {
    }

    public Instruction(InstructionHeader header, T payload) {
        this.header = header;
        this.payload = payload;
    }

    public InstructionHeader getHeader() {
        return header;
    }

    public void setHeader(InstructionHeader header) {
        this.header = header;
    }

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }

    public String getNamespace() {
        return header.getNamespace();
    }

    public String getName() {
        return header.getName();
    }

    /** "Namespace.Name", e.g. "SpeechSynthesizer.Speak". */
    public String getFullName() {
        return header.getFullName();
    }

    public String getId() {
        return header.getId();
    }

    public Optional<String> getDialogId() {
        return header.getDialogId();
    }

    public void setDependence(InstructionDependence dependence) {
        header.setDependence(dependence);
    }

    /** This instruction runs once the first of the given instructions has succeeded. */
    public void setDependenceSuccess(List<Instruction> instructions) {
        if (instructions != null && !instructions.isEmpty()) {
            setDependence(new InstructionDependence(instructions.get(0).getId(), Optional.of("true")));
        }
    }

    /**
     * Whether this instruction may run after the instruction with the given id ended with the given
     * result ("true" or "false"): yes unless it depends on that instruction with another predicate.
     */
    public boolean checkDependence(String dependenceId, String result) {
        Optional<InstructionDependence> dependence = header.getDependence();
        if (!dependence.isPresent() || !Objects.equals(dependence.get().getId(), dependenceId)) {
            return true;
        }
        Optional<String> predicate = dependence.get().getPredicate();
        return !predicate.isPresent() || predicate.get().equals(result);
    }

    public Optional<String> getDependenceId() {
        Optional<InstructionDependence> dependence = header.getDependence();
        return dependence.isPresent() ? Optional.ofNullable(dependence.get().getId()) : Optional.empty();
    }

    public Optional<String> getDependencePredicate() {
        Optional<InstructionDependence> dependence = header.getDependence();
        return dependence.isPresent() ? dependence.get().getPredicate() : Optional.empty();
    }

    @Override
    public String toString() {
        try {
            return APIUtils.toJsonString(this);
        } catch (JsonProcessingException e) {
            return super.toString();
        }
    }
}
