/*
 * Turns one share's RxJava event stream into toasts and ShareCallback calls. Subscription calls
 * onShareStart and a result calls onShareSuccess. An error becomes either a cancellation or a
 * failure, and each kind shows its own toast. The callback may be null; toasts are shown either
 * way.
 */
package com.xiaomi.xiaoailite.share;

import com.selteto.socialize.ShareResult;
import com.selteto.socialize.executor.AppNotInstalledException;
import com.selteto.socialize.executor.ShareCancelException;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.Arrays;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ShareResultSubscriber implements Observer<ShareResult> {

    private static final String logTag = "ShareResultSubscriber";
    private Disposable disposable;

    private ShareCallback callback;

    public ShareResultSubscriber(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        // Disposes the subscription kept in onSubscribe and clears the field, so a repeated
        // completion does nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger2.logDebug(logTag, Arrays.toString(e.getStackTrace()));
        // Only a cancellation reaches onShareCancel. A missing app and every other error both
        // reach onShareError and differ only in their toast.
        if (e instanceof ShareCancelException) {
            ToastUtils2.showShort(R.string.share_cancel);
            if (callback != null) {
                callback.onShareCancel();
            }
        } else if (e instanceof AppNotInstalledException) {
            ToastUtils2.showShort(R.string.app_not_installed);
            if (callback == null) return;
            callback.onShareError(e);
        } else {
            ToastUtils2.showShort(R.string.share_failed);
            if (callback == null) return;
            callback.onShareError(e);
        }
    }

    @Override
    public void onNext(ShareResult shareResult) {
        ToastUtils2.showShort(R.string.share_success);
        if (callback != null) {
            callback.onShareSuccess();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The disposable is kept so onComplete can dispose it.
        this.disposable = d;
        if (callback != null) {
            callback.onShareStart();
        }
    }
}
