/*
 * Holds one context entry, a header plus a typed payload, and renders itself as JSON through
 * APIUtils when printed.
 */
package com.xiaomi.ai.api.common;

import com.fasterxml.jackson.core.JsonProcessingException;

/**
 * A piece of device state sent along with an event: {"header": {"namespace", "name"}, "payload": {...}}.
 */
public class Context<T> {
    private InstructionHeader header;
    private T payload;

    public Context() {
    }

    public Context(InstructionHeader header, T payload) {
        this.header = header;
        this.payload = payload;
    }

    public InstructionHeader getHeader() {
        return header;
    }

    public T getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        try {
            return APIUtils.toJsonString(this);
        } catch (JsonProcessingException e) {
            // Falls back to the default class-and-hash form when Jackson cannot serialize the
            // payload, so toString never throws.
            return super.toString();
        }
    }
}
