/*
 * Runnable that posts message 4 to the engine's handler, and does nothing while that handler is
 * null.
 */
package com.xiaomi.location.nlp.client;

class EngineTickRunnable implements Runnable {
    final LocationEngine engine;

    EngineTickRunnable(LocationEngine l) {
        engine = l;
    }

    @Override
    public void run() {
        if(engine.handler != null) {
            engine.handler.obtainMessage(4).sendToTarget();
        }
    }
}
