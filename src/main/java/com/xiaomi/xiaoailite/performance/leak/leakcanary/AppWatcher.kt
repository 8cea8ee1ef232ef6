package com.xiaomi.xiaoailite.performance.leak.leakcanary

/**
 * What the leak watcher watches: destroyed activities, each given [Config.watchDurationMillis] to be
 * collected before it counts as retained.
 */
object AppWatcher {
    data class Config(
        val enabled: Boolean = true,
        val watchDurationMillis: Long = 5_000L
    )

    @Volatile
    @JvmStatic
    var config: Config = Config()
}
