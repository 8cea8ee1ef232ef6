// Stand-in for the share SDK's configuration: the platforms' app ids, and WeChat's open API
// registered under its id.
package com.selteto.socialize;

import android.content.Context;

import com.selteto.socialize.qq.WxApiHolder;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class SocialConfig {
    public static String WX_APPID = "";
    public static String QQ_APPID = "";
    public static String WEIBO_APPID = "";

    private final String wxAppId;
    private String qqAppId = "";
    private String weiboAppId = "";

    private SocialConfig(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public static SocialConfig wxAppId(String appId) {
        return new SocialConfig(appId);
    }

    public SocialConfig qqAppId(String appId) {
        this.qqAppId = appId;
        return this;
    }

    public SocialConfig weiboAppId(String appId) {
        this.weiboAppId = appId;
        return this;
    }

    public void init(Context context) {
        WX_APPID = wxAppId;
        QQ_APPID = qqAppId;
        WEIBO_APPID = weiboAppId;
        WxApiHolder.api = WXAPIFactory.createWXAPI(context.getApplicationContext(), wxAppId, true);
        WxApiHolder.api.registerApp(wxAppId);
    }
}
