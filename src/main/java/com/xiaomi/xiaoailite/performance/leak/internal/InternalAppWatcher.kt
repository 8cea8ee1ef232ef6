/*
 * install hooks activity destruction once per process. Each destroyed activity is then held only
 * by a WeakReference and checked after the configured delay, on its own background thread. There
 * the watcher requests a GC. If the activity is still reachable, it dumps the heap into the cache
 * directory, runs Shark on it and hands the result, success or failure, to the listener on that
 * thread.
 */
package com.xiaomi.xiaoailite.performance.leak.internal

import android.app.Activity
import android.app.Application
import android.os.Debug
import android.os.Handler
import android.os.Looper
import com.xiaomi.xiaoailite.application.lifecycle.ActivityLifecycleAdapter
import com.xiaomi.xiaoailite.performance.leak.leakcanary.AppWatcher
import com.xiaomi.xiaoailite.performance.leak.leakcanary.LeakCanary
import shark.HeapAnalysisException
import shark.HeapAnalysisFailure
import shark.HeapAnalyzer
import shark.ObjectInspector
import shark.ObjectInspectors
import shark.OnAnalysisProgressListener
import java.io.File
import java.lang.ref.WeakReference

/**
 * Watches each destroyed activity: if it is still reachable [AppWatcher.Config.watchDurationMillis]
 * after its destruction and a GC, the heap is dumped and analysed with Shark (a destroyed activity
 * that is still reachable is the leak), and the result goes to [LeakCanary.Config.onHeapAnalyzedListener].
 */
object InternalAppWatcher {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @Volatile
    private var application: Application? = null

    /** Destroyed activities are the leaking objects: Activity.mDestroyed is true. */
    private val destroyedActivityFinder = ObjectInspector { reporter ->
        reporter.whenInstanceOf("android.app.Activity") { instance ->
            if (instance["android.app.Activity", "mDestroyed"]?.value?.asBoolean == true) {
                leakingReasons += "Activity#mDestroyed is true"
            }
        }
    }

    fun install(application: Application) {
        // A second install returns here, so the callbacks are registered only once.
        if (this.application != null) {
            return
        }
        this.application = application
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityDestroyed(activity: Activity) {
                if (AppWatcher.config.enabled) {
                    watch(activity)
                }
            }
        })
    }

    private fun watch(activity: Activity) {
        // Weak, so the watcher itself does not keep the activity reachable.
        val reference = WeakReference(activity)
        mainHandler.postDelayed({
            // The delay runs on the main handler, but the GC, dump and analysis run on a new
            // thread, one per destroyed activity, which keeps that work off the main thread.
            Thread({ checkRetained(reference) }, "leak-watcher").start()
        }, AppWatcher.config.watchDurationMillis)
    }

    private fun checkRetained(reference: WeakReference<Activity>) {
        Runtime.getRuntime().gc()
        if (reference.get() == null || !LeakCanary.config.enabled) {
            return
        }
        val app = application ?: return
        val heapDumpFile = File(app.cacheDir, "leak_${System.currentTimeMillis()}.hprof")
        val analysis = try {
            Debug.dumpHprofData(heapDumpFile.absolutePath)
            HeapAnalyzer(OnAnalysisProgressListener.NO_OP).analyze(
                heapDumpFile, emptyList(), false, ObjectInspectors.jdkDefaults, listOf(destroyedActivityFinder)
            )
        } catch (e: Exception) {
            // Any exception from dumping or analysing becomes a HeapAnalysisFailure with zero
            // duration, so the listener still receives a result.
            HeapAnalysisFailure(heapDumpFile, System.currentTimeMillis(), 0L, HeapAnalysisException(e))
        } finally {
            // The dump file is deleted whether the analysis worked or threw.
            heapDumpFile.delete()
        }
        LeakCanary.config.onHeapAnalyzedListener.onHeapAnalyzed(analysis)
    }
}
