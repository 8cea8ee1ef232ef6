package com.xiaomi.xiaoailite.application.statistic

import android.app.Application
import com.xiaomi.xiaoailite.application.channel.ChannelCenter
import com.xiaomi.xiaoailite.application.statistic.report.LocalReportHandler
import com.xiaomi.xiaoailite.application.utils.AppUtils
import com.xiaomi.xiaoailite.performance.leak.internal.InternalAppWatcher
import com.xiaomi.xiaoailite.performance.leak.leakcanary.AppWatcher
import com.xiaomi.xiaoailite.performance.leak.leakcanary.LeakCanary
import com.xiaomi.xiaoailite.performance.leak.leakcanary.OnHeapAnalyzedListener
import com.xiaomi.xiaoailite.utils.log.Logger2
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs
import shark.HeapAnalysis
import shark.HeapAnalysisFailure
import shark.HeapAnalysisSuccess
import shark.Leak
import shark.LibraryLeak

/**
 * Reports each leak found by heap analysis, skipping a leak whose description and class-name chain
 * match the last recorded one.
 */
class LeakTraceUploadHelper: OnHeapAnalyzedListener {
    /**
     *  库泄漏时用其匹配模式描述；
     *  无泄漏源时用泄漏对象类名；
     *  否则用第一个泄漏源的简单类名与 ReferenceName 拼接；
     */
    private fun createGroupDescription(leak: Leak): String {
        return if (leak is LibraryLeak) {
            "Library Leak: " + leak.pattern
        } else {
            val leakCauses = leak.leakTrace.leakCauses

            if (leakCauses.isEmpty()) {
                leak.className
            } else {
                val cause = leakCauses.first()

                val referenceName = cause.reference?.groupingName // Field name or array index
                    ?: ""
                // Class name and referenceName don't contain package names
                "${cause.classSimpleName}.$referenceName"
            }
        }
    }

    override fun onHeapAnalyzed(heapAnalysis: HeapAnalysis) {
        when(heapAnalysis) {
            is HeapAnalysisFailure -> {
                Logger2.logError(TAG, "onHeapAnalyzed", heapAnalysis.exception)
            }
            is HeapAnalysisSuccess -> {
                for(leak in heapAnalysis.allLeaks) {
                    val leakTrace = leak.leakTrace.toString()

                    val groupDescription = createGroupDescription(leak)
                    val builder = StringBuilder(CAPACITY)
                    leak.leakTrace.elements
                        .forEach {
                            builder.append(it.className)
                                .append("\n")
                        }

                    // 若记录的内存泄漏类名组合与本次检查出的泄漏类名组合一致，则不作任何处理
                    val classNames = builder.toString()
                    Logger2.logDebug(TAG, "onHeapAnalyzed classNames： $classNames")
                    // The store key is the group description, e.g. "Foo.mListener", or "Foo." when
                    // the reference is null; the value is the trace's class names, one per line.
                    if (MmkvSharedPrefs.getInstance(LEAKS).getString(groupDescription) == classNames) continue

                    // Reuses the builder; the class-name string was already taken, so clearing it
                    // loses nothing.
                    builder.setLength(0)
                    val deviceIdInfo = builder
                        .append("did")
                        .append(": ")
                        .append(AppUtils.getDeviceId(context))
                        .append("\n")
                        .run {
                            append("channel")
                                .append(": ")
                                .append(ChannelCenter.getChannel())
                                .append("\n")
                        }
                        .append(leakTrace)
                        .append("/")
                        .append(TAG_LEAK)
                        .toString()

                    val exception = ReportException(deviceIdInfo)
                    LocalReportHandler.getsInstance().reportToMiStat(builder.toString(), false)

                    Logger2.logError(TAG, "onHeapAnalyzed", exception)

                    // 记录超过一天后清空已记录的泄漏
                    val currentTimeMillis = System.currentTimeMillis()
                    // A stored timestamp of 0 means nothing has been recorded yet, so an empty
                    // store is never cleared.
                    if ((MmkvSharedPrefs.getInstance(LEAKS).getLong(TIMESTAMP) > VALUE_TIMESTAMP)
                        && (currentTimeMillis - MmkvSharedPrefs.getInstance(LEAKS).getLong(TIMESTAMP) >= ONE_DAY)
                    ) {
                        // Clears before the current entry is written, so the leak just reported
                        // stays recorded.
                        MmkvSharedPrefs.getInstance(LEAKS).clear()
                    }
                    MmkvSharedPrefs.getInstance(LEAKS).put(groupDescription, classNames)
                    // Rewritten on every reported leak, so the one-day window restarts from the
                    // latest report.
                    MmkvSharedPrefs.getInstance(LEAKS).put(TIMESTAMP, currentTimeMillis)
                }
            }
        }
    }

    companion object {
        /**
         * Set only by install(); onHeapAnalyzed() reads it, so analysis before install() throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var context: Application

        private const val TAG = "LeakTraceUploadHelper"
        private const val LEAKS = "leaks"
        private const val TAG_LEAK = "leak"
        private const val TIMESTAMP = "timestamp"
        private const val CAPACITY = 256

        private const val VALUE_TIMESTAMP = 0L
        /**
         * 86,400,000 ms.
         */
        private const val ONE_DAY = 24 * 60 * 60 * 1000L

        /**
         * Installs leak watching for the application and reports analyzed leaks
         * through [LeakTraceUploadHelper].
         */
        @JvmStatic
        fun install(
            application: Application,
            enable: Boolean = true // 提供接口用于关闭内存泄漏检测能力
        ) {
            // Assigned before the listener is registered, so any heap analysis it receives already
            // has a context.
            context = application
            // Configuration for internal
            InternalAppWatcher.install(application)
            // Configuration for leakCanary，默认：安装/运行内存检测
            LeakCanary.config = LeakCanary.config.copy(
                enabled = enable,
                onHeapAnalyzedListener = LeakTraceUploadHelper()
            )
            // Configuration for AppWatcher (LeakCanary Specified)
            AppWatcher.config = AppWatcher.config.copy(enabled = enable)
        }
    }
}
