/*
 * Holds the display fields of one music entry plus a source-specific payload of type T. Identity
 * is the id alone: equals ignores every other field, and hashCode uses the same id so the two
 * agree in hash-based collections.
 */
package com.xiaomi.xiaoailite.ai.thirdparty.music;

import android.text.TextUtils;

import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;

import java.util.Objects;

/** Entity of music products */
public class MusicItem<T> extends BaseEntity {

    /**
     * Cover url
     */
    public String cover_url;

    /**
     * Singer
     */
    public String artist_name;

    /**
     * Music source
     */
    public String origin;

    /**
     * Music product name
     */
    public String name;

    /**
     * Song id
     */
    public String id;

    /**
     * Song detail information
     */
    public T song;

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals treats two null ids as equal, so two items without ids compare equal;
        // the cast is unchecked, but only id is read, so T never matters.
        if (obj == null
                || !(obj instanceof MusicItem)
                || !TextUtils.equals(id, ((MusicItem<T>) obj).id)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null id, matching equals, which treats null ids as equal.
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return "MusicItem{"
                + "cover_url='"
                + cover_url
                + '\''
                + ", artist_name='"
                + artist_name
                + '\''
                + ", origin='"
                + origin
                + '\''
                + ", name='"
                + name
                + '\''
                + ", id='"
                + id
                + '\''
                + ", song="
                + song
                + '}';
    }
}
