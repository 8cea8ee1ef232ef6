package app.device;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot timer on a looper: after start, schedule runs the task once after the delay unless
 * cancel comes first. stop cancels and ignores later schedules until the next start.
 */
public class LooperTimer {
    private final Handler handler;
    private final Runnable task;
    private boolean started;

    public LooperTimer(Looper looper, Runnable task) {
        this.handler = new Handler(looper);
        this.task = task;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
        cancel();
    }

    public synchronized void schedule(long delayMillis) {
        if (started) {
            handler.removeCallbacks(task);
            handler.postDelayed(task, delayMillis);
        }
    }

    public void cancel() {
        handler.removeCallbacks(task);
    }
}
