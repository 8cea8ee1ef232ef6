/*
 * Five plain enum constants, with no data or behaviour attached.
 */
package com.xiaomi.ai.domain.mobileapp.local;

public enum MatchType {
    ALTERNATIVE_PACKAGE, WRONG_PACKAGE, SIM_NAME, EXACT_PACKAGE, INTERV
}
