// Stand-in for AgentWeb 4.x's com.just.agentweb.IAgentWebSettings (not served by a registry).
package com.just.agentweb;

import android.webkit.WebView;

public interface IAgentWebSettings<T extends android.webkit.WebSettings> {
    IAgentWebSettings toSetting(WebView webView);

    T getWebSettings();
}
