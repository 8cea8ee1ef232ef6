/*
 * Nests two constant groups in a final class: ModeValues, whose values run down from 2 to 0, and
 * StateValues, which run up from 0 to 2.
 */
package com.xiaomi.bluetooth.datas.constants;

public final class TypeConstants {

public interface ModeValues {
    int MODE_1 = 2;
    int MODE_2 = 1;
    int MODE_3 = 0;
}
public interface StateValues {
    int STATE_1 = 0;
    int STATE_2 = 1;
    int STATE_3 = 2;
}
}
