/*
 * Registers PersonalInfoActivity's subcomponent builder under its class key in Dagger's injector
 * map. It declares the subcomponent with two modules, PersonalInfoModule and
 * PersonalInfoBindingModule, so each such activity is injected by a subcomponent seeded with that
 * activity.
 */
package com.xiaomi.xiaoailite.di;

import com.xiaomi.xiaoailite.di.info.PersonalInfoBindingModule;
import com.xiaomi.xiaoailite.di.info.PersonalInfoModule;
import com.xiaomi.xiaoailite.presenter.info.PersonalInfoActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = PersonalInfoActivityModule.PersonalInfoActivitySubcomponent.class)
public abstract class PersonalInfoActivityModule {
    /**
     * The private constructor blocks instantiation; Dagger only reads the abstract binding and the
     * nested subcomponent declaration.
     */
    private PersonalInfoActivityModule() {

    }


    /**
     * The builder doubles as the AndroidInjector.Factory that dispatch finds under
     * PersonalInfoActivity's class key.
     */
    @Binds
    @IntoMap
    @ClassKey(PersonalInfoActivity.class)
    abstract AndroidInjector.Factory<?> bindPersonalInfoActivityInjector(PersonalInfoActivitySubcomponent.PersonalInfoActivitySubcomponentBuilder builder);

    @Subcomponent(modules = {
            PersonalInfoModule.class,
            PersonalInfoBindingModule.class
    })
    public interface PersonalInfoActivitySubcomponent extends AndroidInjector<PersonalInfoActivity> {
        @Subcomponent.Builder
        abstract class PersonalInfoActivitySubcomponentBuilder extends AndroidInjector.Builder<PersonalInfoActivity> {

        }
    }


}
