/*
 * Carries one device event: its header, typed payload and the contexts sent with it. The id and
 * full name are read through the header, and toString renders the whole event as JSON via
 * APIUtils.
 */
package com.xiaomi.ai.api.common;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.List;

/**
 * An event the device sends: {"header": {...}, "payload": {...}, "context": [...]}.
 */
public class Event<T extends EventPayload> {
    private InstructionHeader header;
    private T payload;
    private List<Context> context;

    public Event() {
    }

    public Event(InstructionHeader header, T payload, List<Context> context) {
        this.header = header;
        this.payload = payload;
        this.context = context;
    }

    public InstructionHeader getHeader() {
        return header;
    }

    /**
     * Throws NullPointerException while header is null, as after the no-argument constructor with
     * nothing filled in; getFullName behaves the same.
     */
    public String getId() {
        return header.getId();
    }

    public String getFullName() {
        return header.getFullName();
    }

    public T getPayload() {
        return payload;
    }

    public List<Context> getContext() {
        return context;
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
