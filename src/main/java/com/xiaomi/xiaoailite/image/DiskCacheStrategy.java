package com.xiaomi.xiaoailite.image;

/**
 * What of a loaded image is kept on disk: nothing, the source data, the result, or both.
 */
public enum DiskCacheStrategy {
    NONE(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE),
    SOURCE(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE),
    RESULT(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT),
    ALL(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

    final com.bumptech.glide.load.engine.DiskCacheStrategy glideStrategy;

    DiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy glideStrategy) {
        this.glideStrategy = glideStrategy;
    }
}
