/*
 * Declares two nested types that have no fields or methods.
 */
package com.xiaomi.ai.api;

/**
 * Video search.
 */
public class Video {

    public static class ThirdPartyContentProvider {
    }

    public static class VideoSearchTags {
    }
}
