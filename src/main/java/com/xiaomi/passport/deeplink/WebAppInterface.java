/*
 * Host callbacks for closing the web view and reporting display settings.
 */
package com.xiaomi.passport.deeplink;

public interface WebAppInterface {
    void closeWebview();

    boolean isNightMode();

    boolean hasActionBar();

    boolean isBrowser();

    String getLocale();
}
