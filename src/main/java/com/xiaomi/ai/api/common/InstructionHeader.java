package com.xiaomi.ai.api.common;

import com.xiaomi.common.Optional;

/**
 * The header of an instruction: {"namespace", "name", "id", "dialog_id", "dependence"}. Events and
 * contexts carry the same header with only the members they use (an event has no dialog id or
 * dependence, a context no id).
 */
public class InstructionHeader {
    private String namespace;
    private String name;
    private String id;
    private Optional<String> dialog_id = Optional.empty();
    private Optional<InstructionDependence> dependence = Optional.empty();

    public InstructionHeader() {
    }

    public InstructionHeader(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public InstructionHeader setNamespace(String namespace) {
        this.namespace = namespace;
        return this;
    }

    public String getName() {
        return name;
    }

    public InstructionHeader setName(String name) {
        this.name = name;
        return this;
    }

    public String getId() {
        return id;
    }

    public InstructionHeader setId(String id) {
        this.id = id;
        return this;
    }

    public Optional<String> getDialogId() {
        return dialog_id;
    }

    public InstructionHeader setDialogId(String dialogId) {
        this.dialog_id = Optional.ofNullable(dialogId);
        return this;
    }

    public Optional<InstructionDependence> getDependence() {
        return dependence;
    }

    public InstructionHeader setDependence(InstructionDependence dependence) {
        this.dependence = Optional.ofNullable(dependence);
        return this;
    }

    public String getFullName() {
        return namespace + "." + name;
    }
}
