/*
 * Base for card entities: it carries optional share parameters and moves entities to and from JSON
 * through GsonUtils.
 */
package com.xiaomi.xiaoailite.ai.template.common;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.lang.reflect.Type;

public abstract class BaseEntity implements JsonSerialiable {
    private static final String TAG = "BaseEntity";
    private ShareParams mShareParams;

    public ShareParams getShareParams() {
        return this.mShareParams;
    }

    /**
     * Returns null instead of throwing when the JSON cannot be read, after logging a warning.
     */
    public static <T extends BaseEntity> T toObject(String jsonStr, Class<T> clazz) {
        try {
            return GsonUtils.fromJson(jsonStr, clazz);
        } catch (Exception e) {
            Logger2.w(TAG, "[toObject]" + e.toString(), e);
            return null;
        }
    }

    /**
     * For generic entities: with clazz Foo and one argument String, Gson reads the JSON as
     * Foo<String>; failures also log and return null.
     */
    public static <T extends BaseEntity> T toObject(String json, Class<T> clazz, Type... actualTypeArguments) {
        try {
            return GsonUtils.fromJson(json, TypeToken.getParameterized(clazz, actualTypeArguments).getType());
        } catch (Exception e) {
            Logger2.w(TAG, "[toObjectWithGeneralType]" + e.toString(), e);
            return null;
        }
    }

    public void setShareParams(ShareParams shareParams) {
        this.mShareParams = shareParams;
    }

    /**
     * Serializes this object through GsonUtils, share parameters included.
     */
    public String toJsonString() {
        return GsonUtils.toJson(this);
    }
}
