// Stand-in for AgentWeb 4.x's com.just.agentweb.AbsAgentWebUIController (not served by a
// registry): shows or hides the main-frame error view of a WebParentLayout.
package com.just.agentweb;

import android.webkit.WebView;

public abstract class AbsAgentWebUIController {

    public abstract void onMainFrameError(WebView view, int errorCode, String description, String failingUrl);

    public abstract void onShowMainFrame();
}
