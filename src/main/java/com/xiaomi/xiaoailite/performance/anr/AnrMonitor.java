/*
 * Detects main-thread stalls from a daemon thread. run posts ticker to the main looper and then
 * sleeps for timeoutMs. When the main thread runs ticker, it clears tick and reported, so a tick
 * still nonzero after the sleep means the main thread stayed busy. The listener then gets a
 * Throwable carrying the main thread's stack.
 */
package com.xiaomi.xiaoailite.performance.anr;

import android.os.Handler;
import android.os.Looper;

/**
 * A watchdog thread: it posts a tick to the main thread and, when the tick has not run after the
 * timeout, reports the main thread's stack as an ANR (once per stall).
 */
public class AnrMonitor extends Thread {
    private static final long DEFAULT_TIMEOUT_MS = 5000L;

    public interface ANRListener {
        void onAppNotResponding(Throwable error);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final long timeoutMs;
    private volatile ANRListener listener;
    private volatile long tick;
    private volatile boolean reported;

    private final Runnable ticker = () -> {
        tick = 0;
        reported = false;
    };

    public AnrMonitor() {
        this(DEFAULT_TIMEOUT_MS);
    }

    public AnrMonitor(long timeoutMs) {
        super("AnrMonitor");
        this.timeoutMs = timeoutMs;
        setDaemon(true);
    }

    public AnrMonitor setANRListener(ANRListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            // tick stays nonzero from the post until ticker runs, so a stalled main thread gets no
            // second post. With 5000 ms, a stall is seen at the next check, roughly 5 to 10 s
            // after it starts.
            boolean posted = tick == 0;
            if (posted) {
                tick = timeoutMs;
                mainHandler.post(ticker);
            }
            try {
                Thread.sleep(timeoutMs);
            } catch (InterruptedException e) {
                return;
            }
            if (tick != 0 && !reported) {
                // reported is set even without a listener, so one stall counts once until ticker
                // runs again.
                reported = true;
                // Read once, so a listener cleared from another thread cannot turn null between
                // the check and the call.
                ANRListener l = listener;
                if (l != null) {
                    Throwable error = new Throwable("Application Not Responding for at least " + timeoutMs + " ms");
                    error.setStackTrace(Looper.getMainLooper().getThread().getStackTrace());
                    l.onAppNotResponding(error);
                }
            }
        }
    }
}
