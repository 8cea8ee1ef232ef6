/*
 * Produces the main screen's presenter by resolving a ResourceRepo from its Provider and calling
 * provideMainPresenter on the held PresenterModule instance, with a null result raising
 * NullPointerException.
 */
package com.xiaomi.xiaoailite.di.presenter;

import com.xiaomi.xiaoailite.domain.resource.ResourceRepo;
import com.xiaomi.xiaoailite.presenter.main.MainContract;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A factory for PresenterModule.provideMainPresenter.
 */
public final class MainPresenterFactory implements Factory<MainContract.Presenter> {
    private final PresenterModule module;
    /**
     * Supplies the ResourceRepo handed to MainPresenter, the only argument provideMainPresenter
     * takes.
     */
    private final Provider<ResourceRepo> interactorProvider;

    public MainPresenterFactory(PresenterModule module, Provider<ResourceRepo> interactorProvider) {
        this.module = module;
        this.interactorProvider = interactorProvider;
    }

    public static MainPresenterFactory create(PresenterModule module, Provider<ResourceRepo> interactorProvider) {
        return new MainPresenterFactory(module, interactorProvider);
    }

    /** Proxies {@link PresenterModule#provideMainPresenter(ResourceRepo)}. */
    public static MainContract.Presenter proxyProvideMainPresenter(PresenterModule instance, ResourceRepo interactor) {
        // This proxy is static so that callers holding ready values can skip the Providers; the
        // module instance is passed explicitly because provideMainPresenter is an instance method.
        return Preconditions.checkNotNull(instance.provideMainPresenter(interactor), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public MainContract.Presenter get() {
        return proxyProvideMainPresenter(module, interactorProvider.get());
    }
}
