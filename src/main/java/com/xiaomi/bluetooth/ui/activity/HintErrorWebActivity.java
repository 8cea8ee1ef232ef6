/*
 * A web page activity opened with a URL and a title, passed as the key_url and key_title extras;
 * beyond the base WebPageActivity it adds only this start helper.
 */
package com.xiaomi.bluetooth.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.xiaoailite.widgets.activity.WebPageActivity;

public class HintErrorWebActivity extends WebPageActivity {

    /**
     * 打开
     *
     * @param url 地址
     */
    public static void start(Activity context, String url, String title) {
        Intent intent = new Intent(context, HintErrorWebActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        ActivityUtils.startActivity(context, intent);
    }
}
