/*
 * Covers text understanding. Request, the only event payload here, carries a query string and an
 * optional Settings.TtsConfig, built through its constructor and setTts. AuxiliaryIntention pairs
 * an IntentionType with a free-form Jackson ObjectNode and can be both built and read.
 * ConstructRequest carries a request string, and StartAnswer carries nothing. InvokeNlpRequest and
 * TimeIntention have no annotation.
 */
package com.xiaomi.ai.api;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;

/**
 * Language understanding: text requests and the intentions answered.
 */
public class Nlp {

    /**
     * PHONE is the only constant, so an AuxiliaryIntention's type is either PHONE or null.
     */
    public enum IntentionType {
        PHONE
    }

    @NamespaceName(namespace = "Nlp", name = "AuxiliaryIntention")
    public static class AuxiliaryIntention implements InstructionPayload {
        private IntentionType type;
        private ObjectNode intention;

        public AuxiliaryIntention() {
        }

        /**
         * The constructor and the setters assign the same two fields; the setters return this so a
         * default-built instance can be filled in a chain. The ObjectNode is kept by reference, so
         * later changes to it show through getIntention.
         */
        public AuxiliaryIntention(IntentionType type, ObjectNode intention) {
            this.type = type;
            this.intention = intention;
        }

        public IntentionType getType() {
            return type;
        }

        public AuxiliaryIntention setType(IntentionType type) {
            this.type = type;
            return this;
        }

        public ObjectNode getIntention() {
            return intention;
        }

        public AuxiliaryIntention setIntention(ObjectNode intention) {
            this.intention = intention;
            return this;
        }
    }

    @NamespaceName(namespace = "Nlp", name = "ConstructRequest")
    public static class ConstructRequest implements InstructionPayload {
        private String request;

        public String getRequest() {
            return request;
        }
    }

    /**
     * Holds a query string like Request, but has no annotation and implements no payload
     * interface.
     */
    public static class InvokeNlpRequest {
        private String query;

        public String getQuery() {
            return query;
        }
    }

    @NamespaceName(namespace = "Nlp", name = "Request")
    public static class Request implements EventPayload {
        private String query;
        private Optional<Settings.TtsConfig> tts = Optional.empty();

        public Request() {
        }

        public Request(String query) {
            this.query = query;
        }

        public String getQuery() {
            return query;
        }

        /**
         * Wraps the config with Optional.ofNullable and returns this. The query can be set only
         * through the constructor.
         */
        public Request setTts(Settings.TtsConfig tts) {
            this.tts = Optional.ofNullable(tts);
            return this;
        }
    }

    @NamespaceName(namespace = "Nlp", name = "StartAnswer")
    public static class StartAnswer implements InstructionPayload {
    }

    public static class TimeIntention {
    }
}
