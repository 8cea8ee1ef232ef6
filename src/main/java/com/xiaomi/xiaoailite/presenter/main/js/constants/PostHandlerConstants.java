package com.xiaomi.xiaoailite.presenter.main.js.constants;

import kotlin.Metadata;

/**
 * WebView Handler 参数常量
 *
 */
@Metadata(bv = {1, 0, 3}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007", d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/js/constants/PostHandlerConstants;", "", "()V", "KEY_CALLBACK", "", "KEY_ID", "KEY_URL", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class PostHandlerConstants {
    public static final String KEY_ID = "id";
    public static final String KEY_CALLBACK = "callback";
    public static final String KEY_URL = "url";
    public static final PostHandlerConstants INSTANCE = new PostHandlerConstants();
    
    private PostHandlerConstants() {
    }
}
