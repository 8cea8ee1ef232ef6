/*
 * Declares the contract between the personal center screen and its presenter. The presenter reacts
 * to clicks (update check, cache clearing, feedback, login, logout, training plan) and lifecycle
 * events, then drives the view through the display callbacks declared here. Several actions come
 * in two steps: a handle call only decides what to show, such as a confirmation dialog, and a
 * separate call (startClearCache, startLogin, startLogout) does the actual work once the user
 * confirms. The abstract presenter methods are package-private, so only classes in this package
 * can implement or call them.
 */
package com.xiaomi.xiaoailite.presenter.info;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.xiaoailite.domain.account.model.AccountInfo2;
import com.xiaomi.xiaoailite.presenter.base.BasePresenter;

/**
 * Personal Info Contract.
 */
public interface PersonalInfoContract {
    /**
     * Display operations that the presenter calls, each one a single UI effect with no return
     * value. One implementation must also be an Activity, because the presenter casts the view to
     * Activity when starting login or opening the training web page. Account info, update state,
     * download progress and device info arrive here as push updates and are not requested by the
     * view. setDeviceInfo is given null when no device state is available.
     */
    interface PersonalInfoView {

        /**
         * 更新账户展示.
         *
         * @param accountInfo 账户信息
         */
        void showAccountInfo(AccountInfo2 accountInfo);

        /**
         * 展示登录对话框.
         */
        void showLoginDialog();

        /**
         * 展示退出登录对话框.
         */
        void showLogoutDialog();

        /**
         * 展示个人信息页.
         */
        void showProfilePage();

        /**
         * 展示当前App版本为最新版本.
         */
        void showAppIsLatest();

        /**
         * 有新版本可更新时，提示用户可更新.
         *
         */
        void showAppCanUpdateView();

        /**
         * 新版本正在下载更新时展示.
         */
        void showAppIsUpdating();

        /**
         * 更新Apk本地下载进度.
         * @param progress 进度
         */
        void showAppDownloadProgress(int progress);

        /**
         * App下载完成.
         */
        void showAppDownloadFinish();

        /**
         * 有音频数据缓存时，提示用户是否要清除.
         */
        void showClearCacheDialog();

        /**
         * 点击清除缓存后，弹出‘正在清理’对话框.
         */
        void showClearCacheProgressDialog();

        /**
         * 清除缓存成功时，弹出弹窗.
         */
        void clearCacheComplete();

        /**
         * 展示反馈页.
         */
        void startFeedbackPage();

        /**
         * 设备状态变化时，通知View层刷新数据.
         *
         * @param xmBluetoothDeviceInfo 最新设备状态
         */
        void setDeviceInfo(XmBluetoothDeviceInfo xmBluetoothDeviceInfo);

        /**
         * 启动Activity.
         *
         * @param cls Class
         */
        void startActivity(Class<? extends Activity> cls);

        /**
         * 启动Activity.
         *
         * @param intent Intent
         */
        void startActivity(Intent intent);
    }

    /**
     * Personal Info Presenter.
     *
     */
    abstract class Presenter extends BasePresenter<PersonalInfoContract.PersonalInfoView> {

        /**
         * 点击检查更新后触发.
         */
        abstract void handleCheckUpdateClick();

        /**
         * 点击清除缓存后触发，可能会提示用户当前存在缓存，如需清除.
         */
        abstract void handleClearCacheClick();

        /**
         * 真正执行清楚缓存的操作.
         */
        abstract void startClearCache();

        /**
         * 点击Feedback后触发，会先检查用户是否已经登录，没有的话弹出弹窗.
         */
        abstract void handleFeedbackClick();

        /**
         * 点击登录/个人信息后触发，会先检查用户是否已经登录.
         * 如果已经登录，则直接展示用户的个人信息页面
         * 如果没有登录，则先进行登录流程.
         */
        abstract void handleLoginClick();

        /**
         * 点击退出登录后触发，会弹出弹窗提示用户进行操作.
         */
        abstract void handleLogoutClick();

        /**
         * 启动登录流程.
         */
        abstract void startLogin();

        /**
         * 启动退出登录流程.
         */
        abstract void startLogout();

        /**
         * Training Plan.
         */
        abstract void handleTrainingPlanClick();
    }
}
