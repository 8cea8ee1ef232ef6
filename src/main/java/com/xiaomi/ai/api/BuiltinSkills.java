/*
 * Defines two annotated settings holders that callers fill through chaining setters.
 * PreferredSkills holds a list of skill names. TranslationSettings holds a source and target
 * language plus two flags. Neither implements the payload interfaces used elsewhere in the
 * package, and neither offers getters.
 */
package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.NamespaceName;

import java.util.List;

/**
 * Settings of the built-in skills, sent as context.
 */
public class BuiltinSkills {

    @NamespaceName(namespace = "BuiltinSkills", name = "PreferredSkills")
    public static class PreferredSkills {
        private List<String> name;

        /**
         * Keeps the list reference passed in, not a copy.
         */
        public PreferredSkills setName(List<String> name) {
            this.name = name;
            return this;
        }
    }

    @NamespaceName(namespace = "BuiltinSkills", name = "TranslationSettings")
    public static class TranslationSettings {
        private String from_lang;
        private String to_lang;
        private boolean boosting;
        private boolean keep_punctuation;

        public TranslationSettings setFromLang(String fromLang) {
            this.from_lang = fromLang;
            return this;
        }

        public TranslationSettings setToLang(String toLang) {
            this.to_lang = toLang;
            return this;
        }

        /**
         * Both boolean flags default to false, so an object with only its languages set has
         * boosting and keep_punctuation both false.
         */
        public TranslationSettings setBoosting(boolean boosting) {
            this.boosting = boosting;
            return this;
        }

        public TranslationSettings setKeepPunctuation(boolean keepPunctuation) {
            this.keep_punctuation = keepPunctuation;
            return this;
        }
    }
}
