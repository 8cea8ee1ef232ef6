// Stand-in for AgentWeb 4.x's com.just.agentweb.WebParentLayout (not served by a registry): the
// frame that holds the WebView, the progress indicator and the main-frame error view.
package com.just.agentweb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class WebParentLayout extends FrameLayout {
    private final int errorLayout;
    private final int reloadId;
    private WebView webView;
    private ProgressBar indicator;
    private View errorView;

    private final AbsAgentWebUIController controller = new AbsAgentWebUIController() {
        @Override
        public void onMainFrameError(WebView view, int errorCode, String description, String failingUrl) {
            showPageMainFrameError();
        }

        @Override
        public void onShowMainFrame() {
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
        }
    };

    WebParentLayout(Context context, int errorLayout, int reloadId) {
        super(context);
        this.errorLayout = errorLayout;
        this.reloadId = reloadId;
    }

    void bindWebView(WebView webView, boolean withIndicator) {
        this.webView = webView;
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (withIndicator) {
            indicator = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            indicator.setVisibility(View.GONE);
            float density = getResources().getDisplayMetrics().density;
            addView(indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (3 * density)));
        }
    }

    void setProgress(int progress) {
        if (indicator != null) {
            indicator.setProgress(progress);
            indicator.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    /** Shows the error layout over the page; its reload view loads the page again. */
    void showPageMainFrameError() {
        if (errorView == null) {
            // With no error layout given, this stub shows nothing when the main frame fails, while
            // AgentWeb falls back to its own built-in error page.
            if (errorLayout == 0) {
                return;
            }
            errorView = LayoutInflater.from(getContext()).inflate(errorLayout, this, false);
            View reload = reloadId == 0 ? errorView : errorView.findViewById(reloadId);
            if (reload == null) {
                reload = errorView;
            }
            reload.setOnClickListener(v -> {
                if (webView != null) {
                    webView.reload();
                }
            });
            addView(errorView);
        }
        errorView.setVisibility(View.VISIBLE);
        errorView.bringToFront();
    }

    public AbsAgentWebUIController provide() {
        return controller;
    }

    public WebView getWebView() {
        return webView;
    }
}
