// Stand-in for AgentWeb 4.x's com.just.agentweb.AgentWebView (not served by a registry): the
// WebView subclass AgentWeb offers; it adds nothing to the platform WebView here.
package com.just.agentweb;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AgentWebView extends WebView {
    public AgentWebView(Context context) {
        super(context);
    }

    public AgentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
