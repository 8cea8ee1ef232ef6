/*
 * Holds one category of personal-information collection (a key, a description and its list of
 * entries) and lets it travel inside an Intent by implementing Parcelable. The list screen builds
 * these objects from a JSON asset and hands a tapped one to the details screen as an extra. There
 * the Parcel constructor rebuilds it together with its nested CollectListItem entries. Both
 * classes write and read their fields in one fixed order, so the two halves of each pair must
 * change together.
 */
package com.xiaomi.xiaoailite.presenter.userinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

class CollectListBean implements Parcelable {
    private String key;
    private String description;
    /**
     * Entries of this category; null when never set. The list screen opens the details screen only
     * when this list is non-empty.
     */
    private ArrayList<CollectListItem> items;

    public String getKey() {
        return key;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<CollectListItem> getItems() {
        return items;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setItems(ArrayList<CollectListItem> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "CollectListBean{" +
                "key='" + key + '\'' +
                ", description='" + description + '\'' +
                ", items=" + items +
                '}';
    }

    /**
     * Returns 0 because no field is a file descriptor, so no special contents flag applies.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes key, description and items in that order, and the Parcel constructor reads them back
     * in the same order. Reordering or adding a field here without mirroring it there shifts every
     * later value. writeTypedList writes each CollectListItem through its own writeToParcel, and a
     * null list is recorded as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.description);
        dest.writeTypedList(this.items);
    }

    public CollectListBean() {
    }

    /**
     * Rebuilds a bean from a Parcel written by writeToParcel. createTypedArrayList uses
     * CollectListItem.CREATOR for each entry and returns null when a null list was written.
     */
    protected CollectListBean(Parcel in) {
        this.key = in.readString();
        this.description = in.readString();
        this.items = in.createTypedArrayList(CollectListItem.CREATOR);
    }

    /**
     * Required by Parcelable: getParcelableExtra on the details screen uses this static field to
     * recreate the bean.
     */
    public static final Parcelable.Creator<CollectListBean> CREATOR = new Parcelable.Creator<CollectListBean>() {
        @Override
        public CollectListBean createFromParcel(Parcel source) {
            return new CollectListBean(source);
        }

        @Override
        public CollectListBean[] newArray(int size) {
            return new CollectListBean[size];
        }
    };

    /**
     * One collected item inside a category. Every field is a String taken as-is from the JSON,
     * including collectNum. collectNumOrigin decides whether collectNum is shown or a count is
     * computed, and collectContentClick names what a tap on the content opens.
     */
    public static class CollectListItem implements Parcelable {
        private String key;
        private String description;
        private String purpose;
        private String scene;
        private String collectNum;
        private String collectNumOrigin;
        private String collectContent;
        private String collectContentClick;

        public String getKey() {
            return key;
        }

        public String getDescription() {
            return description;
        }

        public String getPurpose() {
            return purpose;
        }

        public String getScene() {
            return scene;
        }

        public String getCollectNum() {
            return collectNum;
        }

        public String getCollectNumOrigin() {
            return collectNumOrigin;
        }

        public String getCollectContent() {
            return collectContent;
        }

        public String getCollectContentClick() {
            return collectContentClick;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setPurpose(String purpose) {
            this.purpose = purpose;
        }

        public void setScene(String scene) {
            this.scene = scene;
        }

        public void setCollectNum(String collectNum) {
            this.collectNum = collectNum;
        }

        public void setCollectNumOrigin(String collectNumOrigin) {
            this.collectNumOrigin = collectNumOrigin;
        }

        public void setCollectContent(String collectContent) {
            this.collectContent = collectContent;
        }

        public void setCollectContentClick(String collectContentClick) {
            this.collectContentClick = collectContentClick;
        }

        @Override
        public String toString() {
            return "CollectListItem{" +
                    "key='" + key + '\'' +
                    ", description='" + description + '\'' +
                    ", purpose='" + purpose + '\'' +
                    ", scene='" + scene + '\'' +
                    ", collectNum='" + collectNum + '\'' +
                    ", collectNumOrigin='" + collectNumOrigin + '\'' +
                    ", collectContent='" + collectContent + '\'' +
                    ", collectContentClick='" + collectContentClick + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * All eight strings are written in declaration order and read back in the same order by
         * the Parcel constructor below. Any null field survives the round trip as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.key);
            dest.writeString(this.description);
            dest.writeString(this.purpose);
            dest.writeString(this.scene);
            dest.writeString(this.collectNum);
            dest.writeString(this.collectNumOrigin);
            dest.writeString(this.collectContent);
            dest.writeString(this.collectContentClick);
        }

        public CollectListItem() {
        }

        protected CollectListItem(Parcel in) {
            this.key = in.readString();
            this.description = in.readString();
            this.purpose = in.readString();
            this.scene = in.readString();
            this.collectNum = in.readString();
            this.collectNumOrigin = in.readString();
            this.collectContent = in.readString();
            this.collectContentClick = in.readString();
        }

        public static final Creator<CollectListItem> CREATOR = new Creator<CollectListItem>() {
            @Override
            public CollectListItem createFromParcel(Parcel source) {
                return new CollectListItem(source);
            }

            @Override
            public CollectListItem[] newArray(int size) {
                return new CollectListItem[size];
            }
        };
    }
}
