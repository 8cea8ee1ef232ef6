/*
 * Dispatches messages on the engine's handler by their `what` code. Code 1 requests a location
 * again with the engine's stored interval and forceRefresh flag. Code 3 unboxes `obj` as an
 * Integer and passes it to notifyWifiScanDown. Code 4 calls onWifiScanTimeout. Every message,
 * known or not, is reported as handled.
 */
package com.xiaomi.location.nlp.client;

import android.os.Handler;
import android.os.Message;

class EngineMessageCallback implements Handler.Callback {
    final LocationEngine engine;

    EngineMessageCallback(LocationEngine e) {
        engine = e;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            engine.requestLocation(engine.interval, false, false, -1, engine.forceRefresh);
            break;
        case 3:
            int result = (Integer) msg.obj;
            LocationEngine.notifyWifiScanDown(engine, result);
            break;
        case 4:
            engine.onWifiScanTimeout();
            break;
        }
        return true;
    }
}
