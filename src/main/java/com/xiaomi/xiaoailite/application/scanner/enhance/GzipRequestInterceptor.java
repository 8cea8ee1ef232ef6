/*
 * Gzip-compresses OkHttp request bodies: requests without a body or with a Content-Encoding header
 * pass through unchanged, and all others are rebuilt with a gzip header and a body streamed
 * through a GzipSink.
 */
package com.xiaomi.xiaoailite.application.scanner.enhance;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.IOException;

import com.xiaomi.xiaoailite.utils.log.Logger2;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GzipRequestInterceptor implements Interceptor {
    private RequestBody gzipBody(final RequestBody body) {
        return new RequestBody() {
            @Override
            public long contentLength() {
                // The compressed size is unknown in advance, so -1 makes OkHttp send the body
                // without a fixed Content-Length.
                return -1;
            }

            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Logger2.d("Robin", "write to gzip");
                BufferedSink gzip = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzip);
                // Closing the gzip sink flushes the remaining compressed data and writes the gzip
                // trailer.
                gzip.close();
            }

        };
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();

        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }

        Request compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), gzipBody(originalRequest.body()))
                .build();
        return chain.proceed(compressedRequest);
    }

}
