/*
 * Defines the spoken-output payloads. Speak is an instruction the client receives, holding text,
 * an optional audio url and an optional emotion. Synthesize is an event the client sends to ask
 * for speech from text, with optional TTS settings.
 */
package com.xiaomi.ai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;

/**
 * Speech output.
 */
public class SpeechSynthesizer {

    /**
     * Filled only from JSON. Settings.TtsConfig also refers to this type for the emotion it
     * requests.
     */
    public static class TTSEmotion {
        private String category;
        private String level;

        public String getCategory() {
            return category;
        }

        public String getLevel() {
            return level;
        }
    }

    @NamespaceName(namespace = "SpeechSynthesizer", name = "Speak")
    public static class Speak implements InstructionPayload {
        private String text;
        private Optional<String> url = Optional.empty();
        private Optional<TTSEmotion> emotion = Optional.empty();

        public Speak() {
        }

        /**
         * Declaring this constructor removes Java's implicit no-argument one. The empty
         * constructor above is therefore kept for Jackson, which creates the object first and then
         * sets its fields.
         */
        public Speak(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public Optional<String> getUrl() {
            return url;
        }

        public Speak setUrl(String url) {
            this.url = Optional.ofNullable(url);
            return this;
        }

        public Optional<TTSEmotion> getEmotion() {
            return emotion;
        }
    }

    @NamespaceName(namespace = "SpeechSynthesizer", name = "Synthesize")
    public static class Synthesize implements EventPayload {
        private String text;
        private Optional<Settings.TtsConfig> tts = Optional.empty();

        public Synthesize() {
        }

        public Synthesize(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public Synthesize setTts(Settings.TtsConfig tts) {
            this.tts = Optional.ofNullable(tts);
            return this;
        }
    }
}
