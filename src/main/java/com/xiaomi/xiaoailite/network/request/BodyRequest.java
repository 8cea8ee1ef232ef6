/*
 * Base for requests that carry a body. The upJson and upString setters store the text and its
 * media type, then return the concrete subclass for chaining. getBytes later turns the text into
 * the bytes RawCall sends, and the media type goes out as the Content-Type header.
 */
package com.xiaomi.xiaoailite.network.request;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public abstract class BodyRequest<R extends BodyRequest> extends Request<R> {
    public static final String MEDIA_TYPE_TEXT = "text/plain;charset=utf-8";
    public static final String MEDIA_TYPE_JSON = "application/json;charset=utf-8";
    
    protected String body;
    protected String mediaType = "";
    
    public BodyRequest(String url) {
        super(url);
    }
    
    /**
     * The empty default media type sends zero bytes. Any other type, including a custom type from
     * upString, sends the body.
     */
    public byte[] getBytes() {
        // For the JSON and text types the bytes come from String.getBytes(), so the platform
        // default charset is used, not the charset named in the type string.
        switch (mediaType) {
            case MEDIA_TYPE_TEXT:
            case MEDIA_TYPE_JSON:
                return body.getBytes();
            default:
                return mediaType.isEmpty() || body == null ? "".getBytes() : body.getBytes();
        }
    }
    
    public String getMediaType() {
        return mediaType;
    }
    
    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }
    
    /**
     * Each up* call replaces both body and media type, so only the last call takes effect.
     */
    public R upJson(String json) {
        body = json;
        mediaType = MEDIA_TYPE_JSON;
        return (R) this;
    }
    
    public R upJson(JSONArray jsonArray) {
        body = jsonArray.toString();
        mediaType = MEDIA_TYPE_JSON;
        return (R) this;
    }
    
    public R upJson(JSONObject jsonObject) {
        body = jsonObject.toString();
        mediaType = MEDIA_TYPE_JSON;
        return (R) this;
    }
    
    public R upString(final String content) {
        body = content;
        mediaType = MEDIA_TYPE_TEXT;
        return (R) this;
    }
    
    /**
     * The mediaType given here is stored as is and later sent as the Content-Type header.
     */
    public R upString(final String content, final String mediaType) {
        body = content;
        this.mediaType = mediaType;
        return (R) this;
    }
}
