// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.upstream.RawResourceDataSource (not served by a registry):
// reads a res/raw resource named by a "rawresource:///<id>" URI.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;

public final class RawResourceDataSource implements DataSource {
    public static final String RAW_RESOURCE_SCHEME = "rawresource";

    public static class RawResourceDataSourceException extends IOException {
        public RawResourceDataSourceException(String message) {
            super(message);
        }

        public RawResourceDataSourceException(IOException cause) {
            super(cause);
        }
    }

    public static Uri buildRawResourceUri(int rawResourceId) {
        return Uri.parse(RAW_RESOURCE_SCHEME + ":///" + rawResourceId);
    }

    private final Resources resources;
    private Uri uri;
    private AssetFileDescriptor assetFileDescriptor;
    private FileInputStream inputStream;

    public RawResourceDataSource(Context context) {
        this.resources = context.getResources();
    }

    @Override
    public long open(DataSpec dataSpec) throws RawResourceDataSourceException {
        uri = dataSpec.uri;
        if (!RAW_RESOURCE_SCHEME.equals(uri.getScheme())) {
            throw new RawResourceDataSourceException("URI must use scheme " + RAW_RESOURCE_SCHEME);
        }
        int resourceId;
        try {
            resourceId = Integer.parseInt(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            throw new RawResourceDataSourceException("Resource identifier must be an integer.");
        }
        try {
            assetFileDescriptor = resources.openRawResourceFd(resourceId);
        } catch (Resources.NotFoundException e) {
            throw new RawResourceDataSourceException(new IOException(e));
        }
        if (assetFileDescriptor == null) {
            throw new RawResourceDataSourceException("Resource is compressed: " + uri);
        }
        // Returns the whole resource length and never seeks; ExoPlayer's class skips to the
        // DataSpec position and returns the bytes left from there.
        return assetFileDescriptor.getLength();
    }

    public AssetFileDescriptor getAssetFileDescriptor() {
        return assetFileDescriptor;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws RawResourceDataSourceException {
        try {
            if (inputStream == null) {
                // The stream is opened on the first read in this stub, while ExoPlayer's class
                // opens it in open(), so a stream failure surfaces at read time.
                inputStream = assetFileDescriptor.createInputStream();
            }
            return inputStream.read(buffer, offset, readLength);
        } catch (IOException e) {
            throw new RawResourceDataSourceException(e);
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws RawResourceDataSourceException {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (assetFileDescriptor != null) {
                assetFileDescriptor.close();
            }
        } catch (IOException e) {
            throw new RawResourceDataSourceException(e);
        } finally {
            inputStream = null;
            assetFileDescriptor = null;
        }
    }
}
