/*
 * Mutable description of one media item for the player. It holds a type from MediaType, possible
 * sources (a raw resource id, a file path or a URL), a start position, optional request headers,
 * and dialog and audio ids. The type starts as TYPE_NONE until set.
 */
package com.xiaomi.xiaoailite.application.media;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.xiaomi.xiaoailite.utils.log.Logger;

import java.util.HashMap;

public final class MediaParam {

    private static final String TAG = "MediaParam";
    private int mMediaType = MediaType.TYPE_NONE;
    private int mRawResourceId;
    private String mFilePath;
    private String mUrl;
    private long mPosition;
    /**
     * Null until setHeader accepts its first pair, so getHeader can return null.
     */
    private HashMap<String, String> mHeader;
    private String mDialogId;
    private String mAudioId;

    public String getAudioId() {
        return mAudioId;
    }

    public String getDialogId() {
        return mDialogId;
    }

    @Nullable
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * Returns the stored map itself, not a copy, so changes by the caller affect this parameter.
     */
    public HashMap<String, String> getHeader() {
        return mHeader;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public int getRawResourceId() {
        return mRawResourceId;
    }

    public long getStartPosition() {
        return mPosition;
    }

    @Nullable
    public String getUrl() {
        return mUrl;
    }

    public void setAudioId(String audioId) {
        mAudioId = audioId;
    }

    public void setDialogId(String dialogId) {
        mDialogId = dialogId;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    /**
     * Pairs with an empty or null key or value are logged and dropped; a repeated key replaces the
     * earlier value.
     */
    public void setHeader(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            Logger.w(TAG, "setHeader: key is empty");
            return;
        }
        if (TextUtils.isEmpty(value)) {
            Logger.w(TAG, "setHeader: value is empty");
            return;
        }
        if (mHeader == null) {
            mHeader = new HashMap<>();
        }
        mHeader.put(key, value);
    }

    public void setMediaType(int mediaType) {
        this.mMediaType = mediaType;
    }

    public void setRawResourceId(int rawResourceId) {
        this.mRawResourceId = rawResourceId;
    }

    public void setStartPosition(long position) {
        this.mPosition = position;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Includes the URL and headers in full, so logging it prints them as set.
     */
    @Override
    public String toString() {
        return "MediaParam" + "{" + "mMediaType=" + mMediaType + ", mRawResourceId=" + mRawResourceId + ", mFilePath='" + mFilePath + '\'' + ", mUrl='"
                + mUrl + '\'' + ", mPosition=" + mPosition + ", mHeader=" + mHeader + ", mDialogId='" + mDialogId + '\'' + ", mAudioId='" + mAudioId
                + '\'' + '}';
    }

    /**
     * Plain int constants rather than an enum; setMediaType accepts any int without checking it
     * against them.
     */
    public static class MediaType {
        public static final int TYPE_NONE = 0;
        public static final int TYPE_FILE = 1;
        public static final int TYPE_RAW_RESOURCE = 2;
        public static final int TYPE_URL = 3;
    }
}
