package com.xiaomi.xiaoailite.presenter.main.h5;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.xiaomi.bluetooth.ui.widget.TabNavigatorAdapter;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.operations.h5.TabConfig;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.presenter.main.h5.H5Contract.Presenter;
import com.xiaomi.xiaoailite.presenter.main.h5.H5Contract.View;
import com.xiaomi.xiaoailite.presenter.main.widget.MainWebViewPagerAdapter;
import com.xiaomi.xiaoailite.utils.log.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

@Metadata(bv = {1, 0, 3}, d1 = "\0D\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\0 \u00192\u00020\u0001:\u0001\u0019B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\u0010\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\u0002J(\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\nH\u0002J\u0006\u0010\u0016\u001a\u00020\u0010J\b\u0010\u0017\u001a\u00020\u0010H\u0016J\u0010\u0010\u0018\u001a\u00020\u00102\u0006\u0010\r\u001a\u00020\u000eH\u0016R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\nX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u001a", d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/h5/H5View;", "Lcom/xiaomi/xiaoailite/presenter/main/h5/H5Contract$View;", "activity", "Landroid/app/Activity;", "mPresenter", "Lcom/xiaomi/xiaoailite/presenter/main/h5/H5Contract$Presenter;", "(Landroid/app/Activity;Lcom/xiaomi/xiaoailite/presenter/main/h5/H5Contract$Presenter;)V", "mDisposable", "Lio/reactivex/disposables/Disposable;", "mWebViewPagerAdapter", "Lcom/xiaomi/xiaoailite/presenter/main/widget/MainWebViewPagerAdapter;", "getIndexFromTabId", "", "tabId", "", "initViews", "", "tabLayout", "Lnet/lucode/hackware/magicindicator/MagicIndicator;", "viewPager", "Landroidx/viewpager/widget/ViewPager;", "webViewPagerAdapter", "onDestroy", "reloadAllWebView", "reloadWebView", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class H5View implements View {
    private static final String TAG = "H5View";
    public static final Companion Companion = new Companion(null);
    private Disposable mDisposable;
    private final Presenter mPresenter;
    private final MainWebViewPagerAdapter mWebViewPagerAdapter;

    public H5View(Activity activity, Presenter presenter) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(presenter, "mPresenter");
        this.mPresenter = presenter;
        MagicIndicator magicIndicator = (MagicIndicator) activity.findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) activity.findViewById(R.id.view_pager);
        MainWebViewPagerAdapter mainWebViewPagerAdapter = new MainWebViewPagerAdapter(activity);
        this.mWebViewPagerAdapter = mainWebViewPagerAdapter;
        Intrinsics.checkNotNullExpressionValue(magicIndicator, "tabLayout");
        Intrinsics.checkNotNullExpressionValue(viewPager, "viewPager");
        initViews(activity, magicIndicator, viewPager, mainWebViewPagerAdapter);
        presenter.setView(this);
        presenter.onViewCreate();
    }

    private final int getIndexFromTabId(String tabId) {
        int hashCode = tabId.hashCode();
        if (hashCode != -400274714) {
            if (hashCode != 1462024274) {
                if (hashCode == 2012596376 && tabId.equals("xa_training_plan")) {
                    return 2;
                }
            } else if (tabId.equals("xa_smarthome")) {
                return 1;
            }
        } else if (tabId.equals("xa_recommend")) {
            return 0;
        }
        return -1;
    }

    private final void initViews(Activity activity, MagicIndicator magicIndicator, ViewPager viewPager, MainWebViewPagerAdapter mainWebViewPagerAdapter) {
        Logger.d(TAG, "initViews");
        viewPager.setAdapter(mainWebViewPagerAdapter);
        viewPager.addOnPageChangeListener(mainWebViewPagerAdapter);
        this.mDisposable = EventBus.getInstance().register(TabConfig.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<TabConfig>() {
            @Override
            public final void accept(TabConfig tabConfig) {
                H5View h5View = H5View.this;
                Intrinsics.checkNotNullExpressionValue(tabConfig, "it");
                String tabId = tabConfig.getTabId();
                Intrinsics.checkNotNullExpressionValue(tabId, "it.tabId");
                int index = h5View.getIndexFromTabId(tabId);
                if (index != -1) {
                    viewPager.setCurrentItem(index, tabConfig.isAnimated());
                }
            }
        });
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        String[] tabTexts = activity.getResources().getStringArray(R.array.main_tab_texts);
        Intrinsics.checkNotNullExpressionValue(tabTexts, "activity.resources.getSt…y(R.array.main_tab_texts)");
        commonNavigator.setAdapter(new TabNavigatorAdapter(activity, tabTexts, new TabNavigatorAdapter.TabClickListener() {
            @Override
            public void onTabClick(int index) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public void onTabDoubleClick(int index) {
                H5View.this.mWebViewPagerAdapter.reloadWebViewForce(index);
            }
        }));
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    public final void onDestroy() {
        this.mPresenter.onDestroy();
        Disposable rxDisposable = this.mDisposable;
        if (rxDisposable != null) {
            rxDisposable.dispose();
        }
        this.mWebViewPagerAdapter.destroy();
    }

    @Override // com.xiaomi.xiaoailite.presenter.main.h5.H5Contract.View
    public void reloadAllWebView() {
        Logger.d(TAG, "reloadWebView");
        this.mWebViewPagerAdapter.reloadAllWebView();
    }

    @Override // com.xiaomi.xiaoailite.presenter.main.h5.H5Contract.View
    public void reloadWebView(String tabId) {
        Intrinsics.checkNotNullParameter(tabId, "tabId");
        Logger.d(TAG, Intrinsics.stringPlus("reloadWebView ", tabId));
        this.mWebViewPagerAdapter.reloadWebViewOnDemand(getIndexFromTabId(tabId));
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/h5/H5View$Companion;", "", "()V", "TAG", "", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
