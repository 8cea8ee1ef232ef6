// Stand-in for Ximalaya's control API data model: the album a track belongs to.
package com.ximalaya.ting.android.host.service.xmcontrolapi;

import android.os.Parcel;
import android.os.Parcelable;

public class Album implements Parcelable {
    private String title;
    private String coverUri;

    public Album() {
    }

    public Album(String title, String coverUri) {
        this.title = title;
        this.coverUri = coverUri;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUri() {
        return coverUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(coverUri);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in.readString(), in.readString());
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
