/*
 * Base of all request builders. The constructor seeds headers with the user agent, then the common
 * headers from Http, then the subclass defaults, so a later source overrides an earlier one with
 * the same name. Setters return R for chaining. execute runs a call at once, while toObservable
 * defers the call until someone subscribes.
 */
package com.xiaomi.xiaoailite.network.request;

import android.text.TextUtils;

import com.xiaomi.xiaoailite.network.Http;
import com.xiaomi.xiaoailite.network.NetworkClient;
import com.xiaomi.xiaoailite.network.response.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public abstract class Request<R extends Request> {

    public static final String USER_AGENT = "User-Agent";

    protected NetworkClient client;

    protected String url;

    protected Headers headers;

    public Request(String url) {
        headers = new Headers();
        this.url = url;
        Http http = Http.getInstance();
        String userAgent = http.getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            addHeader(USER_AGENT, userAgent);
        }

        Headers commonHeaders = http.getCommonHeaders();
        if (commonHeaders != null) {
            addHeaders(commonHeaders);
        }

        // This runs inside the base constructor, before the subclass constructor body, so an
        // override can rely only on fields set here, such as headers.
        addDefaultHeaders();
    }

    protected void addDefaultHeaders() {

    }

    public abstract HttpMethod getMethod();

    public String getUrl() {
        return url;
    }

    public Headers getHeaders() {
        return headers;
    }

    public R addHeader(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R addHeaders(Headers headers) {
        this.headers.put(headers);
        return (R) this;
    }

    /**
     * The client is fetched from Http on first use and cached. Every call of getRawCall passes
     * this request to client.newCall again.
     */
    public RawCall getRawCall() {
        if (client == null) {
            client = Http.getInstance().getNetworkClient();
        }
        return client.newCall(this);
    }

    public Response execute() {
        return getRawCall().execute();
    }

    public Observable<Response> toObservable() {
        // Nothing runs until subscription. Each subscriber triggers its own call and receives one
        // Response, followed by completion.
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) {
                emitter.onNext(getRawCall().execute());
                emitter.onComplete();
            }
        });
    }

}
