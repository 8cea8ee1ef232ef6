package com.xiaomi.xiaoailite.presenter.main.h5;

import com.xiaomi.xiaoailite.presenter.base.BasePresenter;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001:\u0002\u0002\u0003\u00a8\u0006\u0004", d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/h5/H5Contract;", "", "Presenter", "View", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public interface H5Contract {

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\u0010\u0010\u0004\u001a\u00020\u00032\u0006\u0010\u0005\u001a\u00020\u0006H&\u00a8\u0006\u0007", d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/h5/H5Contract$View;", "", "reloadAllWebView", "", "reloadWebView", "tabId", "", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public interface View {
        void reloadAllWebView();

        void reloadWebView(String tabId);
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\b&\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0003J\b\u0010\u0004\u001a\u00020\u0005H&\u00a8\u0006\u0006", d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/h5/H5Contract$Presenter;", "Lcom/xiaomi/xiaoailite/presenter/base/BasePresenter;", "Lcom/xiaomi/xiaoailite/presenter/main/h5/H5Contract$View;", "()V", "onViewCreate", "", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static abstract class Presenter extends BasePresenter<View> {
        public abstract void onViewCreate();
    }
}
