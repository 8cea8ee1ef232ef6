package com.xiaomi.aivsbluetoothsdk.constant;

import java.util.UUID;

/**
 * Service and channel UUIDs of the headset link.
 */
public class BluetoothConstant {
    /** RCSP GATT service with its write and notify characteristics. */
    public static final UUID UUID_SERVICE = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_WRITE = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_NOTIFICATION = UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb");
    /** Characteristics of devices that authenticate with commands (auth opcodes 80 and 81). */
    public static final UUID UUID_WRITE_ANBEI = UUID.fromString("0000ae03-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_NOTIFICATION_ANBEI = UUID.fromString("0000ae04-0000-1000-8000-00805f9b34fb");
    /** Client characteristic configuration descriptor. */
    public static final UUID UUID_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Serial port profile, tried first, then the two vendor RFCOMM services. */
    public static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_SPP_SELTETO = UUID.fromString("0000ae05-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_SPP_MIUI = UUID.fromString("0000fd2d-0000-1000-8000-00805f9b34fb");
    /** Audio sink and hands-free service classes a headset lists in its SDP record. */
    public static final UUID UUID_A2DP = UUID.fromString("0000110b-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_HFP = UUID.fromString("0000111e-0000-1000-8000-00805f9b34fb");
}
