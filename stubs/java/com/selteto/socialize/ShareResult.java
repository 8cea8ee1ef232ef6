// Stand-in for the share SDK's result of a finished share: where it went.
package com.selteto.socialize;

public class ShareResult {
    public final String shareTo;

    public ShareResult(String shareTo) {
        this.shareTo = shareTo;
    }
}
