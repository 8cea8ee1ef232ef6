/*
 * Pulls image URLs out of AI template objects by taking the first source of an image, or the
 * provider logo of the first play-info item, returning null as soon as any step along the way is
 * missing. The two optionalGet overloads unwrap the template's Optional fields, treating a null
 * Optional the same as an empty one.
 */
package com.xiaomi.xiaoailite.application.utils;

import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.utils.ListUtils;

/**
 * URL相关工具类
 */
public final class UrlUtils {

    /**
     * 获取image中的url
     */
    public static String getUrlFromImage(Template.Image image) {
        if (image == null) {
            return null;
        }
        // Only the first source is used; the code treats a null result from ListUtils.get as
        // meaning no source exists.
        Template.ImageSource src = ListUtils.get(image.getSources(), 0);
        if (src == null) {
            return null;
        }
        return src.getUrl();
    }

    /**
     * 从instruction中提取图片的url
     */
    public static String getUrlFromPlayInfoInstruction(Instruction<Template.PlayInfo> playInfoInstruction) {
        if (playInfoInstruction == null) {
            return null;
        }

        Template.PlayInfo payload = playInfoInstruction.getPayload();
        if (payload == null) {
            return null;
        }

        // Chain: payload, then first item, then provider, then logo, then the URL from the logo's
        // first source; any null along the way returns null.
        Template.PlayInfoItem item = ListUtils.get(payload.getItems(), 0);
        if (item == null) {
            return null;
        }
        Template.PlayInfoItemProvider playInfoItemProvider = UrlUtils.optionalGet(item.getProvider());
        if (playInfoItemProvider == null) {
            return null;
        }
        Template.Image logo = UrlUtils.optionalGet(playInfoItemProvider.getLogo());
        return getUrlFromImage(logo);
    }

    public static <T> T optionalGet(Optional<T> optinal) {
        return optionalGet(optinal,null);
    }

    public static <T> T optionalGet(Optional<T> optinal,T d) {
        // Returns d when the Optional is null or empty; for example, optionalGet(null, "x") gives
        // "x".
        return (optinal == null || !optinal.isPresent()) ? d : optinal.get();
    }
}
