package com.xiaomi.xiaoailite.presenter.main.h5;

import com.xiaomi.xiaoailite.domain.account.model.AccountEvent;
import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.domain.usecase.ObservableUseCase;
import com.xiaomi.xiaoailite.domain.bluetooth.GetBluetoothInfoUserCase;
import com.xiaomi.xiaoailite.domain.bluetooth.model.BluetoothDeviceInfoState;
import com.xiaomi.xiaoailite.presenter.main.h5.H5Contract.Presenter;
import com.xiaomi.xiaoailite.presenter.main.h5.H5Contract.View;
import com.xiaomi.xiaoailite.utils.log.Logger;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = "\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\u0002\b\u0007\u0018\0 \u00122\u00020\u0001:\u0003\u0010\u0011\u0012B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\b\u0010\u000b\u001a\u00020\fH\u0016J\b\u0010\r\u001a\u00020\fH\u0016J\u0012\u0010\u000e\u001a\u00020\f2\b\u0010\u000f\u001a\u0004\u0018\u00010\bH\u0016R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0013", d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/h5/H5Presenter;", "Lcom/xiaomi/xiaoailite/presenter/main/h5/H5Contract$Presenter;", "mAccountUserCase", "Lcom/xiaomi/xiaoailite/domain/account/usercase/AccountUserCase;", "mGetBluetoothInfoUserCase", "Lcom/xiaomi/xiaoailite/domain/bluetooth/GetBluetoothInfoUserCase;", "(Lcom/xiaomi/xiaoailite/domain/account/usercase/AccountUserCase;Lcom/xiaomi/xiaoailite/domain/bluetooth/GetBluetoothInfoUserCase;)V", "mView", "Lcom/xiaomi/xiaoailite/presenter/main/h5/H5Contract$View;", "prevHasDevice", "", "onDestroy", "", "onViewCreate", "setView", "view", "AccountInfoObserver", "BluetoothInfoObserver", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class H5Presenter extends Presenter {
    private static final String TAG = "H5Presenter";
    public static final Companion Companion = new Companion(null);
    private final AccountUseCase mAccountUserCase;
    private final GetBluetoothInfoUserCase mGetBluetoothInfoUserCase;
    private View mView;
    private int prevHasDevice;

    public H5Presenter(AccountUseCase accountUseCase, GetBluetoothInfoUserCase bluetoothInfoUseCase) {
        super();
        Intrinsics.checkNotNullParameter(accountUseCase, "mAccountUserCase");
        Intrinsics.checkNotNullParameter(bluetoothInfoUseCase, "mGetBluetoothInfoUserCase");
        this.mAccountUserCase = accountUseCase;
        this.mGetBluetoothInfoUserCase = bluetoothInfoUseCase;
        this.prevHasDevice = -1;
    }

    @Override // com.xiaomi.xiaoailite.presenter.base.BasePresenter
    public void onDestroy() {
        this.mView = null;
    }

    @Override // com.xiaomi.xiaoailite.presenter.main.h5.H5Contract.Presenter
    public void onViewCreate() {
        this.mAccountUserCase.registerAccountEvent(new AccountInfoObserver());
        this.mGetBluetoothInfoUserCase.execute(new BluetoothInfoObserver(), null);
    }

    @Override // com.xiaomi.xiaoailite.presenter.base.BasePresenter
    public void setView(View view) {
        this.mView = view;
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\b\u0082\u0004\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0003J\u0012\u0010\u0004\u001a\u00020\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u0002H\u0002J\u0010\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u0002H\u0016\u00a8\u0006\n", d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/h5/H5Presenter$BluetoothInfoObserver;", "Lcom/xiaomi/xiaoailite/domain/base/interactor/ObservableUseCase$EmptyDisposableObserver;", "Lcom/xiaomi/xiaoailite/domain/bluetooth/model/BluetoothDeviceInfoState;", "(Lcom/xiaomi/xiaoailite/presenter/main/h5/H5Presenter;)V", "hasDeviceInfo", "", "info", "onNext", "", "value", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    private final class BluetoothInfoObserver extends ObservableUseCase.EmptyDisposableObserver<BluetoothDeviceInfoState> {
        public BluetoothInfoObserver() {
        }

        // 1 when a device info is present, 0 otherwise
        private final int hasDeviceInfo(BluetoothDeviceInfoState bluetoothDeviceInfoState) {
            return bluetoothDeviceInfoState != null && (bluetoothDeviceInfoState instanceof BluetoothDeviceInfoState.BluetoothDeviceInfo) ? 1 : 0;
        }

        @Override
        public void onNext(BluetoothDeviceInfoState bluetoothDeviceInfoState) {
            Intrinsics.checkNotNullParameter(bluetoothDeviceInfoState, "value");
            int hasDeviceInfo = hasDeviceInfo(bluetoothDeviceInfoState);
            if (!(H5Presenter.this.prevHasDevice == -1 || H5Presenter.this.prevHasDevice == hasDeviceInfo)) {
                View view = H5Presenter.this.mView;
                if (view != null) {
                    view.reloadWebView("xa_recommend");
                }
            }
            H5Presenter.this.prevHasDevice = hasDeviceInfo;
        }
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/h5/H5Presenter$Companion;", "", "()V", "TAG", "", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0003\n\u0002\b\u0003\b\u0082\u0004\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0003J\u0010\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0007H\u0016J\u0010\u0010\b\u001a\u00020\u00052\u0006\u0010\t\u001a\u00020\u0002H\u0017\u00a8\u0006\n", d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/h5/H5Presenter$AccountInfoObserver;", "Lcom/xiaomi/xiaoailite/domain/base/interactor/ObservableUseCase$EmptyDisposableObserver;", "Lcom/xiaomi/xiaoailite/domain/account/model/AccountEvent;", "(Lcom/xiaomi/xiaoailite/presenter/main/h5/H5Presenter;)V", "onError", "", "e", "", "onNext", "accountEvent", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    private final class AccountInfoObserver extends ObservableUseCase.EmptyDisposableObserver<AccountEvent> {
        public AccountInfoObserver() {
        }

        @Override
        public void onError(Throwable e) {
            Intrinsics.checkNotNullParameter(e, "e");
            super.onError(e);
            Logger.e(H5Presenter.TAG, Intrinsics.stringPlus("[AccountInfoObserver] error happen, ", e));
        }

        @Override
        public void onNext(AccountEvent accountEvent) {
            Intrinsics.checkNotNullParameter(accountEvent, "accountEvent");
            int event = accountEvent.event();
            if (event == 1 || event == 2 || event == 3) {
                Logger.d(H5Presenter.TAG, Intrinsics.stringPlus("AccountInfoObserver event = ", Integer.valueOf(event)));
                View view = H5Presenter.this.mView;
                if (view != null) {
                    view.reloadAllWebView();
                }
            }
        }
    }
}
