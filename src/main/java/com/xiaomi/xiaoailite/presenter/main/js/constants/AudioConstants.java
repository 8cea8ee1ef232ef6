package com.xiaomi.xiaoailite.presenter.main.js.constants;

import kotlin.Metadata;

/**
 * 音频常量
 *
 */
@Metadata(bv = {1, 0, 3}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006", d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/js/constants/AudioConstants;", "", "()V", "KEY_RESOURCE_TYPE", "", "RESOURCE_TYPE_QQ_MUSIC", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class AudioConstants {
    public static final String KEY_RESOURCE_TYPE = "resourceType";
    public static final String RESOURCE_TYPE_QQ_MUSIC = "qqMusic";
    public static final AudioConstants INSTANCE = new AudioConstants();
    
    private AudioConstants() {
    }
}
