/*
 * Drives the top title bar from account state and Bluetooth connection state. onViewCreate shows
 * either the account avatar or the not-logged-in avatar, subscribes to account events and adds a
 * change listener on the Bluetooth facade. onResume subscribes to that facade's connection stream
 * on the main thread, and onPause cancels the subscription. onDestroy clears the cached Bluetooth
 * view model and removes the listener. All three facade lookups use the same key, and every view
 * call is null-guarded, so events that arrive before setView are simply not shown.
 */
package com.xiaomi.xiaoailite.presenter.main.title;

import com.xiaomi.bluetooth.beans.bean.XmDeviceConnectStateInfo;
import com.xiaomi.bluetooth.functions.facade.BluetoothFacade;
import com.xiaomi.bluetooth.util.TimerUtils;
import com.xiaomi.xiaoailite.application.bluetooth.CacheFoundBluetoothViewModel;
import com.xiaomi.xiaoailite.application.statistic.event.SelteToStatReporter;
import com.xiaomi.xiaoailite.domain.account.model.AccountEvent;
import com.xiaomi.xiaoailite.domain.account.model.AccountInfo2;
import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.domain.usecase.ObservableUseCase;
import com.xiaomi.xiaoailite.utils.log.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class TopTitlePresenter extends TopTitleContract.Presenter {
    private static final String TAG = "TopTitlePresenter";
    private TopTitleContract.View mView;

    private final AccountUseCase mAccountUserCase;

    private Disposable mBluetoothFacadeDisposable;

    public TopTitlePresenter(AccountUseCase accountUseCase) {
        mAccountUserCase = accountUseCase;
    }

    /**
     * When the user is logged in but the info is null, this returns without changing the view or
     * the reporter's login flag. A logged-in user with info gets the avatar from icon() and flag
     * "0", while anyone not logged in gets the default avatar and flag "1".
     */
    private void updateAccountUI(final AccountInfo2 accountInfo) {
        // 检测是否登录
        if (mAccountUserCase != null && mAccountUserCase.isLogin()) {
            if (accountInfo == null) {
                return;
            }
            if (mView != null) {
                mView.showAccountAvatar(accountInfo.icon());
            }
            SelteToStatReporter.INSTANCE.setMIsLogin("0");
        } else {
            // 未登录
            if (mView != null) {
                mView.showNotLoginAvatar();
            }
            SelteToStatReporter.INSTANCE.setMIsLogin("1");
        }
    }

    /**
     * Each call replaces mBluetoothFacadeDisposable with a new subscription, so onPause must
     * cancel the previous one before the next onResume runs. An empty state clears the device
     * area; otherwise the device's details are shown.
     */
    private void initBluetooth() {
        //初始化
        BluetoothFacade instance = BluetoothFacade.getInstance("bluetooth_main_show_key");
        //获取状态监听数据流
        mBluetoothFacadeDisposable = instance
                .getDeviceConnectStateObservable()
                .observeOn(AndroidSchedulers.mainThread()) //放在主线程处理
                .subscribe(new Consumer<XmDeviceConnectStateInfo>() {
                    @Override
                    public void accept(XmDeviceConnectStateInfo info) {
                        //判断目前是否有已经连接的蓝牙
                        if (info.isEmpty()) {
                            if (mView != null) {
                                mView.setDeviceEmpty();
                            }
                        } else {
                            if (mView != null) {
                                mView.setDeviceItemDetails(info.getXmBluetoothDeviceInfo());
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //清理缓存
        CacheFoundBluetoothViewModel.getInstance().onDestroy();

        BluetoothFacade instance = BluetoothFacade.getInstance("bluetooth_main_show_key");
        //移除监听
        instance.removeChangeListener();
    }

    @Override
    public void onPause() {
        //页面暂停时取消监听
        TimerUtils.cancelTimer(mBluetoothFacadeDisposable);
    }

    @Override
    public void onResume() {
        initBluetooth();
    }

    @Override
    public void onViewCreate() {
        Logger.d(TAG, "onViewCreate");
        // With no use case the info is null and updateAccountUI sees no login, so the
        // not-logged-in avatar is shown.
        AccountInfo2 accountInfo = mAccountUserCase != null ? mAccountUserCase.getAccountInfo() : null;
        updateAccountUI(accountInfo);
        if (mAccountUserCase != null) {
            mAccountUserCase.registerAccountEvent(new AccountInfoObserver());
        }
        //获取Facade实例
        BluetoothFacade instance = BluetoothFacade.getInstance("bluetooth_main_show_key");
        //添加监听方法
        instance.addChangeListener();
    }

    @Override
    public void setView(TopTitleContract.View view) {
        this.mView = view;
    }

    /**
     * 当前Account信息获取
     */
    private final class AccountInfoObserver extends ObservableUseCase.EmptyDisposableObserver<AccountEvent> {
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Logger.e(TAG, "[AccountInfoObserver] error happen, " + e);
        }

        @Override
        public void onNext(AccountEvent accountEvent) {
            Logger.d(TAG, "accountInfo GET.");
            // Only event codes 1, 2 and 4 refresh the avatar; any other code is logged and
            // ignored.
            switch (accountEvent.event()) {
                case 1:
                case 2:
                case 4:
                    updateAccountUI(accountEvent.accountInfo());
                    break;
                default:
                    break;
            }
        }
    }
}
