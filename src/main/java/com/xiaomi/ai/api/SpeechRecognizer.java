/*
 * Models the speech recognition exchange. The client sends a Recognize event built from ASR, TTS
 * and scenario settings, plus two field-less stream events whose header alone carries their
 * meaning. The server answers with the RecognizeResult, StopCapture and ExpectSpeech instructions.
 * Request-side classes have chained setters; result-side classes are read from JSON by field name
 * through APIUtils. A translation scenario nests RecognizeTranslationParam inside
 * RecognizeScenario, and each recognized item may carry a list of translation results.
 */
package com.xiaomi.ai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;

import java.util.List;

/**
 * Speech recognition: requests, results and the microphone.
 */
public class SpeechRecognizer {

    public enum RecognizeScenarioType {
        SIMULTANEOUS_TRANSLATION
    }

    public enum RecognizeTranslationWrapMode {
        VAD
    }

    public static class RecognizeTranslationParam {
        private Optional<String> dest_lang = Optional.empty();
        private Optional<String> version = Optional.empty();
        private Optional<RecognizeTranslationWrapMode> wrap_mode = Optional.empty();

        public RecognizeTranslationParam setDestLang(String destLang) {
            this.dest_lang = Optional.ofNullable(destLang);
            return this;
        }

        public RecognizeTranslationParam setVersion(String version) {
            this.version = Optional.ofNullable(version);
            return this;
        }

        public RecognizeTranslationParam setWrapMode(RecognizeTranslationWrapMode wrapMode) {
            this.wrap_mode = Optional.ofNullable(wrapMode);
            return this;
        }
    }

    public static class RecognizeScenario {
        /**
         * type is a plain field rather than an Optional, so while it is unset it is null and
         * NON_ABSENT drops it from the written scenario.
         */
        private RecognizeScenarioType type;
        private Optional<RecognizeTranslationParam> translation_param = Optional.empty();

        public RecognizeScenario setType(RecognizeScenarioType type) {
            this.type = type;
            return this;
        }

        public RecognizeScenario setTranslationParam(RecognizeTranslationParam translationParam) {
            this.translation_param = Optional.ofNullable(translationParam);
            return this;
        }
    }

    /**
     * Every part is an Optional that starts empty, so a new Recognize with nothing set is written
     * as {} under its header.
     */
    @NamespaceName(namespace = "SpeechRecognizer", name = "Recognize")
    public static class Recognize implements EventPayload {
        private Optional<Settings.AsrConfig> asr = Optional.empty();
        private Optional<RecognizeScenario> scenario = Optional.empty();
        private Optional<Settings.TtsConfig> tts = Optional.empty();

        public Recognize setAsr(Settings.AsrConfig asr) {
            this.asr = Optional.ofNullable(asr);
            return this;
        }

        public Recognize setScenario(RecognizeScenario scenario) {
            this.scenario = Optional.ofNullable(scenario);
            return this;
        }

        public Recognize setTts(Settings.TtsConfig tts) {
            this.tts = Optional.ofNullable(tts);
            return this;
        }
    }

    /**
     * Has no fields. FAIL_ON_EMPTY_BEANS is off in APIUtils, so its payload is written as {}
     * rather than raising an error.
     */
    @NamespaceName(namespace = "SpeechRecognizer", name = "RecognizeStreamStarted")
    public static class RecognizeStreamStarted implements EventPayload {
    }

    @NamespaceName(namespace = "SpeechRecognizer", name = "RecognizeStreamFinished")
    public static class RecognizeStreamFinished implements EventPayload {
    }

    /**
     * Read-only result filled from JSON: dest_lang and dest_text stay null when their keys are
     * absent, while the two Optional fields stay empty.
     */
    public static class RecognizeTranslationResult {
        private String dest_lang;
        private String dest_text;
        private Optional<Boolean> is_translation_last = Optional.empty();
        private Optional<Integer> seg_id = Optional.empty();

        public String getDestLang() {
            return dest_lang;
        }

        public String getDestText() {
            return dest_text;
        }

        /**
         * Returns the Optional itself, so callers must check presence. A JSON null here also reads
         * back as empty through the deserializer's null value.
         */
        public Optional<Boolean> isTranslationLast() {
            return is_translation_last;
        }

        public Optional<Integer> getSegId() {
            return seg_id;
        }
    }

    /**
     * text has a setter but translation does not, so an item built in code keeps the empty
     * translation it starts with.
     */
    public static class RecognizeResultItem {
        private String text;
        private Optional<List<RecognizeTranslationResult>> translation = Optional.empty();

        public String getText() {
            return text;
        }

        public RecognizeResultItem setText(String text) {
            this.text = text;
            return this;
        }

        public Optional<List<RecognizeTranslationResult>> getTranslation() {
            return translation;
        }
    }

    @NamespaceName(namespace = "SpeechRecognizer", name = "RecognizeResult")
    public static class RecognizeResult implements InstructionPayload {
        /**
         * results stays null when the JSON has no results key.
         */
        private List<RecognizeResultItem> results;
        /**
         * is_final is a primitive that defaults to false, so a result without the key reads as not
         * final.
         */
        private boolean is_final;

        public List<RecognizeResultItem> getResults() {
            return results;
        }

        public boolean isFinal() {
            return is_final;
        }

        public RecognizeResult setResults(List<RecognizeResultItem> results) {
            this.results = results;
            return this;
        }

        public RecognizeResult setFinal(boolean isFinal) {
            this.is_final = isFinal;
            return this;
        }
    }

    /**
     * Both microphone instructions carry no data. If a payload object is present, readInstruction
     * still binds it into an empty instance.
     */
    @NamespaceName(namespace = "SpeechRecognizer", name = "StopCapture")
    public static class StopCapture implements InstructionPayload {
    }

    @NamespaceName(namespace = "SpeechRecognizer", name = "ExpectSpeech")
    public static class ExpectSpeech implements InstructionPayload {
    }
}
