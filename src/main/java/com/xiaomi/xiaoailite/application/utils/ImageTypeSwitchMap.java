/*
 * Keeps two identical lookup tables indexed by ImageUtils.ImageType ordinal that map GIF, PNG and
 * WEBP to the case numbers 1, 2 and 3. Every other image type keeps the array default of 0. Both
 * tables are filled once, in the static block, when the class is first used.
 */
package com.xiaomi.xiaoailite.application.utils;

import com.blankj.utilcode.util.ImageUtils;

/**
 * 图片类型枚举 ordinal 到 when 分支序号的映射
 */
public final class ImageTypeSwitchMap {
    public static final int[] $SwitchMap$com$blankj$utilcode$util$ImageUtils$ImageType =
            new int[ImageUtils.ImageType.values().length];
    public static final int[] $SwitchMap$com$blankj$utilcode$util$ImageUtils$ImageType$;

    static {
        $SwitchMap$com$blankj$utilcode$util$ImageUtils$ImageType[ImageUtils.ImageType.TYPE_GIF.ordinal()] = 1;
        $SwitchMap$com$blankj$utilcode$util$ImageUtils$ImageType[ImageUtils.ImageType.TYPE_PNG.ordinal()] = 2;
        $SwitchMap$com$blankj$utilcode$util$ImageUtils$ImageType[ImageUtils.ImageType.TYPE_WEBP.ordinal()] = 3;
        // The second table has no initializer at its declaration, so it has to be allocated here,
        // before its three entries are written.
        $SwitchMap$com$blankj$utilcode$util$ImageUtils$ImageType$ = new int[ImageUtils.ImageType.values().length];
        $SwitchMap$com$blankj$utilcode$util$ImageUtils$ImageType$[ImageUtils.ImageType.TYPE_GIF.ordinal()] = 1;
        $SwitchMap$com$blankj$utilcode$util$ImageUtils$ImageType$[ImageUtils.ImageType.TYPE_PNG.ordinal()] = 2;
        $SwitchMap$com$blankj$utilcode$util$ImageUtils$ImageType$[ImageUtils.ImageType.TYPE_WEBP.ordinal()] = 3;
    }
}
