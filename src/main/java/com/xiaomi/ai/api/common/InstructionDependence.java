package com.xiaomi.ai.api.common;

import com.xiaomi.common.Optional;

/**
 * An instruction runs only after the instruction with this id has run, and, when a predicate is
 * given, only if that one's result matches it ("true": it succeeded).
 */
public class InstructionDependence {
    private String id;
    private Optional<String> predicate = Optional.empty();

    public InstructionDependence() {
    }

    public InstructionDependence(String id, Optional<String> predicate) {
        this.id = id;
        this.predicate = predicate;
    }

    public String getId() {
        return id;
    }

    public InstructionDependence setId(String id) {
        this.id = id;
        return this;
    }

    public Optional<String> getPredicate() {
        return predicate;
    }

    public InstructionDependence setPredicate(String predicate) {
        this.predicate = Optional.ofNullable(predicate);
        return this;
    }
}
