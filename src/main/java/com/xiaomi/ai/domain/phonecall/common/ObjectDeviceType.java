/*
 * Two plain enum constants, with no data or behaviour attached.
 */
package com.xiaomi.ai.domain.phonecall.common;

public enum ObjectDeviceType {
    TELECOM, APP
}
