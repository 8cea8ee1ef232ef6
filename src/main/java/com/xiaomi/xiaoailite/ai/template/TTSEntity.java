/*
 * Text to speech entity holding the spoken text, which may be any CharSequence such as a String,
 * and an optional picture URL; toJsonString serializes both fields.
 */
package com.xiaomi.xiaoailite.ai.template;

import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSEntity<T extends CharSequence> extends BaseEntity {

    private T mText;
    private String mPictureUrl;
    private static final String TAG = "TTSEntity";

    public TTSEntity(T text) {
        this.mText = text;
    }

    public String getPictureUrl() {
        return mPictureUrl;
    }

    /**
     * Returned as CharSequence, so callers do not get the type parameter T back.
     */
    public CharSequence getText() {
        return mText;
    }

    public void setPictureUrl(String pictureUrl) {
        this.mPictureUrl = pictureUrl;
    }

    public void setText(T text) {
        this.mText = text;
    }

    @Override
    public String toJsonString() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Null values are written as empty strings, so both keys are always present; the text
            // is converted with toString, which drops any styling spans.
            jsonObject.put("mText", mText == null ? "" : mText.toString());
            jsonObject.put("mPictureUrl", mPictureUrl == null ? "" : mPictureUrl);
            return jsonObject.toString();
        } catch (JSONException jsonException) {
            Logger2.logDebug(TAG, "toJsonString exception: " + jsonException.toString());
        }
        // The empty string is returned when building the JSON throws.
        return "";
    }
}
