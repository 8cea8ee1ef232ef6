/*
 * Shared constants: invalid id and coordinate markers, a flag, a travel mode.
 */
package com.welmevex.sdk.dataservice.util;

public class Constants {
    public static final int INVALID_ID = -1;

    public static final double INVALID_COORDINATE = -1000.0;

    public static final int VALID_FLAG = 1;

    public final static String TRAVEL_MODE_BIKE = "bike";
}
