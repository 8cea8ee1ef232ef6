package com.xiaomi.xiaoailite.application.update2

/**
 * What the app update is doing, as UpdateManager tells its listeners.
 */
sealed class AppUpdateState {
    /** A newer version exists and can be downloaded. */
    class CanUpdateEvent(val forceUpdate: Boolean) : AppUpdateState()

    /** The installed version is the newest. */
    object IsLatestEvent : AppUpdateState()

    object DownloadStartEvent : AppUpdateState()

    class DownloadProgressEvent(val progress: Int) : AppUpdateState()

    object DownloadFailedEvent : AppUpdateState()

    /** The package is downloaded from the url and ready to install. */
    class DownloadFinishedEvent(val forceUpdate: Boolean, val url: String?) : AppUpdateState()
}
