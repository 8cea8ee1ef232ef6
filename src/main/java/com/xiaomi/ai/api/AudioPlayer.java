/*
 * Holds the data classes for audio playback instructions. Play carries a list of AudioItemV1
 * entries and an optional Common.AudioType. Each AudioItemV1 pairs an ItemId with a Stream. An
 * ItemId is an audio id plus an optional content provider. A Stream is a url, an authentication
 * flag, an offset, a duration and an optional token. PlayFavorites names a single
 * PlayFavoritesType. Optional members start as Optional.empty(), so a newly built object returns
 * an empty Optional rather than null from those getters.
 */
package com.xiaomi.ai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;

import java.util.List;

/**
 * Playing audio streams.
 */
public class AudioPlayer {

    public enum PlayBehavior {
    }

    public enum PlayFavoritesType {
        MUSIC, STATION
    }

    /**
     * Has read-only accessors and no constructor or setter, so both fields read as null on a new
     * instance.
     */
    public static class ContentProvider {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class ItemId {
        private String audio_id;
        private Optional<ContentProvider> cp = Optional.empty();

        public ItemId() {
        }

        /**
         * Sets only the audio id; cp keeps its empty default.
         */
        public ItemId(String audioId) {
            this.audio_id = audioId;
        }

        public String getAudioId() {
            return audio_id;
        }

        public Optional<ContentProvider> getCp() {
            return cp;
        }
    }

    public static class Stream {
        private String url;
        private boolean authentication;
        private long offset_in_milliseconds;
        private long duration_in_milliseconds;
        private Optional<String> token = Optional.empty();

        public Stream() {
        }

        /**
         * Fills the four plain fields; token is not a parameter and stays empty. Offset and
         * duration are both in milliseconds, so a thirty-second clip played from its start is
         * offset 0 and duration 30000.
         */
        public Stream(String url, boolean authentication, long offsetInMilliseconds, long durationInMilliseconds) {
            this.url = url;
            this.authentication = authentication;
            this.offset_in_milliseconds = offsetInMilliseconds;
            this.duration_in_milliseconds = durationInMilliseconds;
        }

        public String getUrl() {
            return url;
        }

        public boolean isAuthentication() {
            return authentication;
        }

        public Optional<String> getToken() {
            return token;
        }
    }

    public static class AudioItemV1 {
        private ItemId item_id;
        private Stream stream;

        public ItemId getItemId() {
            return item_id;
        }

        /**
         * Both setters return this so calls chain, as in new AudioItemV1().setItemId(new
         * ItemId(id)).setStream(stream).
         */
        public AudioItemV1 setItemId(ItemId itemId) {
            this.item_id = itemId;
            return this;
        }

        public Stream getStream() {
            return stream;
        }

        public AudioItemV1 setStream(Stream stream) {
            this.stream = stream;
            return this;
        }
    }

    @NamespaceName(namespace = "AudioPlayer", name = "Play")
    public static class Play implements InstructionPayload {
        private List<AudioItemV1> audio_items;
        private Optional<Common.AudioType> audio_type = Optional.empty();

        public List<AudioItemV1> getAudioItems() {
            return audio_items;
        }

        /**
         * Stores the caller's list itself, not a copy, so later changes to that list show through
         * getAudioItems.
         */
        public Play setAudioItems(List<AudioItemV1> audioItems) {
            this.audio_items = audioItems;
            return this;
        }

        public Optional<Common.AudioType> getAudioType() {
            return audio_type;
        }
    }

    @NamespaceName(namespace = "AudioPlayer", name = "PlayFavorites")
    public static class PlayFavorites implements InstructionPayload {
        private PlayFavoritesType type;

        public PlayFavoritesType getType() {
            return type;
        }
    }
}
