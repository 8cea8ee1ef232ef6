// Stand-in for Ximalaya's control API data model: one track (id, title, album, liked flag), handed
// over in Bundles as a Parcelable.
package com.ximalaya.ting.android.host.service.xmcontrolapi;

import android.os.Parcel;
import android.os.Parcelable;

public class Song implements Parcelable {
    private String id;
    private String title;
    private Album album;
    private boolean liked;

    public Song() {
    }

    public Song(String id, String title, Album album, boolean liked) {
        this.id = id;
        this.title = title;
        this.album = album;
        this.liked = liked;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Album getAlbum() {
        return album;
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    public String toString() {
        return "Song{" + id + ", " + title + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeTypedObject(album, flags);
        dest.writeInt(liked ? 1 : 0);
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in.readString(), in.readString(), in.readTypedObject(Album.CREATOR), in.readInt() == 1);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
