// Stand-in for the share SDK's holder of the one WeChat open API instance of the app.
package com.selteto.socialize.qq;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public final class WxApiHolder {
    public static IWXAPI api;

    private WxApiHolder() {
    }
}
