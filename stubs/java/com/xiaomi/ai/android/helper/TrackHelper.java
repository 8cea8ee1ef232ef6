// Stand-in for the voice SDK's track-log uploader (com.xiaomi.ai.android.helper.TrackHelper, outside
// code, see README). The voice cloud's track service is a host: each track log is written to the
// log with the authorization it would be sent under; nothing is uploaded.
package com.xiaomi.ai.android.helper;

import android.content.Context;

import com.xiaomi.ai.api.TrackLogV3;
import com.xiaomi.ai.core.AivsConfig;
import com.xiaomi.common.log.Logger;

public class TrackHelper {
    private static final String TAG = "TrackHelper";
    private final String authorization;

    public TrackHelper(Context context, String authorization, AivsConfig config) {
        this.authorization = authorization;
    }

    /** Whether the log was taken: it needs data and an authorization to go under. */
    public boolean postTrackData(TrackLogV3.TrackLog trackLog, boolean foreground) {
        if (trackLog == null || trackLog.getData() == null || authorization == null || authorization.isEmpty()) {
            return false;
        }
        Logger.d(TAG, (foreground ? "foreground " : "background ") + trackLog.getData());
        return true;
    }
}
