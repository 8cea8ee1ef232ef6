/*
 * A web page that shows help content, loading HELP_URL by default. When a page finishes with a
 * title found in the six-entry title map, a bluetooth event is recorded under the mapped name. The
 * first finished page's original URL, URL and title are remembered. Back closes the activity while
 * the web view still appears to be on that page, and otherwise uses the base class's back
 * handling.
 */
package com.xiaomi.bluetooth.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.report.ReportManager;
import com.xiaomi.xiaoailite.widgets.activity.WebPageActivity;

import java.util.HashMap;
import java.util.Map;

public class HelpActivity extends WebPageActivity {

    private static final String TAG = "HelpActivity";

    public static final String HELP_URL = " https://land.example/mcfe/lite-help-v190/#/deviceCenter";

    public static final String HELP_URL_BACKUP = " https://land.example/mcfe/lite-help-v190/#/deviceCenter";

    public static final String PREVIEW_HELP_URL = "https://land.example/mcfe/lite-help-v190-preview/#/deviceCenter";

    private static final String HELP_URL_CACHED = " https://land.example/mcfe/lite-help-v190/#/deviceCenter";

    private String originalUrl;
    private String currentUrl;
    private String pageTitle;
    /**
     * Maps localized page titles to event names. It is filled in onCreate from string resources,
     * so the keys follow the device language.
     */
    private Map<String, String> titleEventMap = new HashMap<>();
    private boolean isFirstPage = true;

    @Override
    protected String getDefaultUrl() {
        return HELP_URL;
    }

    @Override
    protected void onWebPageFinished(WebView view, String url) {
        super.onWebPageFinished(view, url);
        String title = view.getTitle();
        if (titleEventMap.containsKey(title)) {
            ReportManager.getInstance().record("bluetooth", titleEventMap.get(title), null);
        }
        // Only the first finished load is captured, so later navigation leaves these reference
        // values fixed.
        if (isFirstPage) {
            originalUrl = view.getOriginalUrl();
            currentUrl = view.getUrl();
            pageTitle = title;
            isFirstPage = false;
        }
    }

    @Override
    protected void handleBack() {
        // Still on the first loaded page: close instead of navigating back
        if (titleView != null && (applyTheme() || applyDarkMode())) {
            finish();
        } else {
            super.handleBack();
        }
    }

    /**
     * True when the current URL equals either remembered first-page URL. A missing web view or an
     * empty URL also gives true, so if titleView is present, back then closes the activity.
     */
    private boolean applyTheme() {
        boolean isSameUrl = true;
        if (webView != null) {
            String url = webView.getUrl();
            if (!TextUtils.isEmpty(url)) {
                isSameUrl = url.equals(originalUrl) || url.equals(currentUrl);
            }
        }
        return isSameUrl;
    }

    /**
     * Compares the current page title with the first page's title; false when there is no web view
     * or the title is empty.
     */
    private boolean applyDarkMode() {
        boolean isSameTitle = false;
        if (webView != null) {
            String title = webView.getTitle();
            if (!TextUtils.isEmpty(title)) {
                isSameTitle = title.equals(pageTitle);
            }
        }
        return isSameTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleEventMap.put(getString(R.string.talk_with_ai), "talk_with_ai");
        titleEventMap.put(getString(R.string.bluetooth_talk_ai), "bluetooth_talk_with_ai");
        titleEventMap.put(getString(R.string.what_can_say_ai), "what_can_say_with_ai");
        titleEventMap.put(getString(R.string.how_connect_device), "connect_device");
        titleEventMap.put(getString(R.string.what_device_can_connect), "what_device_can_connect");
        titleEventMap.put(getString(R.string.set_default_assistant), "set_default_assistant");
    }
}
