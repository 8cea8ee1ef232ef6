/*
 * Holds a crash's full stack trace and time as a Parcelable value. writeToParcel writes the trace,
 * then the time, and the Parcel constructor, reached through CREATOR, reads them back in that
 * order. equals and hashCode use both fields, so two records match only for the same trace at the
 * same time.
 */
package com.xiaomi.xiaoailite.performance.crash;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The last crash reported: its full stack trace and when it happened, kept so the same crash is
 * not reported twice in a row.
 */
public class CachedCrashInfo implements Parcelable {
    private final String fullTraceString;
    private final long time;

    public CachedCrashInfo(String fullTraceString, long time) {
        this.fullTraceString = fullTraceString;
        this.time = time;
    }

    /**
     * Must read in the order writeToParcel writes: the string first, then the long.
     */
    protected CachedCrashInfo(Parcel in) {
        fullTraceString = in.readString();
        time = in.readLong();
    }

    public static final Creator<CachedCrashInfo> CREATOR = new Creator<CachedCrashInfo>() {
        @Override
        public CachedCrashInfo createFromParcel(Parcel in) {
            return new CachedCrashInfo(in);
        }

        @Override
        public CachedCrashInfo[] newArray(int size) {
            return new CachedCrashInfo[size];
        }
    };

    public String getFullTraceString() {
        return fullTraceString;
    }

    public long getTime() {
        return time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fullTraceString);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CachedCrashInfo)) {
            return false;
        }
        CachedCrashInfo that = (CachedCrashInfo) o;
        // Objects.equals lets a null trace match another null trace.
        return time == that.time && Objects.equals(fullTraceString, that.fullTraceString);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal records hash alike.
        return Objects.hash(fullTraceString, time);
    }
}
