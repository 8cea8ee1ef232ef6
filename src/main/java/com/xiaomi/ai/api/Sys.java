/*
 * Defines the device-system payloads: the power, property and logo instructions plus Exception and
 * CheckScreenUnlocked, all received as instructions. It also defines DeviceState, which the client
 * builds with setters to describe its mode and auth codes. The class is named Sys while its
 * annotations say System, and APIUtils.payloadClass maps that namespace back to this class when
 * reading headers.
 */
package com.xiaomi.ai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;

import java.util.List;

/**
 * The device's system: power, properties, exceptions and state. Its namespace on the wire is "System".
 */
public class Sys {

    public enum PowerOp {
        BOOT, SHUTDOWN, REBOOT
    }

    @NamespaceName(namespace = "System", name = "Power")
    public static class Power implements InstructionPayload {
        /**
         * An operation name outside BOOT, SHUTDOWN and REBOOT reads as null, since the mapper
         * turns unknown enum names into null.
         */
        private PowerOp operation;
        private Optional<String> bluetooth_mac = Optional.empty();

        public PowerOp getOperation() {
            return operation;
        }

        public Optional<String> getBluetoothMac() {
            return bluetooth_mac;
        }
    }

    @NamespaceName(namespace = "System", name = "SetProperty")
    public static class SetProperty implements InstructionPayload {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Inside Sys the simple name Exception means this class, not java.lang.Exception. Code here
     * that needs the latter must write it in full.
     */
    @NamespaceName(namespace = "System", name = "Exception")
    public static class Exception implements InstructionPayload {
        private int code;

        public int getCode() {
            return code;
        }

        public Exception setCode(int code) {
            this.code = code;
            return this;
        }
    }

    @NamespaceName(namespace = "System", name = "ChangeVoiceAssistantLogo")
    public static class ChangeVoiceAssistantLogo implements InstructionPayload {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    @NamespaceName(namespace = "System", name = "CheckScreenUnlocked")
    public static class CheckScreenUnlocked implements InstructionPayload {
    }

    public static class DeviceAuthInfo {
        private List<Common.MobileMIUI13DeviceAuthCode> voice_assistant_auth_codes;

        public DeviceAuthInfo setVoiceAssistantAuthCodes(List<Common.MobileMIUI13DeviceAuthCode> voiceAssistantAuthCodes) {
            this.voice_assistant_auth_codes = voiceAssistantAuthCodes;
            return this;
        }
    }

    @NamespaceName(namespace = "System", name = "DeviceState")
    public static class DeviceState {
        private String mode;
        private Optional<DeviceAuthInfo> auth_info = Optional.empty();

        public DeviceState setMode(String mode) {
            this.mode = mode;
            return this;
        }

        public DeviceState setAuthInfo(DeviceAuthInfo authInfo) {
            this.auth_info = Optional.ofNullable(authInfo);
            return this;
        }
    }
}
