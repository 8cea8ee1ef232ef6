/*
 * Float arithmetic done through BigDecimal built from each float's decimal string, so values like
 * 0.1f and 0.2f add to 0.3f instead of carrying binary rounding error. Each operation converts
 * both operands, computes, and converts back to float.
 */
package com.xiaomi.bluetooth.util;

import java.math.BigDecimal;

public class PreciseMath {
    public static float divide(float a, float b) {
        // Example: divide(1f, 3f) keeps 2 decimal places with half-up rounding and returns 0.33f.
        return divide(a, b, 2, BigDecimal.ROUND_HALF_UP);
    }

    public static float divide(float a, float b, int setScale, int roundingMode) {
        // Building from the string form uses the float's shortest decimal text; NaN or infinity
        // make the constructor throw NumberFormatException.
        BigDecimal c = new BigDecimal(a + "");
        BigDecimal d = new BigDecimal(b + "");
        // A zero divisor throws ArithmeticException.
        BigDecimal e = c.divide(d, setScale, roundingMode);
        return e.floatValue();
    }

    public static float add(float a, float b) {
        BigDecimal c = new BigDecimal(a + "");
        BigDecimal d = new BigDecimal(b + "");
        BigDecimal e = c.add(d);
        return e.floatValue();
    }

    public static float subtract(float a, float b) {
        BigDecimal c = new BigDecimal(a + "");
        BigDecimal d = new BigDecimal(b + "");
        BigDecimal e = c.subtract(d);
        return e.floatValue();
    }

    public static float multiply(float a, float b) {
        BigDecimal c = new BigDecimal(a + "");
        BigDecimal d = new BigDecimal(b + "");
        BigDecimal e = c.multiply(d);
        return e.floatValue();
    }
}
