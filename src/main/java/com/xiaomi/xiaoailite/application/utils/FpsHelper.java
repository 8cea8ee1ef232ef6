/*
 * Measures the UI frame rate and the CPU load of the app process, appending both as timestamped
 * lines to text files in an autotest log directory on external storage. start first deletes that
 * directory, then installs a Choreographer frame callback and subscribes to two streams: FpsEvent
 * posts, written to fps.txt, and a one-second timer that runs top and writes cpu_usage.txt.
 * doFrame counts frames and posts a rate through the app EventBus about once per second, so the
 * event subscription, not doFrame, writes the fps file. stop removes the frame callback, disposes
 * the timer, unregisters the event subscription and resets the counters.
 */
package com.xiaomi.xiaoailite.application.utils;

import android.view.Choreographer;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.ai.operations.h5.HttpResult.FpsEvent;
import com.xiaomi.xiaoailite.utils.SchedulersUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.utils.media.AndroidRHelper.Storage;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class FpsHelper implements Choreographer.FrameCallback {

    private static final String TAG = "FPSHelper";
    /**
     * volatile so the double-checked getInstance hands other threads a fully built instance.
     */
    private static volatile FpsHelper instance = null;
    private static final String TOP_COMMAND = "top -n 1";
    /**
     * A top line is taken as the app's when it contains this text, which is a prefix of the
     * package name in Constants.PackageNames.
     */
    private static final String APP_PACKAGE_PREFIX = "com.xiaomi.xiao";

    /**
     * Holds a millisecond time despite its name, since doFrame stores the converted
     * currentFrameTimeMs in it; 0 means no base frame has been seen yet.
     */
    private long lastFrameTimeNanos = 0;
    private int frameCount = 0;
    /**
     * One event object is reused for every post, so each new fps text overwrites the previous one
     * on the same object.
     */
    private FpsEvent fpsEvent = new FpsEvent("");

    private Disposable fpsSubscription;
    private Disposable cpuSubscription;

    private Choreographer choreographer;

    private FpsHelper() {
        // Choreographer.getInstance returns the choreographer of the calling thread's looper and
        // throws on a thread without one, so the first getInstance call fixes which thread's
        // frames are measured.
        choreographer = Choreographer.getInstance();
    }

    public static FpsHelper getInstance() {
        if (instance == null) {
            synchronized (FpsHelper.class) {
                if (instance == null) {
                    instance = new FpsHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        long currentFrameTimeMs = TimeUnit.NANOSECONDS.toMillis(frameTimeNanos);
        // The first frame after start or stop only sets the base time; counting begins on the next
        // frame.
        if (lastFrameTimeNanos > 0) {
            final long diff = currentFrameTimeMs - lastFrameTimeNanos;
            frameCount++;
            // Reports once more than a second has passed: for example 61 frames over 1016 ms gives
            // 1000*61/1016 = 60.039, formatted as 60.04, and then the base time and count restart
            // from this frame.
            if (diff > 1000) {
                String fps = formatFps(frameCount, diff);
                lastFrameTimeNanos = currentFrameTimeMs;
                frameCount = 0;
                fpsEvent.setFps(fps);
                EventBus.getInstance().post(fpsEvent);
            }
        } else {
            lastFrameTimeNanos = currentFrameTimeMs;
        }
        // A Choreographer frame callback runs once per post, so reposting here keeps measuring
        // until stop removes it.
        choreographer.postFrameCallback(this);
    }

    private String formatFps(int frame, long diff) {
        double fps = 1000.0 * frame / diff;
        // The 0.00 pattern always shows two decimals and at least one integer digit, for example
        // 0.50 or 60.04.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(fps);
    }

    public void start() {
        // Deleting the old logs comes first so each run writes into a fresh directory; frame and
        // CPU sampling begin only in onComplete, after the deletion finishes.
        Completable.create(emitter -> {
                    deleteLogs(emitter);
                })
                .compose(SchedulersUtils.INSTANCE.ioToMainCompletableTransformer())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onComplete() {
                        choreographer.postFrameCallback(FpsHelper.this);
                        fpsSubscription = EventBus.getInstance().register(FpsEvent.class)
                                .compose(SchedulersUtils.INSTANCE.mainToIoObservableTransformer())
                                .subscribe(FpsEvent -> logFps(FpsEvent));

                        // interval(1, 1, SECONDS) fires first after one second and then once each
                        // second, and each tick runs one top sample.
                        cpuSubscription = Observable.interval(1, 1, TimeUnit.SECONDS)
                                .compose(SchedulersUtils.INSTANCE.mainToIoObservableTransformer())
                                .subscribe(aLong -> onTick(aLong));
                    }
                });

    }

    public void stop() {
        // Reset so the next start takes a fresh base frame instead of measuring across the stopped
        // gap.
        lastFrameTimeNanos = 0;
        frameCount = 0;
        // Removing the callback ends the self-reposting loop in doFrame.
        choreographer.removeFrameCallback(this);
        if (cpuSubscription != null) {
            cpuSubscription.dispose();
            cpuSubscription = null;
        }
        EventBus.getInstance().unregister(fpsSubscription);
    }

    private void logFps(FpsEvent fpsEvent) {
        writeLog("fps.txt", "FPS: ", fpsEvent.getFps());
    }

    private void onTick(Long aLong) {
        sampleCpuUsage();
    }

    private void sampleCpuUsage() {
        Process process = null;
        DataOutputStream os = null;
        BufferedReader reader = null;
        try {
            // Runs top for a single iteration, and its output is read line by line below.
            process = Runtime.getRuntime().exec(TOP_COMMAND);
            os = new DataOutputStream(process.getOutputStream());
            os.flush();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String text;
            float cpuUsage;
            while ((text = reader.readLine()) != null) {
                if (text.contains(APP_PACKAGE_PREFIX)) {
                    // Columns are split on runs of whitespace; a line with fewer than nine fields
                    // or a non-numeric ninth field throws, and the catch below drops that sample.
                    String[] vars = text.trim().split("\\s+");
                    cpuUsage = Float.parseFloat(vars[8]) / 8;
                    // Only a value above 2 is logged, and only for the first such line; matching
                    // lines at or below 2 are skipped and the scan goes on.
                    if (cpuUsage > 2) {
                        writeLog("cpu_usage.txt", "CPUUsage: ", String.valueOf(cpuUsage) + "%");
                        break;
                    }
                }
            }
            // Reads the rest of the output so the process is never blocked on a full pipe.
            while (reader.readLine() != null) {
            }
            // Waiting comes after the output is fully read, so top can finish writing before this
            // thread blocks on its exit.
            process.waitFor();
        } catch (Exception ignored) {
        } finally {
            // Runs whether sampling succeeded or threw: both streams are closed and the process
            // destroyed, with close errors ignored so one failed close does not skip the others.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static void deleteLogs(CompletableEmitter e) {
        // The same directory writeLog appends to, so deleting it removes fps.txt and cpu_usage.txt
        // from earlier runs.
        String dirPath = Storage.getExternalStorageDirectory().getPath() + Constants.LOG_AUTOTEST_DIR;
        try {
            FileUtils.delete(dirPath);
        } catch (Exception e2) {
            // A failed delete is only logged; onComplete below still runs, so sampling starts
            // anyway.
            Logger2.logError(TAG, "delete file failed", e2);
        }
        e.onComplete();
    }

    /**
     * Appends one line of the form "<now> <title><content>" to the named file in the autotest
     * directory; for example title "FPS: " with content "60.04" gives "<now> FPS: 60.04".
     */
    private static void writeLog(String fileName, String title, String content) {
        StringBuilder builder = new StringBuilder();
        builder.append(TimeUtils.getNowString());
        builder.append(" ");
        builder.append(title);
        builder.append(content);
        builder.append("\n");
        String realLog = builder.toString();
        // The builder is cleared and reused to build the file path.
        builder.setLength(0);
        // Appending the File uses its toString, which is its path, so this names the same
        // directory that deleteLogs clears.
        builder.append(Storage.getExternalStorageDirectory());
        builder.append(Constants.LOG_AUTOTEST_DIR);
        builder.append(fileName);
        String logFile = builder.toString();
        Logger2.logDebug(TAG, "writeLog: file" + logFile + "path" + logFile);
        // true appends to the file rather than overwriting it, so lines accumulate across samples.
        FileIOUtils.writeFileFromString(logFile, realLog, true);
    }
}
