// Stand-in for the Amap network location SDK's configuration (vendor SDK, not served).
package com.amap.android.location;

public class AmapConfig {
    public String productName;
}
