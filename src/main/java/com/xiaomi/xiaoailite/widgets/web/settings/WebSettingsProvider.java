/*
 * Holds one AgentWeb settings object that, when applied to a WebView, runs AgentWeb's own setup
 * first and then the options in applySettings. get returns that same instance on every call, and
 * subclasses change the options by overriding applySettings.
 */
package com.xiaomi.xiaoailite.widgets.web.settings;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.IAgentWebSettings;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * Settings config provider.
 */
public class WebSettingsProvider {
    private static final String TAG = "WebSetting";

    private AgentWebSettingsImpl settings = new AgentWebSettingsImpl() {
        @Override
        protected void bindAgentWebSupport(AgentWeb agentWeb) {
            super.bindAgentWebSupport(agentWeb);
            Logger2.d(TAG, "[bindAgentWebSupport]");
        }

        @Override
        public IAgentWebSettings toSetting(WebView view) {
            // super runs first so the values set next override any the base class set for the same
            // options; a null WebSettings skips them.
            super.toSetting(view);
            WebSettings webSettings = getWebSettings();
            if (webSettings != null) {
                applySettings(webSettings);
            }
            return this;
        }
    };

    /**
     * Apply given setting config to webSettings.
     * @param webSettings setting
     */
    protected void applySettings(WebSettings webSettings) {
        Logger2.d(TAG, "[toSetting]");
        // Pinch zoom stays on while the on-screen zoom buttons are hidden; wide viewport honours
        // the page's viewport tag and overview mode zooms content out to fit the width.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Enable JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Enable DOM Storage
        webSettings.setDomStorageEnabled(true);
    }

    public AgentWebSettingsImpl get() {
        return settings;
    }
}
