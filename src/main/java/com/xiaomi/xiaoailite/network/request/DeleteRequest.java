package com.xiaomi.xiaoailite.network.request;

public class DeleteRequest extends BodyRequest<DeleteRequest> {

    public DeleteRequest(String url) {
        super(url);
    }

    /**
     * Called last from the Request constructor, so these values override common headers with the
     * same names.
     */
    @Override
    protected void addDefaultHeaders() {
        headers.put(Headers.ACCEPT, "*/*");
        headers.put(Headers.CONNECTION, "Keep-Alive");
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.DELETE;
    }
}
