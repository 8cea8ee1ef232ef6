/*
 * Callbacks for image translation: start, finished result, or failure message.
 */
package com.xiaomi.xiaoailite.application.scanner.translate;

public interface TranslateCallback {
    void onStart();

    void onFinish(TranslateResult result);

    void onFail(String error);
}
