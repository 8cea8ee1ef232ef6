/*
 * Converts a server FullScreenTemplate.PoemTag into a local bean that holds the tag text and its
 * LaunchAppInfo.
 */
package com.xiaomi.xiaoailite.ai.template.poem;

import com.xiaomi.ai.api.FullScreenTemplate;
import com.xiaomi.xiaoailite.ai.operations.bean.LaunchAppInfo;

public class PoemTag {
    private String           mTag;
    private LaunchAppInfo mLaunchInfo;

    public LaunchAppInfo getLaunchInfo() {
        return mLaunchInfo;
    }

    public String getTag() {
        return mTag;
    }

    public void setLaunchInfo(LaunchAppInfo mLaunchInfo) {
        this.mLaunchInfo = mLaunchInfo;
    }

    public void setTag(String mTag) {
        this.mTag = mTag;
    }

    /**
     * A null input yields an empty PoemTag rather than null, so callers always get an object back
     * and need not check for null.
     */
    public static PoemTag parse(FullScreenTemplate.PoemTag data) {
        PoemTag poemTag = new PoemTag();
        if(data == null){
            return poemTag;
        }
        poemTag.setTag(data.getTag());
        poemTag.setLaunchInfo(LaunchAppInfo.parse(data.getLauncher()));
        return poemTag;
    }
}
