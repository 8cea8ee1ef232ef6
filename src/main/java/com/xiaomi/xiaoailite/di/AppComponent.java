/*
 * Defines the application-wide Dagger graph. It lists the modules whose bindings it combines and
 * requires the VAApplication instance to be bound through its builder before build(). It exposes
 * two member-injection entry points.
 */
package com.xiaomi.xiaoailite.di;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.statistic.event.StatTracker;
import com.xiaomi.xiaoailite.di.domain.DomainModule;
import com.xiaomi.xiaoailite.di.domain.ThreadModule;
import com.xiaomi.xiaoailite.di.qualifier.DomainQualifier;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.support.AndroidSupportInjectionModule;

/**
 * 应用级别的依赖注入
 */
@Component(modules = {
        AndroidSupportInjectionModule.class,
        ThreadModule.class,
        BluetoothModule.class,
        ResourceModule.class,
        DomainModule.class,
        ActivityInjectorsModule.class
})
@DomainQualifier
public interface AppComponent {

    // application(...) must be called before build(); the instance passed becomes a binding that
    // any provider in the graph can request.
    @Component.Builder
    interface AppComponentBuilder {
        @BindsInstance
        AppComponentBuilder application(VAApplication application);

        AppComponent build();
    }

    void inject(VAApplication app);

    void inject(StatTracker tracker);
}
