/*
 * Builds usage-log events. A LiteTrackLog names an event type and its params. The params hold a
 * timestamp, a widget name, an event context describing the app, the device and a paired Bluetooth
 * device, and optional extra JSON. The TrackLog event does not hold a LiteTrackLog directly; it
 * carries a data type and a raw ObjectNode. The log must therefore be turned into an ObjectNode
 * before setData, for instance by valueToTree on the mapper, which yields an object node for a
 * bean.
 */
package com.xiaomi.ai.api;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.NamespaceName;

/**
 * Usage logs.
 */
public class TrackLogV3 {

    /**
     * The single constant LITE is written by name, as the string LITE in the data_type key.
     */
    public enum DataType {
        LITE
    }

    /**
     * Constants are written by name, for example CLICK. An unknown name received back reads as
     * null.
     */
    public enum LiteEventType {
        LAUNCH, CLICK, RESULT
    }

    public enum LiteEventContextAppState {
        FOREGROUND, BACKGROUND
    }

    public enum LiteEventContextScreenState {
        ON, OFF
    }

    public enum LiteExtendJsonInputMethod {
        VOICEBTN
    }

    public enum LiteExtendJsonStopMicMethod {
        VAD
    }

    public enum LiteExtendJsonSuggestionType {
        ENV
    }

    /**
     * The five plain String fields are written only when set, since NON_ABSENT drops nulls, so a
     * context without app_id simply lacks that key. The Optional fields likewise disappear while
     * empty.
     */
    public static class LiteEventContext {
        private String app_id;
        private String device_id;
        private String system_version;
        private String device_model;
        private String app_version;
        private Optional<String> download_channel = Optional.empty();
        private Optional<String> network_status = Optional.empty();
        private Optional<String> bt_device_name = Optional.empty();
        private Optional<String> bt_device_mac_address = Optional.empty();
        private Optional<String> bt_pid = Optional.empty();
        private Optional<String> bt_vid = Optional.empty();
        private Optional<String> bt_device_version = Optional.empty();
        private Optional<String> uid = Optional.empty();
        /**
         * app_state and screen_state are written as their constant names, such as FOREGROUND or
         * OFF.
         */
        private Optional<LiteEventContextAppState> app_state = Optional.empty();
        private Optional<LiteEventContextScreenState> screen_state = Optional.empty();

        public LiteEventContext setAppId(String appId) {
            this.app_id = appId;
            return this;
        }

        public LiteEventContext setDeviceId(String deviceId) {
            this.device_id = deviceId;
            return this;
        }

        public LiteEventContext setSystemVersion(String systemVersion) {
            this.system_version = systemVersion;
            return this;
        }

        public LiteEventContext setDeviceModel(String deviceModel) {
            this.device_model = deviceModel;
            return this;
        }

        public LiteEventContext setAppVersion(String appVersion) {
            this.app_version = appVersion;
            return this;
        }

        public LiteEventContext setDownloadChannel(String downloadChannel) {
            this.download_channel = Optional.ofNullable(downloadChannel);
            return this;
        }

        public LiteEventContext setNetworkStatus(String networkStatus) {
            this.network_status = Optional.ofNullable(networkStatus);
            return this;
        }

        public LiteEventContext setBtDeviceName(String btDeviceName) {
            this.bt_device_name = Optional.ofNullable(btDeviceName);
            return this;
        }

        public LiteEventContext setBtDeviceMacAddress(String btDeviceMacAddress) {
            this.bt_device_mac_address = Optional.ofNullable(btDeviceMacAddress);
            return this;
        }

        public LiteEventContext setBtPid(String btPid) {
            this.bt_pid = Optional.ofNullable(btPid);
            return this;
        }

        public LiteEventContext setBtVid(String btVid) {
            this.bt_vid = Optional.ofNullable(btVid);
            return this;
        }

        public LiteEventContext setBtDeviceVersion(String btDeviceVersion) {
            this.bt_device_version = Optional.ofNullable(btDeviceVersion);
            return this;
        }

        public LiteEventContext setUid(String uid) {
            this.uid = Optional.ofNullable(uid);
            return this;
        }

        public LiteEventContext setAppState(LiteEventContextAppState appState) {
            this.app_state = Optional.ofNullable(appState);
            return this;
        }

        public LiteEventContext setScreenState(LiteEventContextScreenState screenState) {
            this.screen_state = Optional.ofNullable(screenState);
            return this;
        }
    }

    /**
     * Every field is an Optional that starts empty, so a new LiteExtendJson with nothing set is
     * written as {}.
     */
    public static class LiteExtendJson {
        private Optional<Integer> status = Optional.empty();
        private Optional<String> error_msg = Optional.empty();
        private Optional<String> extend_type = Optional.empty();
        private Optional<String> dialog_id = Optional.empty();
        private Optional<String> func = Optional.empty();

        /**
         * Takes a primitive int, so status cannot be passed as null. The value is autoboxed before
         * wrapping, so 200 becomes an Optional holding Integer 200.
         */
        public LiteExtendJson setStatus(int status) {
            this.status = Optional.ofNullable(status);
            return this;
        }

        public LiteExtendJson setErrorMsg(String errorMsg) {
            this.error_msg = Optional.ofNullable(errorMsg);
            return this;
        }

        public LiteExtendJson setExtendType(String extendType) {
            this.extend_type = Optional.ofNullable(extendType);
            return this;
        }

        public LiteExtendJson setDialogId(String dialogId) {
            this.dialog_id = Optional.ofNullable(dialogId);
            return this;
        }

        public LiteExtendJson setFunc(String func) {
            this.func = Optional.ofNullable(func);
            return this;
        }
    }

    public static class LiteEventParams {
        private String widget;
        /**
         * timestamp is a primitive long, so it is written even when never set, as 0. NON_ABSENT
         * does not drop zeros, and the unit is whatever the caller supplies.
         */
        private long timestamp;
        private LiteEventContext event_context;
        /**
         * event_data_type is a free String here, not the DataType enum that TrackLog uses.
         */
        private String event_data_type;
        private Optional<LiteExtendJson> extend_json = Optional.empty();

        public LiteEventParams setWidget(String widget) {
            this.widget = widget;
            return this;
        }

        public LiteEventParams setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public LiteEventParams setEventContext(LiteEventContext eventContext) {
            this.event_context = eventContext;
            return this;
        }

        public LiteEventParams setEventDataType(String eventDataType) {
            this.event_data_type = eventDataType;
            return this;
        }

        public LiteEventParams setExtendJson(LiteExtendJson extendJson) {
            this.extend_json = Optional.ofNullable(extendJson);
            return this;
        }
    }

    /**
     * Top-level log record. Both fields are plain, so an unset one is simply omitted when written.
     */
    public static class LiteTrackLog {
        private LiteEventType event_type;
        private LiteEventParams event_params;

        public LiteTrackLog setEventType(LiteEventType eventType) {
            this.event_type = eventType;
            return this;
        }

        public LiteTrackLog setEventParams(LiteEventParams eventParams) {
            this.event_params = eventParams;
            return this;
        }
    }

    @NamespaceName(namespace = "TrackLogV3", name = "TrackLog")
    public static class TrackLog implements EventPayload {
        /**
         * data_type and data are set independently, and nothing here checks that data matches the
         * stated type.
         */
        private DataType data_type;
        /**
         * Jackson writes an ObjectNode as the JSON tree it holds, so data goes on the wire as
         * built. Reading fills it with the received object.
         */
        private ObjectNode data;

        public TrackLog setDataType(DataType dataType) {
            this.data_type = dataType;
            return this;
        }

        public ObjectNode getData() {
            return data;
        }

        public TrackLog setData(ObjectNode data) {
            this.data = data;
            return this;
        }
    }
}
