/*
 * Holds the request-side settings objects: speech recognition options, speech output options,
 * client identity and location, and the GlobalConfig event that carries the client info. Callers
 * build them with chained setters, each returning its own object. Every field starts as an empty
 * Optional, which APIUtils leaves out of the JSON until a value is set.
 */
package com.xiaomi.ai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.NamespaceName;

/**
 * Client settings sent with requests.
 */
public class Settings {

    /**
     * The JSON keys are the field names partial_result and lang, because the mapper reads fields,
     * not these setters. Renaming a field therefore changes its wire name.
     */
    public static class AsrConfig {
        private Optional<Boolean> partial_result = Optional.empty();
        private Optional<String> lang = Optional.empty();

        public AsrConfig setPartialResult(Boolean partialResult) {
            this.partial_result = Optional.ofNullable(partialResult);
            return this;
        }

        public AsrConfig setLang(String lang) {
            this.lang = Optional.ofNullable(lang);
            return this;
        }
    }

    public static class TtsConfig {
        private Optional<String> vendor = Optional.empty();
        private Optional<String> speaker = Optional.empty();
        /**
         * Reuses SpeechSynthesizer.TTSEmotion, so the settings and the Speak instruction share one
         * shape of category and level.
         */
        private Optional<SpeechSynthesizer.TTSEmotion> emotion = Optional.empty();

        public TtsConfig setVendor(String vendor) {
            this.vendor = Optional.ofNullable(vendor);
            return this;
        }

        public TtsConfig setSpeaker(String speaker) {
            this.speaker = Optional.ofNullable(speaker);
            return this;
        }

        public TtsConfig setEmotion(SpeechSynthesizer.TTSEmotion emotion) {
            this.emotion = Optional.ofNullable(emotion);
            return this;
        }
    }

    public static class ClientInfo {
        private Optional<String> vid = Optional.empty();
        private Optional<String> pid = Optional.empty();
        private Optional<Double> latitude = Optional.empty();
        private Optional<Double> longitude = Optional.empty();

        public ClientInfo setVid(String vid) {
            this.vid = Optional.ofNullable(vid);
            return this;
        }

        public ClientInfo setPid(String pid) {
            this.pid = Optional.ofNullable(pid);
            return this;
        }

        public ClientInfo setLatitude(Double latitude) {
            this.latitude = Optional.ofNullable(latitude);
            return this;
        }

        public ClientInfo setLongitude(Double longitude) {
            this.longitude = Optional.ofNullable(longitude);
            return this;
        }
    }

    @NamespaceName(namespace = "Settings", name = "GlobalConfig")
    public static class GlobalConfig implements EventPayload {
        private Optional<ClientInfo> client_info = Optional.empty();

        public GlobalConfig setClientInfo(ClientInfo clientInfo) {
            this.client_info = Optional.ofNullable(clientInfo);
            return this;
        }
    }
}
