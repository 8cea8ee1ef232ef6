/*
 * Fills the dependency fields of a VAApplication instance from five javax.inject Providers that
 * are held from construction. injectMembers asks each provider for a value in a fixed order and
 * passes it to a static setter, which assigns the matching field of VAApplication directly. The
 * setters are public and static, so they can also be called on their own to set a single field.
 * Because the setters write the fields from outside the class, those fields cannot be private in
 * VAApplication.
 */
package com.xiaomi.xiaoailite;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.domain.bluetooth.repo.BluetoothConnectRepo;
import com.xiaomi.xiaoailite.domain.resource.ResourceRepo;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Keeps providers rather than values, so nothing is resolved until injectMembers runs.
 */
public final class VAApplicationMembersInjector implements MembersInjector<VAApplication> {
    /**
     * Whether each get() returns a new or a shared instance depends on the provider passed in, not
     * on this class.
     */
    private final Provider<DispatchingAndroidInjector<Activity>> activityInjector;
    private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector;
    private final Provider<AccountUseCase> accountUseCase;
    private final Provider<BluetoothConnectRepo> bluetoothConnectRepo;
    private final Provider<ResourceRepo> resourceRepo;

    public VAApplicationMembersInjector(Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider, Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, Provider<AccountUseCase> accountUseCaseProvider, Provider<BluetoothConnectRepo> bluetoothConnectRepoProvider, Provider<ResourceRepo> resourceRepoProvider) {
        this.activityInjector = activityInjectorProvider;
        this.fragmentInjector = fragmentInjectorProvider;
        this.accountUseCase = accountUseCaseProvider;
        this.bluetoothConnectRepo = bluetoothConnectRepoProvider;
        this.resourceRepo = resourceRepoProvider;
    }

    /**
     * Static factory that does the same as the constructor and returns the result typed as the
     * MembersInjector interface.
     */
    public static MembersInjector<VAApplication> create(Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider, Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, Provider<AccountUseCase> accountUseCaseProvider, Provider<BluetoothConnectRepo> bluetoothConnectRepoProvider, Provider<ResourceRepo> resourceRepoProvider) {
        return new VAApplicationMembersInjector(activityInjectorProvider, fragmentInjectorProvider, accountUseCaseProvider, bluetoothConnectRepoProvider, resourceRepoProvider);
    }

    public static void injectMActivityInjector(VAApplication value, DispatchingAndroidInjector<Activity> activityInjector) {
        value.activityInjector = activityInjector;
    }

    public static void injectMFragmentInjector(VAApplication value, DispatchingAndroidInjector<Fragment> fragmentInjector) {
        // The activity injector and the fragment injector go to differently named fields; this
        // setter writes supportFragmentInjector.
        value.supportFragmentInjector = fragmentInjector;
    }

    /**
     * The setter and field names keep the spelling accountUserCase, not the spelling of the
     * AccountUseCase type.
     */
    public static void injectMAccountUserCase(VAApplication value, AccountUseCase accountUseCase) {
        value.accountUserCase = accountUseCase;
    }

    public static void injectMBluetoothConnectRepo(VAApplication value, BluetoothConnectRepo bluetoothConnectRepo) {
        value.bluetoothConnectRepo = bluetoothConnectRepo;
    }

    public static void injectMResourceRepo(VAApplication value, ResourceRepo resourceRepo) {
        value.resourceRepo = resourceRepo;
    }

    @Override
    public void injectMembers(VAApplication instance) {
        // Runs in the order activity, fragment, account, bluetooth, resource; if any get() throws,
        // the fields set before it stay set and the later ones stay unset.
        injectMActivityInjector(instance, this.activityInjector.get());
        injectMFragmentInjector(instance, this.fragmentInjector.get());
        injectMAccountUserCase(instance, this.accountUseCase.get());
        injectMBluetoothConnectRepo(instance, this.bluetoothConnectRepo.get());
        injectMResourceRepo(instance, this.resourceRepo.get());
    }
}
