/*
 * Builds a PUT request with a body. It adds the same Accept and Connection defaults as the other
 * body requests, after the common headers.
 */
package com.xiaomi.xiaoailite.network.request;

public class PutRequest extends BodyRequest<PutRequest> {

    public PutRequest(String url) {
        super(url);
    }

    @Override
    protected void addDefaultHeaders() {
        headers.put(Headers.ACCEPT, "*/*");
        headers.put(Headers.CONNECTION, "Keep-Alive");
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PUT;
    }

}
