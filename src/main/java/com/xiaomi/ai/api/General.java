/*
 * Holds the General namespace's types. QueryClientStatus carries one QueryItem naming the status
 * to report. SwitchTone carries a tone id with an optional vendor and speaker. RequestState is
 * filled by chaining setters with an origin, an init-wakeup flag and optional Settings.ClientInfo.
 * RenewSession carries nothing. Only QueryClientStatus and SwitchTone implement
 * InstructionPayload.
 */
package com.xiaomi.ai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;

/**
 * Requests about the client itself: its state, tone and status queries.
 */
public class General {

    /**
     * Eight constants, several of them battery readings for different targets. A QueryClientStatus
     * holds exactly one of them in its item field.
     */
    public enum QueryItem {
        MEDIA_VOLUME, PLAYING_ITEM_TITLE, PLAYING_ITEM_ARTIST, REMAINING_BATTERY, ALARM_REMAINING_BATTERY, BLUETOOTH_DEVICE_REMAINING_BATTERY, EARPHONE_REMAINING_BATTERY, SOUNDBOX_REMAINING_BATTERY
    }

    @NamespaceName(namespace = "General", name = "QueryClientStatus")
    public static class QueryClientStatus implements InstructionPayload {
        private QueryItem item;

        public QueryItem getItem() {
            return item;
        }
    }

    @NamespaceName(namespace = "General", name = "RenewSession")
    public static class RenewSession {
    }

    @NamespaceName(namespace = "General", name = "RequestState")
    public static class RequestState {
        private String origin;
        private boolean is_init_wakeup;
        private Optional<Settings.ClientInfo> client_info = Optional.empty();

        public RequestState setOrigin(String origin) {
            this.origin = origin;
            return this;
        }

        /**
         * is_init_wakeup is false until this is called.
         */
        public RequestState setIsInitWakeup(boolean isInitWakeup) {
            this.is_init_wakeup = isInitWakeup;
            return this;
        }

        /**
         * Wraps the argument with Optional.ofNullable rather than storing it raw, so the field
         * keeps its Optional type.
         */
        public RequestState setClientInfo(Settings.ClientInfo clientInfo) {
            this.client_info = Optional.ofNullable(clientInfo);
            return this;
        }
    }

    @NamespaceName(namespace = "General", name = "SwitchTone")
    public static class SwitchTone implements InstructionPayload {
        private String tone_id;
        private Optional<String> vendor_id = Optional.empty();
        private Optional<String> speaker = Optional.empty();

        public String getToneId() {
            return tone_id;
        }

        public Optional<String> getVendorId() {
            return vendor_id;
        }

        public Optional<String> getSpeaker() {
            return speaker;
        }
    }
}
