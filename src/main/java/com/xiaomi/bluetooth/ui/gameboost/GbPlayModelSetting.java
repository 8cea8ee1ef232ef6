/*
 * Reads two integer Settings.Secure values: whether boosting is active now and whether the feature
 * is enabled. It also streams changes to the boosting value. startSettingListener registers a
 * content observer and returns a PublishSubject that emits true or false on each change.
 * stopSettingListener unregisters the observer.
 */
package com.xiaomi.bluetooth.ui.gameboost;

import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;

import com.blankj.utilcode.util.Utils;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.CommonThreadHandler;

import io.reactivex.subjects.PublishSubject;

public class GbPlayModelSetting {
    private static final String TAG = "GbPlayModelSettingProvider";
    private static final String GB_BOOSTING_KEY = "gb_boosting";
    private static final String PREF_OPEN_GAME_BOOSTER = "pref_open_game_booster";
    private static final int BOOSTING_ON = 1;
    private static final int BOOSTING_OFF = 0;
    private PublishSubject<Boolean> stateSubject = PublishSubject.create();

    private int readGbValue(String key) {
        // Returns -1 when the key is absent. isOnPlayGame is then false and isOpenGbPlay is true,
        // since only an explicit 0 means off.
        int value = Settings.Secure.getInt(Utils.getApp().getContentResolver(), key, -1);
        LogManager.debug(TAG, "getGbValue : " + key + " = " + value);
        return value;
    }

    /**
     * 是否正在款拍游戏中
     */
    public boolean isOnPlayGame() {
        return readGbValue(GB_BOOSTING_KEY) == BOOSTING_ON;
    }

    /**
     * 是否打开了款拍模式的功能
     */
    public boolean isOpenGbPlay() {
        return readGbValue(PREF_OPEN_GAME_BOOSTER) != BOOSTING_OFF;
    }

    public PublishSubject<Boolean> startSettingListener() {
        Uri uri = Settings.Secure.getUriFor(GB_BOOSTING_KEY);
        LogManager.debug(TAG, GB_BOOSTING_KEY + " : = " + uri);
        Utils.getApp().getContentResolver().registerContentObserver(uri, false, settingObserver);
        return stateSubject;
    }

    public void stopSettingListener() {
        Utils.getApp().getContentResolver().unregisterContentObserver(settingObserver);
    }

    /**
     * Runs on the common thread handler, so the subject emits on that thread. Because it is a
     * PublishSubject, subscribers see only the changes made after they subscribe.
     */
    private ContentObserver settingObserver = new ContentObserver(CommonThreadHandler.getCommonThreadHandler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            LogManager.debug(TAG, "selfChange = " + selfChange + " ,  uri " + uri.toString());
            stateSubject.onNext(readGbValue(GB_BOOSTING_KEY) == BOOSTING_ON);
        }
    };
}
