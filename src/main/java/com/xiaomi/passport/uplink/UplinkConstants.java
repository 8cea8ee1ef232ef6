/*
 * Shared keys and identifiers for the uplink SMS flow.
 */
package com.xiaomi.passport.uplink;

public class UplinkConstants {
    public static final String LOGIN_SCENE = "login";
    public static final String MO_SCENE = "MO";
    public static final String PH_CHANNEL = "PH";
    public static final String PH_SCENE = "PH";
    /**
     * Preference key under which querySmsGateway stores the gateway config and from which waiting
     * callers read it back.
     */
    public static final String SMS_GW_CONFIG_KEY = "sms_gw_config_v2";
    public static final int CONFIG_VERSION = 2;

    /**
     * Each scene carries a short id that is sent to the server; querySmsGateway uses LOGIN ("LG").
     */
    public enum Scene {
        LOGIN("LG"),
        REGISTER("RG");

        String sceneId;

        private Scene(String id) {
            this.sceneId = id;
        }

        public String getSceneId() {
            return this.sceneId;
        }
    }
}
