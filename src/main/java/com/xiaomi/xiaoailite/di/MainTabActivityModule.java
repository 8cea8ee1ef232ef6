/*
 * Registers MainTabActivity's subcomponent builder in Dagger's class-keyed injector map. It
 * declares that subcomponent with PresenterModule as its only module, so each MainTabActivity is
 * injected by a subcomponent seeded with that activity.
 */
package com.xiaomi.xiaoailite.di;

import com.xiaomi.xiaoailite.di.presenter.PresenterModule;
import com.xiaomi.xiaoailite.presenter.main.MainTabActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = MainTabActivityModule.MainTabActivitySubcomponent.class)
public abstract class MainTabActivityModule {
    /**
     * The private constructor prevents instantiation; only the abstract binding and the nested
     * types are used.
     */
    private MainTabActivityModule() {

    }


    /**
     * Binds the builder itself as the AndroidInjector.Factory stored under MainTabActivity's class
     * key.
     */
    @Binds
    @IntoMap
    @ClassKey(MainTabActivity.class)
    abstract AndroidInjector.Factory<?> bindMainTabActivityInjector(MainTabActivitySubcomponent.MainTabActivitySubcomponentBuilder builder);

    @Subcomponent(modules = {
            PresenterModule.class
    })
    public interface MainTabActivitySubcomponent extends AndroidInjector<MainTabActivity> {
        @Subcomponent.Builder
        abstract class MainTabActivitySubcomponentBuilder extends AndroidInjector.Builder<MainTabActivity> {

        }
    }


}
