/*
 * Implements AppComponent by wiring providers together. initialize() creates builder providers for
 * the three activity subcomponents and DoubleCheck-cached providers for the account, Bluetooth and
 * resource bindings; injectApplication then fills VAApplication's fields from them. The activity
 * subcomponents are inner classes that read the outer instance's cached providers, so the account
 * use case and repositories are shared across screens. Presenters and the download and Bluetooth
 * use cases are built fresh at each injection. A component is only obtainable through builder(),
 * which requires the application instance.
 */
package com.xiaomi.xiaoailite.di;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.google.common.collect.ImmutableMap;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.VAApplicationMembersInjector;
import com.xiaomi.xiaoailite.application.statistic.event.StatTracker;
import com.xiaomi.xiaoailite.di.MainTabActivityModule.MainTabActivitySubcomponent;
import com.xiaomi.xiaoailite.di.PersonalInfoActivityModule.PersonalInfoActivitySubcomponent;
import com.xiaomi.xiaoailite.di.RecordActivityModule.RecordActivitySubcomponent;
import com.xiaomi.xiaoailite.di.info.PersonalInfoModule;
import com.xiaomi.xiaoailite.di.info.PersonalInfoPresenterFactory;
import com.xiaomi.xiaoailite.di.presenter.H5PresenterFactory;
import com.xiaomi.xiaoailite.di.presenter.MainPresenterFactory;
import com.xiaomi.xiaoailite.di.presenter.PresenterModule;
import com.xiaomi.xiaoailite.di.presenter.TopTitlePresenterFactory;
import com.xiaomi.xiaoailite.di.domain.AccountCacheFactory;
import com.xiaomi.xiaoailite.di.domain.AccountRepositoryFactory;
import com.xiaomi.xiaoailite.di.domain.AccountUseCaseFactory;
import com.xiaomi.xiaoailite.di.domain.DownloadUseCaseFactory;
import com.xiaomi.xiaoailite.di.domain.PostExecutionThreadFactory;
import com.xiaomi.xiaoailite.di.domain.ThreadExecutorFactory;
import com.xiaomi.xiaoailite.domain.account.repository.AccountService;
import com.xiaomi.xiaoailite.domain.account.repository.AccountStorage;
import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.domain.bluetooth.GetBluetoothInfoUserCase;
import com.xiaomi.xiaoailite.domain.bluetooth.repo.BluetoothConnectRepo;
import com.xiaomi.xiaoailite.domain.bluetooth.repo.BluetoothVoltageRepo;
import com.xiaomi.xiaoailite.domain.download.DownloadUseCase;
import com.xiaomi.xiaoailite.domain.resource.ResourceRepo;
import com.xiaomi.xiaoailite.presenter.info.PersonalInfoActivity;
import com.xiaomi.xiaoailite.presenter.info.PersonalInfoActivity_MembersInjector;
import com.xiaomi.xiaoailite.presenter.info.PersonalInfoPresenter;
import com.xiaomi.xiaoailite.presenter.main.MainContract;
import com.xiaomi.xiaoailite.presenter.main.MainTabActivity;
import com.xiaomi.xiaoailite.presenter.main.MainTabActivityMembersInjector;
import com.xiaomi.xiaoailite.presenter.main.h5.H5Contract;
import com.xiaomi.xiaoailite.presenter.main.title.TopTitleContract;
import com.xiaomi.xiaoailite.presenter.trainingplan.RecordActivity;
import com.xiaomi.xiaoailite.presenter.trainingplan.RecordActivity_MembersInjector;
import com.xiaomi.xiaoailite.presenter.trainingplan.RecordPresenter;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Each get() returns a new subcomponent builder; together with the two fields below, these are
   * the values of the class-keyed injector map.
   */
  private Provider<MainTabActivitySubcomponent.MainTabActivitySubcomponentBuilder> mainTabBuilderProvider;

  private Provider<PersonalInfoActivitySubcomponent.PersonalInfoActivitySubcomponentBuilder> personalInfoBuilderProvider;

  private Provider<RecordActivitySubcomponent.RecordActivitySubcomponentBuilder> recordBuilderProvider;

  /**
   * Wrapped in DoubleCheck: the first get() creates the instance, and every later call on this
   * component returns that same object.
   */
  private Provider<AccountService> accountRepoProvider;

  private Provider<AccountStorage> accountDataRepoProvider;

  /**
   * Built from the two account providers above, so it must be assigned after them in initialize().
   */
  private Provider<AccountUseCase> accountUserCaseProvider;

  /**
   * Cached like the account providers and shared by injectApplication and every
   * bluetoothUserCase() call, so the application and the presenters see one connect repo.
   */
  private Provider<BluetoothConnectRepo> bluetoothConnectRepoProvider;

  private Provider<ResourceRepo> resourceRepoProvider;

  /**
   * Cached; read only by bluetoothUserCase(), so every Bluetooth use case built by this component
   * shares one voltage repo.
   */
  private Provider<BluetoothVoltageRepo> bluetoothVoltageRepoProvider;

  /**
   * Private so that builder() stays the only way to create a component; all providers are assigned
   * before the constructor returns.
   */
  private DaggerAppComponent(VAApplication applicationParam) {

    initialize(applicationParam);

  }

  /**
   * Builds a new immutable map on each call, keyed by activity class. Dispatch looks up an
   * activity's class here to reach the provider of its subcomponent builder. The raw Provider
   * casts bridge the specific builder types to the map's wildcard factory type.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> activityInjectors() {
    return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>of(MainTabActivity.class, (Provider) mainTabBuilderProvider, PersonalInfoActivity.class, (Provider) personalInfoBuilderProvider, RecordActivity.class, (Provider) recordBuilderProvider);
  }

  /**
   * Assignment order matters: accountUserCaseProvider receives accountRepoProvider and
   * accountDataRepoProvider as arguments, so it must come after them, or it would capture null.
   * The anonymous builder providers capture this outer instance, which lets the subcomponents
   * reach its cached providers.
   */
  private void initialize(final VAApplication applicationParam) {

    this.mainTabBuilderProvider = new Provider<MainTabActivitySubcomponent.MainTabActivitySubcomponentBuilder>() {

      @Override
      public MainTabActivitySubcomponent.MainTabActivitySubcomponentBuilder get() {
        return new MainTabActivitySubcomponentBuilderImpl();
      }

    }
    ;

    this.personalInfoBuilderProvider = new Provider<PersonalInfoActivitySubcomponent.PersonalInfoActivitySubcomponentBuilder>() {

      @Override
      public PersonalInfoActivitySubcomponent.PersonalInfoActivitySubcomponentBuilder get() {
        return new PersonalInfoActivitySubcomponentBuilderImpl();
      }

    }
    ;

    this.recordBuilderProvider = new Provider<RecordActivitySubcomponent.RecordActivitySubcomponentBuilder>() {

      @Override
      public RecordActivitySubcomponent.RecordActivitySubcomponentBuilder get() {
        return new RecordActivitySubcomponentBuilderImpl();
      }

    }
    ;

    this.accountRepoProvider = DoubleCheck.provider((Provider) AccountRepositoryFactory.create());

    this.accountDataRepoProvider =
        DoubleCheck.provider((Provider) AccountCacheFactory.create());

    // The executor and post-thread factories are passed unwrapped, so whether they cache depends
    // on those factories; both account providers are the cached ones above.
    this.accountUserCaseProvider =
        DoubleCheck.provider((Provider) AccountUseCaseFactory.create(ThreadExecutorFactory.create(), PostExecutionThreadFactory.create(), (Provider) accountRepoProvider, (Provider) accountDataRepoProvider));

    this.bluetoothConnectRepoProvider =
        DoubleCheck.provider((Provider) BluetoothConnectRepoFactory.create());

    this.resourceRepoProvider =
        DoubleCheck.provider((Provider) ResourceRepoFactory.create());

    this.bluetoothVoltageRepoProvider =
        DoubleCheck.provider((Provider) BluetoothVoltageRepoFactory.create());

  }

  /**
   * Injects the activity and fragment dispatchers first, then the cached account use case, connect
   * repo and resource repo. Because those providers cache, VAApplication holds the same instances
   * that the activity presenters later receive.
   */
  private VAApplication injectApplication(VAApplication instance) {
    VAApplicationMembersInjector.injectMActivityInjector(instance, activityInjector());
    VAApplicationMembersInjector.injectMFragmentInjector(instance, fragmentInjector());
    VAApplicationMembersInjector.injectMAccountUserCase(instance, accountUserCaseProvider.get());
    VAApplicationMembersInjector.injectMBluetoothConnectRepo(instance, bluetoothConnectRepoProvider.get());
    VAApplicationMembersInjector.injectMResourceRepo(instance, resourceRepoProvider.get());
    return instance;
  }

  /**
   * Creates a new dispatcher on each call, from the activity-class map and an empty second map.
   */
  private DispatchingAndroidInjector<Activity> activityInjector() {
    return DispatchingAndroidInjector_Factory.<Activity>newDispatchingAndroidInjector((Map) activityInjectors(), (Map) ImmutableMap.of());
  }

  private DispatchingAndroidInjector<Fragment> fragmentInjector() {
    return DispatchingAndroidInjector_Factory.<Fragment>newDispatchingAndroidInjector((Map) activityInjectors(), (Map) ImmutableMap.of());
  }

  /**
   * Builds a new GetBluetoothInfoUserCase on each call from a freshly provided executor and post
   * thread plus the cached voltage and connect repos. Both the H5 and the personal info presenters
   * call it, so each injection gets its own use case over shared repositories.
   */
  private GetBluetoothInfoUserCase bluetoothUserCase() {
    return BluetoothUserCaseFactory.proxyProvideGetBluetoothUserCase(ThreadExecutorFactory.proxyProvideThreadExecutor(), PostExecutionThreadFactory.proxyProvidePostExecutionThread(), bluetoothVoltageRepoProvider.get(), bluetoothConnectRepoProvider.get());
  }

  /**
   * Call application(...) and then build() on the returned builder.
   */
  public static AppComponent.AppComponentBuilder builder() {
    return new Builder();
  }

  /**
   * The application passed in is filled in place, and its return value is discarded.
   */
  @Override
  public void inject(VAApplication app) {
    injectApplication(app);
  }

  @Override
  public void inject(StatTracker tracker) {
  }

  /**
   * application(null) fails at once in checkNotNull; build() without a prior application(...) call
   * fails in checkBuilderRequirement, which names VAApplication.
   */
  private static final class Builder implements AppComponent.AppComponentBuilder {
    private VAApplication application;

    @Override
    public Builder application(VAApplication application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(application, VAApplication.class);
      return new DaggerAppComponent(application);
    }
  }

  /**
   * A new builder is created per injection by mainTabBuilderProvider. seedInstance must run before
   * build(). The module field is only assigned inside build(), so each build() creates a new
   * PresenterModule.
   */
  private final class MainTabActivitySubcomponentBuilderImpl extends MainTabActivitySubcomponent.MainTabActivitySubcomponentBuilder {
    private PresenterModule module;

    private MainTabActivity activity;

    @Override
    public MainTabActivitySubcomponent build() {
      if (module == null) {
        this.module = new PresenterModule();
      }
      Preconditions.checkBuilderRequirement(activity, MainTabActivity.class);
      return new MainTabActivitySubcomponentImpl(module, activity);
    }

    @Override
    public void seedInstance(MainTabActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Holds one PresenterModule, so all three presenter methods of a single injection use the same
   * module instance.
   */
  private final class MainTabActivitySubcomponentImpl implements MainTabActivitySubcomponent {
    private final PresenterModule module;

    private MainTabActivitySubcomponentImpl(PresenterModule moduleParam,
        MainTabActivity activityParam) {
      this.module = moduleParam;

    }

    @Override
    public void inject(MainTabActivity activity) {
      injectMainTabActivity(activity);
    }

    /**
     * Returns a new presenter on each call, given the module and the component-wide cached
     * resource repo.
     */
    private MainContract.Presenter mainPresenter() {
      return MainPresenterFactory.proxyProvideMainPresenter(module, (ResourceRepo) resourceRepoProvider.get());
    }

    /**
     * Returns a new presenter built on the shared, cached account use case.
     */
    private TopTitleContract.Presenter topTitlePresenter() {
      return TopTitlePresenterFactory.proxyProvideTopTitlePresenter(module, (AccountUseCase) accountUserCaseProvider.get());
    }

    /**
     * Combines the shared account use case with a fresh Bluetooth use case from the outer
     * bluetoothUserCase().
     */
    private H5Contract.Presenter h5Presenter() {
      return H5PresenterFactory.proxyProvideH5Presenter(module, (AccountUseCase) accountUserCaseProvider.get(), bluetoothUserCase());
    }

    /**
     * Fills three fields in a fixed order; each presenter is created at the moment it is injected,
     * so repeated injection replaces them with new objects.
     */
    private MainTabActivity injectMainTabActivity(MainTabActivity instance) {
      MainTabActivityMembersInjector.injectMMainPresenter(instance, mainPresenter());
      MainTabActivityMembersInjector.injectMTopTitlePresenter(instance, topTitlePresenter());
      MainTabActivityMembersInjector.injectMH5Presenter(instance, h5Presenter());
      return instance;
    }
  }

  /**
   * Same pattern as the main-tab builder: the activity must be seeded before build(), and each
   * build() creates a new PersonalInfoModule, since nothing else assigns the module.
   */
  private final class PersonalInfoActivitySubcomponentBuilderImpl extends PersonalInfoActivitySubcomponent.PersonalInfoActivitySubcomponentBuilder {
    private PersonalInfoModule module;

    private PersonalInfoActivity activity;

    @Override
    public PersonalInfoActivitySubcomponent build() {
      if (module == null) {
        this.module = new PersonalInfoModule();
      }
      Preconditions.checkBuilderRequirement(activity, PersonalInfoActivity.class);
      return new PersonalInfoActivitySubcomponentImpl(module, activity);
    }

    @Override
    public void seedInstance(PersonalInfoActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  private final class PersonalInfoActivitySubcomponentImpl implements PersonalInfoActivitySubcomponent {
    private final PersonalInfoModule module;

    private PersonalInfoActivitySubcomponentImpl(PersonalInfoModule moduleParam,
        PersonalInfoActivity activityParam) {
      this.module = moduleParam;

    }

    @Override
    public void inject(PersonalInfoActivity activity) {
      injectPersonalInfoActivity(activity);
    }

    /**
     * Returns a new DownloadUseCase on each call from a freshly provided executor and post thread;
     * no cached provider stands behind it.
     */
    private DownloadUseCase downloadUserCase() {
      return DownloadUseCaseFactory.proxyProvideDownloadUserCase(ThreadExecutorFactory.proxyProvideThreadExecutor(), PostExecutionThreadFactory.proxyProvidePostExecutionThread());
    }

    /**
     * Gathers five inputs: the module, the shared account use case, a new download use case, the
     * shared resource repo and a new Bluetooth use case.
     */
    private PersonalInfoPresenter personalInfoPresenter() {
      return PersonalInfoPresenterFactory.proxyProvidePresenter(module, (AccountUseCase) accountUserCaseProvider.get(), downloadUserCase(), (ResourceRepo) resourceRepoProvider.get(), bluetoothUserCase());
    }

    private PersonalInfoActivity injectPersonalInfoActivity(PersonalInfoActivity instance) {
      PersonalInfoActivity_MembersInjector.injectMPersonalInfoPresenter(instance, personalInfoPresenter());
      return instance;
    }
  }

  /**
   * Unlike the other two builders, it holds no module, because its presenter is built directly
   * from the seeded activity.
   */
  private final class RecordActivitySubcomponentBuilderImpl extends RecordActivitySubcomponent.RecordActivitySubcomponentBuilder {
    private RecordActivity activity;

    @Override
    public RecordActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(activity, RecordActivity.class);
      return new RecordActivitySubcomponentImpl(activity);
    }

    @Override
    public void seedInstance(RecordActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * recordPresenter always uses the activity seeded through the builder; the parameter of inject
   * only names the object whose field is set.
   */
  private final class RecordActivitySubcomponentImpl implements RecordActivitySubcomponent {
    private final RecordActivity activity;

    private RecordActivitySubcomponentImpl(RecordActivity activityParam) {
      this.activity = activityParam;

    }

    @Override
    public void inject(RecordActivity activity) {
      injectRecordActivity(activity);
    }

    /**
     * Creates the presenter with new instead of through a module method, so no null check applies
     * here.
     */
    private RecordPresenter recordPresenter() {
      return new RecordPresenter(activity);
    }

    private RecordActivity injectRecordActivity(RecordActivity instance) {
      RecordActivity_MembersInjector.injectMRecordPresenter(instance, recordPresenter());
      return instance;
    }
  }
}
