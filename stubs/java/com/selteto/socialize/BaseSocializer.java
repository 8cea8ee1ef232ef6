// Stand-in for the share SDK's base of its per-platform sharers.
package com.selteto.socialize;

import com.selteto.socialize.share.ShareInfo;

import io.reactivex.Observable;

public abstract class BaseSocializer {
    /** Emits one result when the platform reports the share done, or fails with the reason. */
    public abstract Observable<ShareResult> share(ShareInfo info);
}
