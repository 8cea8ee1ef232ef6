/*
 * The test groups a request can fall in; DEFAULT is the fallback.
 */
package com.xiaomi.ai.domain.phonecall.util;

public enum ABTestGroupType {
    DEFAULT, ENABLE_NAME_MODEL_MATCHER, WHITE_LIST
}
