package com.xiaomi.xiaoailite.presenter.presenter;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.tone.ToneHelper;
import com.xiaomi.xiaoailite.domain.account.model.AccountEvent;
import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.domain.usecase.ObservableUseCase;
import com.xiaomi.xiaoailite.model.tone.ToneModel;
import com.xiaomi.xiaoailite.model.tone.ToneModels;
import com.xiaomi.xiaoailite.presenter.activity.ToneSettingActivity;
import com.xiaomi.xiaoailite.utils.ListUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = "\0&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0002\n\u0002\b\u0005\u0018\0 \u00102\u00020\u0001:\u0001\u0010B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0010\u0010\u000b\u001a\u00020\f2\b\u0010\r\u001a\u0004\u0018\u00010\nJ\b\u0010\u000e\u001a\u00020\fH\u0007J\b\u0010\u000f\u001a\u00020\fH\u0007R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\t\u001a\u0004\u0018\u00010\nX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0011", d2 = {"Lcom/xiaomi/xiaoailite/presenter/presenter/ToneSettingPresenter;", "Landroidx/lifecycle/LifecycleObserver;", "mActivity", "Lcom/xiaomi/xiaoailite/presenter/activity/ToneSettingActivity;", "(Lcom/xiaomi/xiaoailite/presenter/activity/ToneSettingActivity;)V", "getMActivity", "()Lcom/xiaomi/xiaoailite/presenter/activity/ToneSettingActivity;", "mDisposable", "Lio/reactivex/disposables/CompositeDisposable;", "mVendorId", "", "addShareTone", "", "vendorId", "onViewCreate", "onViewDestroy", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class ToneSettingPresenter implements LifecycleObserver {
    public static final String TAG = "ToneSettingPresenter";
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final ToneSettingActivity mActivity;
    // vendor id kept until the user has logged in and the share tone can be added
    private String pendingVendorId;

    public ToneSettingPresenter(ToneSettingActivity toneSettingActivity) {
        Intrinsics.checkNotNullParameter(toneSettingActivity, "mActivity");
        this.mActivity = toneSettingActivity;
    }

    public final ToneSettingActivity getMActivity() {
        return this.mActivity;
    }

    public final void addShareTone(String vendorId) {
        if (!TextUtils.isEmpty(vendorId)) {
            this.pendingVendorId = vendorId;
            VAApplication instance = VAApplication.getInstance();
            Intrinsics.checkNotNullExpressionValue(instance, "VAApplication.getInstance()");
            AccountUseCase accountUserCase = instance.getAccountUserCase();
            Intrinsics.checkNotNullExpressionValue(accountUserCase, "accountUserCase");
            if (accountUserCase.isLogin()) {
                this.pendingVendorId = null;
                ToneHelper.getInstance().addShareTone(vendorId);
            } else {
                accountUserCase.login(this.mActivity);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void onViewCreate() {
        VAApplication instance = VAApplication.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "VAApplication.getInstance()");
        final AccountUseCase accountUserCase = instance.getAccountUserCase();
        this.mActivity.hidePersonalToneList();
        Intrinsics.checkNotNullExpressionValue(accountUserCase, "accountUserCase");
        if (accountUserCase.isLogin()) {
            this.mActivity.showShareToneEmpty();
            ToneHelper.getInstance().refreshToneList(false);
        } else {
            this.mActivity.showCustomToneNotLogin();
        }
        this.disposables.add(ToneHelper.getInstance().registerReceiver(new Consumer<ToneModels>() {
            @Override
            public final void accept(ToneModels toneModels) {
                Intrinsics.checkNotNullExpressionValue(accountUserCase, "accountUserCase");
                if (accountUserCase.isLogin()) {
                    Intrinsics.checkNotNullExpressionValue(toneModels, "toneModels");
                    List<ToneModel> personalToneList = toneModels.getOwner();
                    if (ListUtils.size(personalToneList) > 0) {
                        ToneSettingActivity activity = ToneSettingPresenter.this.getMActivity();
                        Intrinsics.checkNotNullExpressionValue(personalToneList, "personalToneList");
                        activity.showPersonalToneList(personalToneList);
                    } else {
                        ToneSettingPresenter.this.getMActivity().hidePersonalToneList();
                    }
                    List<ToneModel> shareToneList = toneModels.getUser();
                    if (ListUtils.size(shareToneList) > 0) {
                        ToneSettingActivity activity = ToneSettingPresenter.this.getMActivity();
                        Intrinsics.checkNotNullExpressionValue(shareToneList, "shareToneList");
                        activity.showShareToneList(shareToneList);
                    } else {
                        ToneSettingPresenter.this.getMActivity().showShareToneEmpty();
                    }
                } else {
                    ToneSettingPresenter.this.getMActivity().hidePersonalToneList();
                    ToneSettingPresenter.this.getMActivity().showCustomToneNotLogin();
                }
            }
        }));
        this.disposables.add(ToneHelper.getInstance().registerCurrentToneReceiver(new Consumer<String>() {
            @Override
            public final void accept(String currentTone) {
                ToneSettingPresenter.this.getMActivity().updateCurrentTone();
            }
        }));
        this.disposables.add(accountUserCase.registerAccountEvent(new ObservableUseCase.DefaultObserver<AccountEvent>() {
            @Override
            public void onNext(AccountEvent accountEvent) {
                Intrinsics.checkNotNullParameter(accountEvent, "accountEvent");
                int event = accountEvent.event();
                if (event != 1) {
                    if (event == 2) {
                        ToneSettingPresenter.this.getMActivity().showCustomToneNotLogin();
                    }
                } else if (!TextUtils.isEmpty(ToneSettingPresenter.this.pendingVendorId)) {
                    // retry the share tone request that was waiting for the login
                    ToneHelper.getInstance().addShareTone(ToneSettingPresenter.this.pendingVendorId);
                    ToneSettingPresenter.this.pendingVendorId = null;
                }
            }
        }));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onViewDestroy() {
        this.disposables.dispose();
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/xiaomi/xiaoailite/presenter/presenter/ToneSettingPresenter$Companion;", "", "()V", "TAG", "", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
