/*
 * Request hooks: onPrepare supplies the session for a request parameter, and onRequestComplete
 * reports that request's outcome with the same session.
 */
package com.xiaomi.xiaoailite.ai.listener;

import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.request2.RequestParam;

public interface SessionHandler {

    SessionTransaction onPrepare(RequestParam param);

    void onRequestComplete(RequestParam param, SessionTransaction session, boolean isSuccess, String playbackId, String type);
}
