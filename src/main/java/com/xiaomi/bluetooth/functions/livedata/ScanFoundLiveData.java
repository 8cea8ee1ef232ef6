/*
 * Counts scan results as a process-wide LiveData integer that starts at 0, goes up by one on each
 * setData call and resets to 0 on clearData. Both use setValue, so calls belong on the main
 * thread.
 */
package com.xiaomi.bluetooth.functions.livedata;

import androidx.lifecycle.MutableLiveData;

public class ScanFoundLiveData extends MutableLiveData<Integer> {

    private static class Holder {
        private static final ScanFoundLiveData INSTANCE = new ScanFoundLiveData();
    }

    private ScanFoundLiveData() {
        setValue(0);
    }

    public static ScanFoundLiveData getInstance() {
        return ScanFoundLiveData.Holder.INSTANCE;
    }

    public void clearData() {
        setValue(0);
    }

    public void setData() {
        // The value is unboxed here. It is set to 0 at construction, so it is never null, and
        // calls go 0 to 1 to 2.
        setValue(getValue()+1);
    }
}
