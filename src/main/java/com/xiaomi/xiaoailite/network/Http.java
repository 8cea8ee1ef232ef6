/*
 * Holds HTTP settings shared through one lazily created instance: a NetworkClient, an optional
 * user agent and optional common headers. The static get, post, put and delete methods only build
 * a request object for the given URL and do not touch the instance. Setters return the instance so
 * calls can be chained.
 */
package com.xiaomi.xiaoailite.network;

import com.xiaomi.xiaoailite.network.request.DeleteRequest;
import com.xiaomi.xiaoailite.network.request.GetRequest;
import com.xiaomi.xiaoailite.network.request.Headers;
import com.xiaomi.xiaoailite.network.request.PostRequest;
import com.xiaomi.xiaoailite.network.request.PutRequest;

import java.util.concurrent.TimeUnit;

public class Http {
    private String userAgent;
    private Headers commonHeaders;
    private NetworkClient networkClient;

    private Http() {
        // Each timeout is 60 000 ms, which converts to a positive int number of milliseconds and
        // so passes the Builder's range check.
        final NetworkClient.Builder builder = new NetworkClient.Builder();
        builder.readTimeout(60_000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60_000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60_000, TimeUnit.MILLISECONDS);
        networkClient = builder.build();
    }

    public static DeleteRequest delete(String url) {
        return new DeleteRequest(url);
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static Http getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static PutRequest put(String url) {
        return new PutRequest(url);
    }

    public Http addCommonHeaders(Headers headers) {
        // Headers are created on first use, so getCommonHeaders returns null until
        // addCommonHeaders has been called once.
        if (commonHeaders == null) {
            commonHeaders = new Headers();
        }

        // New headers are merged into the shared set, so each call adds to what earlier calls put
        // there.
        commonHeaders.put(headers);

        return this;
    }

    public Headers getCommonHeaders() {
        return commonHeaders;
    }

    public NetworkClient getNetworkClient() {
        return networkClient;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Replaces the client built in the constructor, along with its 60-second timeouts.
     */
    public Http setNetworkClient(NetworkClient client) {
        this.networkClient = client;
        return this;
    }

    public Http setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    private static class SingletonHolder {
        private static final Http INSTANCE = new Http();
    }
}
