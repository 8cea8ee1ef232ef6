/*
 * Gathers enums and classes referenced from more than one namespace. An example is AudioType,
 * which AudioPlayer.Play holds as an optional field to mark the kind of audio.
 */
package com.xiaomi.ai.api;

/**
 * Types shared by several namespaces.
 */
public class Common {

    public enum AudioType {
        MUSIC,
        ANCIENT_POEM,
        TTS,
        JOKE,
        TRANSLATION
    }

    public enum VideoMediaType {
    }

    public enum Weekday {
    }

    /**
     * LOCATION is the single constant of this enum.
     */
    public enum MobileMIUI13DeviceAuthCode {
        LOCATION
    }

    public static class GeneralQuickAppInfo {
    }

    public static class MultiExecutionSequences {
    }

    public static class PropItem {
    }
}
