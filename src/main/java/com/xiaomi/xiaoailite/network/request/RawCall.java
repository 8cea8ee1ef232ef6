/*
 * Snapshot of a Request taken at construction: its method, full URL and headers, plus the media
 * type and body bytes for body requests. Subclasses send these in execute.
 */
package com.xiaomi.xiaoailite.network.request;

import com.xiaomi.xiaoailite.network.response.Response;

public abstract class RawCall {

    protected Request request;

    protected HttpMethod method;
    /**
     * 完整的URL，可能已经包含查询字符串
     */
    protected String url;

    protected Headers headers;

    protected byte[] body;

    protected String mediaType;

    public RawCall(Request request) {
        this.request = request;
        this.method = request.getMethod();
        this.url = request.getUrl();
        // This is the request's own Headers object, so the Content-Type put below is added to the
        // request as well.
        this.headers = request.getHeaders();

        if (request instanceof BodyRequest) {
            BodyRequest bodyRequest = (BodyRequest) request;
            mediaType = bodyRequest.getMediaType();
            body = bodyRequest.getBytes();
            headers.put(Headers.CONTENT_TYPE, mediaType);
        }
    }

    public abstract Response execute();

}
