package com.xiaomi.xiaoailite.application.utils

import android.graphics.Bitmap
import android.webkit.WebView
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatWindowConfig
import com.xiaomi.xiaoailite.widgets.web.client.BrowserWebClient

/**
 * Remembers the current url on the view and refreshes the float window status when a page starts.
 */
class LaunchWebClient : BrowserWebClient() {
    /**
     * Keeps the url on the view so code reading that tag sees the page now loading.
     */
    override fun onPageStarted2(webView: WebView?, url: String?, bitmap: Bitmap?) {
        if (webView != null) {
            webView.setTag(R.id.webview_current_url, url)
        }
        // Runs even when webView is null, and before the base class handles the event.
        FloatWindowConfig.getInstance().updateWindowStatus()
        super.onPageStarted2(webView, url, bitmap)
    }
}
