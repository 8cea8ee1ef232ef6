// Stand-in for the passport SDK's URL interception strategy of its account web pages.
package com.xiaomi.passport.deeplink;

import android.content.Context;

public interface IUrlStrategy {
    boolean shouldIntercept(Context context, String url);
}
