package com.xiaomi.xiaoailite.wxapi;

import com.selteto.socialize.BaseWXEntryActivity;

/**
 * WeChat's answer page: WeChat opens {@code <package>.wxapi.WXEntryActivity} with the result of a
 * share request; the share SDK's base hands it to the share session that sent the request.
 */
public class WXEntryActivity extends BaseWXEntryActivity {
}
