package com.xiaomi.ai.api;

/**
 * Settings kept by apps on the device.
 */
public class ApplicationSettings {

    public enum MenstruationOperationType {
    }

    public static class MenstrualPeriod {
    }
}
