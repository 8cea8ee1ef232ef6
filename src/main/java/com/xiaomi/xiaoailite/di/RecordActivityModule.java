/*
 * Registers RecordActivity's subcomponent builder under its class key in Dagger's injector map. It
 * declares that subcomponent with a module that shares this class's simple name but lives in the
 * trainingplan package, which is why that module is written fully qualified.
 */
package com.xiaomi.xiaoailite.di;

import com.xiaomi.xiaoailite.presenter.trainingplan.RecordActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = RecordActivityModule.RecordActivitySubcomponent.class)
public abstract class RecordActivityModule {
    private RecordActivityModule() {

    }


    /**
     * Stores the builder as RecordActivity's AndroidInjector.Factory in the class-keyed map.
     */
    @Binds
    @IntoMap
    @ClassKey(RecordActivity.class)
    abstract AndroidInjector.Factory<?> bindRecordActivityInjector(RecordActivitySubcomponent.RecordActivitySubcomponentBuilder builder);

    /**
     * The fully qualified name picks the trainingplan module, not this enclosing class.
     */
    @Subcomponent(modules = {
            com.xiaomi.xiaoailite.di.trainingplan.RecordActivityModule.class
    })
    public interface RecordActivitySubcomponent extends AndroidInjector<RecordActivity> {
        @Subcomponent.Builder
        abstract class RecordActivitySubcomponentBuilder extends AndroidInjector.Builder<RecordActivity> {

        }
    }


}
