/*
 * Web action that sets the text of a title TextView stored as a tag on the WebView, returning null
 * before the text has actually changed.
 */
package com.xiaomi.xiaoailite.widgets.web.handler;

import android.webkit.WebView;
import android.widget.TextView;

import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.R;
import com.xiaomi.xiaoailite.widgets.web.WebActionHandler;

/**
 * Set Title action handler.
 */
public class SetTitleHandler extends WebActionHandler<Void, String> {
    private static final String TAG = "SetTitleHandler";

    @Override
    public Void handleAction(WebView webView, final String title) {
        Logger2.d(TAG, "[handleAction->setTitle] title is " + title);

        if (webView == null) {
            Logger2.d(TAG, "[handleAction->setTitle] webView is null!");
            return null;
        }

        // Posting to the view's queue makes setText run on the UI thread, whatever thread this
        // handler is called on.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The tag is read inside the runnable, so a title view tagged after this call but
                // before the runnable runs is still found; with no tag the title is dropped.
                TextView titleView = (TextView) webView.getTag(R.id.widgets_webview_title_view);
                if (titleView == null) {
                    Logger2.d(TAG, "[handleAction->setTitle] titleView is null!");
                    return;
                }

                titleView.setText(title);
            }
        });

        return null;
    }
}
