/*
 * Parcelable record of a track id, a track source and a map of extras. writeToParcel writes the
 * three in the order id, source, extras, and the Parcel constructor reads them back in that same
 * order, so the two must change together.
 */
package com.xiaomi.aivsbluetoothsdk.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 维测点，用于定位问题
 */

@SuppressWarnings("unchecked")
public class TrackPoint implements Parcelable {

    private int mTrackId;
    private int mTrackSource;
    private HashMap mExtras;


    protected TrackPoint(Parcel in) {
        mTrackId = in.readInt();
        mTrackSource = in.readInt();
        // Reads the map with the class loader of HashMap.
        mExtras = in.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Creator<TrackPoint> CREATOR = new Creator<TrackPoint>() {

        public TrackPoint createTrackPoint(Parcel parcel) {
            return new TrackPoint(parcel);
        }

        public TrackPoint[] newTrackPointArray(int size) {
            return new TrackPoint[size];
        }

        @Override
        public TrackPoint createFromParcel(Parcel in) {
            return createTrackPoint(in);
        }

        @Override
        public TrackPoint[] newArray(int size) {
            return newTrackPointArray(size);
        }
    };

    public TrackPoint() {

    }

    public int getTrackId() {
        return mTrackId;
    }

    public void setTrackId(int mTrackId) {
        this.mTrackId = mTrackId;
    }

    /**
     * Keeps the caller's map reference, and getExtras hands the same map back, so edits on either
     * side are shared.
     */
    public void setExtras(HashMap<String, Object> map) {
        mExtras = map;
    }

    public int getTrackSource() {
        return mTrackSource;
    }

    public void setTrackSource(int source) {
        // Replaces the source only when the current one is zero or the new one is zero. From 0,
        // setting 3 gives 3; setting 5 is then ignored and 3 stays until the source is set to 0.
        if (mTrackSource == 0 || source == 0) {
            mTrackSource = source;
        }
    }

    public HashMap<String, Object> getExtras() {
        return mExtras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mTrackId);
        dest.writeInt(mTrackSource);
        dest.writeMap(mExtras);
    }
}
