// Stand-in for QQ Music's third-party API data model (Data.Song and its singer and album), read by
// the app from the JSON the QQ Music app puts under "data".
package com.tencent.qqmusic.third.api.contract;

public final class Data {
    private Data() {
    }

    public static class Singer {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class Album {
        private String title;
        private String coverUri;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCoverUri() {
            return coverUri;
        }

        public void setCoverUri(String coverUri) {
            this.coverUri = coverUri;
        }
    }

    public static class Song {
        private String mid;
        private String title;
        private Singer singer;
        private Album album;

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Singer getSinger() {
            return singer;
        }

        public void setSinger(Singer singer) {
            this.singer = singer;
        }

        public Album getAlbum() {
            return album;
        }

        public void setAlbum(Album album) {
            this.album = album;
        }
    }
}
