/*
 * Startup result callback that carries the session it belongs to; onSuccess and onFail default
 * empty, so subclasses override only what they need.
 */
package com.xiaomi.xiaoailite.ai.listener;

import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;

public abstract class SessionCallback {
    private SessionTransaction session;

    public SessionCallback(SessionTransaction session) {
        this.session = session;
    }

    public SessionTransaction getSession() {
        return session;
    }

    public void onSuccess() {
    }

    public void onFail() {
    }
}
