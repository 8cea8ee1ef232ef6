/*
 * Declares the home screen's view and presenter pair. View holds what the presenter calls on the
 * screen. Presenter is the abstract base the screen calls into, typed to that View through
 * BasePresenter.
 */
package com.xiaomi.xiaoailite.presenter.main;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.xiaoailite.presenter.base.BasePresenter;

/**
 * The home screen's view and presenter.
 */
public interface MainContract {

    interface View {
        void showPrivacyUpdateDialog(String text);

        void showIdleBall();

        void hideIdleBall();

        void showDeviceUpdateDialog(XmBluetoothDeviceInfo deviceInfo);

        void dismissDeviceUpdateDialog();

        void showGuideAllSkill();

        void onHomeShowFinish();

        boolean removeSpeakGuide();

        void onPause();

        void onResume();

        void showSpeakGuideIfNeed(XmBluetoothDeviceInfo info);
    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * onResume, onPause, onActivityResult and onNewIntent take the same arguments as the
         * Activity callbacks of the same names.
         */
        public abstract void onResume();

        public abstract void onPause();

        public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

        public abstract void onNewIntent(Intent intent);

        public abstract void onViewCreate(Activity activity);

        public abstract boolean removeSpeakGuide();

        public abstract void startFoundService();

        public abstract void synchronizationModel();
    }
}
