// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.upstream.DefaultHttpDataSource (not served by a registry): an
// HTTP(S) source over HttpURLConnection with the user agent and request properties given.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DefaultHttpDataSource implements HttpDataSource {
    public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8 * 1000;
    public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8 * 1000;

    private final String userAgent;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;
    private final RequestProperties requestProperties = new RequestProperties();
    private HttpURLConnection connection;
    private InputStream inputStream;
    private Uri uri;

    /**
     * contentTypePredicate and listener are ignored in this stub, unlike ExoPlayer, which checks
     * the response content type against the predicate.
     */
    public DefaultHttpDataSource(String userAgent, Object contentTypePredicate, Object listener,
                                 int connectTimeoutMillis, int readTimeoutMillis,
                                 boolean allowCrossProtocolRedirects, RequestProperties defaultRequestProperties) {
        this.userAgent = userAgent;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        if (defaultRequestProperties != null) {
            for (Map.Entry<String, String> e : defaultRequestProperties.getSnapshot().entrySet()) {
                requestProperties.set(e.getKey(), e.getValue());
            }
        }
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestProperties.set(name, value);
    }

    /** The headers sent with each request, the user agent included. */
    public Map<String, String> getRequestProperties() {
        Map<String, String> headers = requestProperties.getSnapshot();
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        return headers;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(connectTimeoutMillis);
        connection.setReadTimeout(readTimeoutMillis);
        // Passing true turns redirect following off entirely, so a 3xx answer fails the check
        // below; ExoPlayer's class follows such redirects itself, across protocols too.
        connection.setInstanceFollowRedirects(!allowCrossProtocolRedirects);
        for (Map.Entry<String, String> e : getRequestProperties().entrySet()) {
            connection.setRequestProperty(e.getKey(), e.getValue());
        }
        int code = connection.getResponseCode();
        if (code < 200 || code > 299) {
            close();
            // ExoPlayer throws InvalidResponseCodeException, carrying the code and response
            // headers, rather than a plain IOException.
            throw new IOException("Response code: " + code);
        }
        inputStream = connection.getInputStream();
        return connection.getContentLength();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return inputStream.read(buffer, offset, readLength);
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } finally {
            inputStream = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }
}
