// Stand-in for AgentWeb 4.x's com.just.agentweb.WebCreator (not served by a registry).
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {
    WebView getWebView();

    WebParentLayout getWebParentLayout();
}
