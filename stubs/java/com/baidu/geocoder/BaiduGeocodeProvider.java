// Stand-in for the Baidu SDK's geocode provider (vendor SDK, not served); the app only creates it.
package com.baidu.geocoder;

import android.content.Context;

public class BaiduGeocodeProvider {

    public BaiduGeocodeProvider(Context context) {
    }
}
