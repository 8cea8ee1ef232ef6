/*
 * Provides the resource repository by building a new ResourceRepoImpl from the context returned by
 * the static VAApplication.getContext(), not from the application instance bound in the component.
 */
package com.xiaomi.xiaoailite.di;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.data.resource.ResourceRepoImpl;
import com.xiaomi.xiaoailite.di.qualifier.DomainQualifier;
import com.xiaomi.xiaoailite.domain.resource.ResourceRepo;

import dagger.Module;
import dagger.Provides;

@Module
class ResourceModule {
    @DomainQualifier
    @Provides
    static ResourceRepo provideResourceRepo() {
        return new ResourceRepoImpl(VAApplication.getContext());
    }
}
