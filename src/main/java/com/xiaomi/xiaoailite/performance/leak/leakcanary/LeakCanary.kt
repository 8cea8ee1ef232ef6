package com.xiaomi.xiaoailite.performance.leak.leakcanary

/**
 * Whether a retained object leads to a heap dump and its analysis, and who receives the result.
 */
object LeakCanary {
    data class Config(
        val enabled: Boolean = true,
        val onHeapAnalyzedListener: OnHeapAnalyzedListener = OnHeapAnalyzedListener { }
    )

    @Volatile
    @JvmStatic
    var config: Config = Config()
}
