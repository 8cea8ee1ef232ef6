package com.xiaomi.xiaoailite.ai.thirdparty.music.command;

import android.text.TextUtils;

import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * Ends a QQ Music command: a failure QQ Music reports is shown to the user, any other outcome is
 * only logged.
 */
public class CommandSubscriber implements SingleObserver<QQMusicCommand> {
    private static final String TAG = "QQMusicCommand";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(QQMusicCommand command) {
        Logger2.d(TAG, "command " + command.getFunction() + " id = " + command.getId() + ", error = " + command.getErrorMsg());
        if (!TextUtils.isEmpty(command.getErrorMsg())) {
            ToastUtils2.showShort(command.getErrorMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger2.e(TAG, "command failed: " + e);
    }
}
