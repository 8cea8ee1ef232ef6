/*
 * Marker type for the payload a details row carries, with one nested class per kind holding public
 * fields and no constructors or checks. UpdateFunction extends TextManagementFunction, so an
 * instanceof TextManagementFunction test also matches it and has to come after any UpdateFunction
 * test to tell the two apart.
 */
package com.xiaomi.bluetooth.beans.bean;

public interface DeviceDetailsItemFunction {


    class ExplainDecriptionFunction implements DeviceDetailsItemFunction {
        public String mExplain;
        public String mTag;
    }

    class TextManagementFunction implements DeviceDetailsItemFunction {
        public String mValue;
    }

    class UpdateFunction extends TextManagementFunction {
    }

    class SeekBarManagementFunction implements DeviceDetailsItemFunction {
        public int mMaxProgress;
        public int mCurProgress;
    }

    class CheckBoxManagementFunction implements DeviceDetailsItemFunction {
        public boolean mIsCheck;
    }

    class VoiceBroadcastStateManagementFunction implements DeviceDetailsItemFunction {
        public int mStateRes;
        public String mExplainRes;
        public String mTag;
    }
}
