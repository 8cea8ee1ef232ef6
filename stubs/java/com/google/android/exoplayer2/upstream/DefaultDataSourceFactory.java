// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory (not served by a registry):
// makes file, raw-resource or HTTP sources by the URI's scheme.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private DataSource delegate;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                String scheme = dataSpec.uri.getScheme();
                if (RawResourceDataSource.RAW_RESOURCE_SCHEME.equals(scheme)) {
                    delegate = new RawResourceDataSource(context);
                } else if ("http".equals(scheme) || "https".equals(scheme)) {
                    delegate = new DefaultHttpDataSource(userAgent, null, null,
                            DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                            DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, false, null);
                } else {
                    // Every scheme other than rawresource, http and https is opened as a file path
                    // in this stub; ExoPlayer's DefaultDataSource sends asset and content URIs to
                    // their own sources and unknown schemes to HTTP.
                    delegate = new FileDataSource();
                }
                return delegate.open(dataSpec);
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                return delegate.read(buffer, offset, readLength);
            }

            @Override
            public Uri getUri() {
                return delegate == null ? null : delegate.getUri();
            }

            @Override
            public void close() throws IOException {
                if (delegate != null) {
                    delegate.close();
                }
            }
        };
    }
}
