/*
 * Three plain enum constants, with no data or behaviour attached.
 */
package com.xiaomi.ai.domain.phonecall.common;

public enum DialogStatus {
    PROCESSING, FOLLOWUP, FINISH
}
