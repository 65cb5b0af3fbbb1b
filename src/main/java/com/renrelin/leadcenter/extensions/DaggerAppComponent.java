/*
 * Assembles the app's object graph by hand. The static builder takes an ApplicationContextModule
 * and returns the root component, whose constructor fills one provider field per app-wide
 * dependency. Every provider is a SwitchingProvider holding an int id; its get() switches on that
 * id to call the matching factory or constructor, pulling further inputs from sibling provider
 * fields, and DoubleCheck wrapping makes most of them build their object at most once per root.
 * Activities reach view models through ActivityCImpl.getHiltInternalFactoryFactory(), which pairs
 * a key set with a fresh ViewModelCBuilder. All provider fields must be assigned before any get()
 * runs, and each constructor does this before it returns.
 */
package com.renrelin.leadcenter.extensions;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.renrelin.leadcenter.activities.ActiveCallActivity;
import com.renrelin.leadcenter.activities.DetailsActivity;
import com.renrelin.leadcenter.activities.HomeActivity;
import com.renrelin.leadcenter.activities.ListActivity;
import com.renrelin.leadcenter.activities.LoginActivity;
import com.renrelin.leadcenter.activities.MainActivity;
import com.renrelin.leadcenter.activities.TwoFactorActivity;
import com.renrelin.leadcenter.mvvm.ui.viewmodel.HomeViewModel;
import com.renrelin.leadcenter.mvvm.ui.viewmodel.ListViewModel;
import com.renrelin.leadcenter.mvvm.ui.viewmodel.LoginViewModel;
import com.renrelin.leadcenter.mvvm.ui.viewmodel.TwoFactorViewModel;
import com.renrelin.leadcenter.viewmodels.DetailsViewModel;
import com.renrelin.leadcenter.viewmodels.MainViewModel;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import agent.AgentService;
import agent.AgentServiceImpl;
import agent.LoginRepository;
import agent.LoginRepositoryImpl;
import agent.Repository;
import agent.RepositoryImpl;
import agent.TwoFactorRepository;
import agent.TwoFactorRepositoryImpl;
import api.PrivateApiService;
import api.PublicApiService;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import di.AppVersionInfoFactory;
import di.FirebaseMessagingFactory;
import di.NotificationCompatFactory;
import di.NotificationManagerFactory;
import di.PackageManagerFactory;
import di.PackageNameFactory;
import di.PermissionCheckerFactory;
import di.PreferenceStoreFactory;
import di.PrivateApiServiceFactory;
import di.PublicApiServiceFactory;
import di.PushRegistrarFactory;
import di.SessionStoreFactory;
import di.SharedPreferencesFactory;
import di.StringResolverFactory;
import di.UpdatePushNotificationUseCaseFactory;
import mvvmkeys.HomeViewModelKey;
import mvvmkeys.ListViewModelKey;
import mvvmkeys.LoginViewModelKey;
import mvvmkeys.TwoFactorViewModelKey;
import push.notify.AppVersionInfo;
import push.notify.PermissionChecker;
import push.notify.PushRegistrar;
import push.notify.SessionStore;
import push.notify.StringResolver;
import push.notify.UpdatePushNotificationUseCase;
import prefs.PreferenceStore;
import viewmodelkeys.DetailsViewModelKey;
import viewmodelkeys.MainViewModelKey;

/**
 * Component graph for the app, built by hand. AppComponentImpl is the root. Each
 * retainedComponentBuilder() call on it gives an ActivityRetainedComponentImpl, each activity gets
 * an ActivityCImpl, and each ViewModelCBuilder.build() gives a ViewModelCImpl. Child scopes keep
 * references to their parents and read app-level provider fields directly.
 */
public final class DaggerAppComponent {
  /**
   * Each call returns a new, empty Builder, and appModule(...) must be called on it before
   * build().
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Stays null until appModule(...) is called, and build() refuses to go on while it is null.
     */
    private ApplicationContextModule appModule;

    private Builder() {
    }

    public Builder appModule(ApplicationContextModule appModule) {
      // A null module fails here with NullPointerException rather than later inside a factory
      // call.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponentBase build() {
      // Throws IllegalStateException if appModule(...) was never called, so a root component never
      // holds a null module.
      Preconditions.checkBuilderRequirement(appModule, ApplicationContextModule.class);
      // Each build() makes a separate root with its own singleton providers, so two roots share no
      // cached objects.
      return new AppComponentImpl(appModule);
    }
  }

  /**
   * Collects the SavedStateHandle and ViewModelLifecycle for one view model scope. ActivityCImpl
   * creates a new instance each time getHiltInternalFactoryFactory() is called, tied to that
   * activity's retained component.
   */
  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * Both input fields start null and are set through the fluent setters, and build() checks that
     * both were set.
     */
    private SavedStateHandle owner;

    private ViewModelLifecycle holder;

    private ViewModelCBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle owner) {
      // Rejects null at once, so build() only has to catch a setter that was never called.
      this.owner = Preconditions.checkNotNull(owner);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle holder) {
      this.holder = Preconditions.checkNotNull(holder);
      return this;
    }

    @Override
    public ViewModelComponentBase build() {
      // Both setters must have run before build(). A missing one throws IllegalStateException
      // here, with the SavedStateHandle checked first.
      Preconditions.checkBuilderRequirement(owner, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(holder, ViewModelLifecycle.class);
      // Makes a new ViewModelCImpl on each build, so its six view model providers are separate
      // objects for each view model scope.
      return new ViewModelCImpl(appComponentImpl, activityRetainedComponentImpl, owner, holder);
    }
  }

  /**
   * ActivityRetainedComponentImpl.activityComponentBuilder() hands out a new one of these per call.
   */
  private static final class ActivityCBuilder implements ActivityComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * The only input this builder needs. It is checked for null in the setter and required again
     * in build().
     */
    private Activity activity;

    private ActivityCBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityComponentBase build() {
      // Throws IllegalStateException when activity(...) was skipped before build().
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // Each activity gets its own ActivityCImpl, which shares the retained component and the root
      // with every other activity built from the same retained component.
      return new ActivityCImpl(appComponentImpl, activityRetainedComponentImpl, activity);
    }
  }

  /**
   * Needs nothing beyond the root, so build() can be called at once.
   * AppComponentImpl.retainedComponentBuilder() returns a new one of these per call.
   */
  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private ActivityRetainedCBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityRetainedComponentBase build() {
      // Every build() yields a new retained component with its own lazily created
      // ActivityRetainedLifecycle.
      return new ActivityRetainedComponentImpl(appComponentImpl);
    }
  }

  /**
   * Holds one provider per view model and exposes them by class name. The providers read their
   * dependencies from the root's singleton fields.
   */
  private static final class ViewModelCImpl extends ViewModelComponentBase {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * Self-reference passed into each SwitchingProvider alongside the two parent components.
     */
    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * The six provider fields are filled in initializeViewModels() and none is
     * DoubleCheck-wrapped, so every get() on them constructs a new view model.
     */
    private Provider<DetailsViewModel> detailsViewModelProvider;

    private Provider<HomeViewModel> homeViewModelProvider;

    private Provider<ListViewModel> listViewModelProvider;

    private Provider<LoginViewModel> loginViewModelProvider;

    private Provider<MainViewModel> mainViewModelProvider;

    private Provider<TwoFactorViewModel> twoFactorViewModelProvider;

    private ViewModelCImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, SavedStateHandle owner, ViewModelLifecycle holder) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;

      // Runs before the constructor returns, so getHiltViewModelMap() never sees an unassigned
      // provider.
      initializeViewModels(owner, holder);
    }

    @SuppressWarnings("unchecked")
    private void initializeViewModels(final SavedStateHandle owner, final ViewModelLifecycle holder) {
      // The last argument selects the case in SwitchingProvider.get(): 0 builds DetailsViewModel,
      // and so on up to 5 for TwoFactorViewModel. The ids here and the cases there must stay in
      // step.
      this.detailsViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 0);
      this.homeViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 1);
      this.listViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 2);
      this.loginViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 3);
      this.mainViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 4);
      this.twoFactorViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 5);
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // Builds a new six-entry map on each call, keyed by fully qualified class name. The raw
      // Provider casts let a Provider of each concrete view model stand in as a Provider of
      // ViewModel, and a duplicated key would make build() throw IllegalArgumentException.
      return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(6).put("com.renrelin.leadcenter.viewmodels.DetailsViewModel", ((Provider) detailsViewModelProvider)).put("com.renrelin.leadcenter.mvvm.ui.viewmodel.HomeViewModel", ((Provider) homeViewModelProvider)).put("com.renrelin.leadcenter.mvvm.ui.viewmodel.ListViewModel", ((Provider) listViewModelProvider)).put("com.renrelin.leadcenter.mvvm.ui.viewmodel.LoginViewModel", ((Provider) loginViewModelProvider)).put("com.renrelin.leadcenter.viewmodels.MainViewModel", ((Provider) mainViewModelProvider)).put("com.renrelin.leadcenter.mvvm.ui.viewmodel.TwoFactorViewModel", ((Provider) twoFactorViewModelProvider)).build();
    }

    /**
     * One class serves all six view models by dispatching on switchId, instead of one provider
     * class per view model.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Fixed at construction. Values 0 to 5 are handled, and anything else fails in get().
       */
      private final int switchId;

      SwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ViewModelCImpl viewModelCImpl, int switchId) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.switchId = switchId;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // For example, switchId 3 reads the root's loginRepositoryProvider, whose DoubleCheck
        // returns the shared LoginRepositoryImpl, and passes it to a new LoginViewModel.
        switch (switchId) {
          case 0: // com.renrelin.leadcenter.viewmodels.DetailsViewModel 
          // Passes the root's PushRegistrar and SessionStore singletons, read through
          // callRepositoryProvider and leadRepositoryProvider.
          return (T) new DetailsViewModel(appComponentImpl.callRepositoryProvider.get(), appComponentImpl.leadRepositoryProvider.get());

          case 1: // com.renrelin.leadcenter.mvvm.ui.viewmodel.HomeViewModel 
          return (T) new HomeViewModel(appComponentImpl.agentServiceProvider.get());

          case 2: // com.renrelin.leadcenter.mvvm.ui.viewmodel.ListViewModel 
          return (T) new ListViewModel(appComponentImpl.repositoryProvider.get());

          case 3: // com.renrelin.leadcenter.mvvm.ui.viewmodel.LoginViewModel 
          return (T) new LoginViewModel(appComponentImpl.loginRepositoryProvider.get());

          case 4: // com.renrelin.leadcenter.viewmodels.MainViewModel 
          // Receives the same PushRegistrar instance that DetailsViewModel gets.
          return (T) new MainViewModel(appComponentImpl.callRepositoryProvider.get());

          case 5: // com.renrelin.leadcenter.mvvm.ui.viewmodel.TwoFactorViewModel 
          return (T) new TwoFactorViewModel(appComponentImpl.twoFactorRepositoryProvider.get());

          // An id outside 0 to 5 means a provider was created with a number that get() does not
          // handle, and the AssertionError carries that id.
          default: throw new AssertionError(switchId);
        }
      }
    }
  }

  /**
   * Per-activity component. It answers the activity callbacks by injecting fields and supplies the
   * view model factory pieces for its activity.
   */
  private static final class ActivityCImpl extends ActivityComponentBase {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * Self-reference kept alongside the parent references.
     */
    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activity) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call pairs the current key set with a new ViewModelCBuilder bound to this activity's
      // retained component, and the factory uses that builder to create ViewModelCImpl instances.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(appComponentImpl, activityRetainedComponentImpl));
    }

    /**
     * Names the same six view models as ViewModelCImpl.getHiltViewModelMap(), so adding a view
     * model means updating both lists.
     */
    public Set<String> getViewModelKeys() {
      // The trailing empty array fills the varargs slot of ImmutableSet.of, which takes six fixed
      // elements plus an array. The set is rebuilt on each call.
      return ImmutableSet.of(DetailsViewModelKey.provide(), HomeViewModelKey.provide(), ListViewModelKey.provide(), LoginViewModelKey.provide(), MainViewModelKey.provide(), TwoFactorViewModelKey.provide(), new String[0]);
    }

    @Override
    public void onActiveCall(ActiveCallActivity activity) {
    }

    @Override
    public void onDetails(DetailsActivity activity) {
      // Details, Home, List and the call bar activity all receive the same app-wide
      // SharedPreferences through SharedPreferencesInjector.
      injectDetailsActivity(activity);
    }

    @Override
    public void onHome(HomeActivity activity) {
      injectHomeActivity(activity);
    }

    @Override
    public void onList(ListActivity activity) {
      injectListActivity(activity);
    }

    @Override
    public void onLogin(LoginActivity activity) {
    }

    @Override
    public void onMain(MainActivity activity) {
    }

    @Override
    public void onTwoFactor(TwoFactorActivity activity) {
    }

    @Override
    public void onCallBarAttached(ActiveCallBarActivity activity) {
      // Reached from HiltThemeActivity.inject(), which casts the component to
      // ActiveCallBarCallback.
      injectActiveCallBarActivity(activity);
    }

    /**
     * Each inject method reads sharedPreferencesProvider, a DoubleCheck provider, so the first
     * call creates the SharedPreferences and later calls reuse it. The returned instance is the
     * argument itself.
     */
    private DetailsActivity injectDetailsActivity(DetailsActivity instance) {
      SharedPreferencesInjector.injectPreferences(instance, appComponentImpl.sharedPreferencesProvider.get());
      return instance;
    }

    private HomeActivity injectHomeActivity(HomeActivity instance) {
      SharedPreferencesInjector.injectPreferences(instance, appComponentImpl.sharedPreferencesProvider.get());
      return instance;
    }

    private ListActivity injectListActivity(ListActivity instance) {
      SharedPreferencesInjector.injectPreferences(instance, appComponentImpl.sharedPreferencesProvider.get());
      return instance;
    }

    private ActiveCallBarActivity injectActiveCallBarActivity(ActiveCallBarActivity instance) {
      SharedPreferencesInjector.injectPreferences(instance, appComponentImpl.sharedPreferencesProvider.get());
      return instance;
    }
  }

  /**
   * activityComponentBuilder() makes a new ActivityCBuilder per call, while
   * getActivityRetainedLifecycle() always reads through the single provider field.
   */
  private static final class ActivityRetainedComponentImpl extends ActivityRetainedComponentBase {
    private final AppComponentImpl appComponentImpl;

    /**
     * Self-reference handed to each ActivityCBuilder, so the activities built from it share this
     * retained scope.
     */
    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    /**
     * Wrapped in DoubleCheck, so one ActivityRetainedLifecycle is created on the first get() and
     * returned for the life of this component.
     */
    private Provider<ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

    private ActivityRetainedComponentImpl(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;

      // Must run in the constructor so that getActivityRetainedLifecycle() never reads a null
      // field.
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, 0));
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return activityRetainedLifecycleProvider.get();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(appComponentImpl, activityRetainedComponentImpl);
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      /**
       * Only 0 is handled, and any other id throws AssertionError.
       */
      private final int switchId;

      SwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int switchId) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.switchId = switchId;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (switchId) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // Delegates to Hilt's lifecycle module factory, and the DoubleCheck around this provider
          // makes it run at most once per retained component.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(switchId);
        }
      }
    }
  }

  /**
   * Root component. It owns the ApplicationContextModule and every app-wide provider that the
   * child components read directly.
   */
  private static final class AppComponentImpl extends AppComponentBase {
    /**
     * Kept so SwitchingProvider can derive a Context on each get(). It is set once in the
     * constructor and never replaced.
     */
    private final ApplicationContextModule appModule;

    private final AppComponentImpl appComponentImpl = this;

    /**
     * Nineteen of the 23 provider fields hold DoubleCheck wrappers and are read by providers at
     * every level, while the four Impl fields hold bare SwitchingProviders.
     */
    private Provider<SharedPreferences> sharedPreferencesProvider;

    private Provider<NotificationManager> notificationManagerProvider;

    private Provider<FirebaseMessaging> firebaseMessagingProvider;

    /**
     * Holds the PreferenceStore built in case 4 from the shared SharedPreferences.
     */
    private Provider<PreferenceStore> callChannelProvider;

    /**
     * Holds the PushRegistrar from case 1, which DetailsViewModel, MainViewModel and several
     * app-level objects share.
     */
    private Provider<PushRegistrar> callRepositoryProvider;

    /**
     * Holds the SessionStore from case 5, also built from the shared SharedPreferences.
     */
    private Provider<SessionStore> leadRepositoryProvider;

    private Provider<PublicApiService> publicApiServiceProvider;

    private Provider<PrivateApiService> privateApiServiceProvider;

    private Provider<PackageManager> packageManagerProvider;

    /**
     * A plain String binding produced in case 11 from the application Context and fed to
     * AppVersionInfo in case 9.
     */
    private Provider<String> packageNameProvider;

    private Provider<AppVersionInfo> appVersionInfoProvider;

    private Provider<StringResolver> stringResolverProvider;

    private Provider<PermissionChecker> permissionCheckerProvider;

    private Provider<NotificationManagerCompat> notificationCompatProvider;

    private Provider<UpdatePushNotificationUseCase> updatePushNotificationUseCaseProvider;

    private Provider<AgentServiceImpl> agentServiceImplProvider;

    private Provider<AgentService> agentServiceProvider;

    private Provider<RepositoryImpl> repositoryImplProvider;

    private Provider<Repository> repositoryProvider;

    private Provider<LoginRepositoryImpl> loginRepositoryImplProvider;

    private Provider<LoginRepository> loginRepositoryProvider;

    private Provider<TwoFactorRepositoryImpl> twoFactorRepositoryImplProvider;

    private Provider<TwoFactorRepository> twoFactorRepositoryProvider;

    private AppComponentImpl(ApplicationContextModule appModule) {
      this.appModule = appModule;

      // Assigns every provider before the constructor returns. Because get() resolves dependencies
      // only when it is called, the assignment order below need not follow the dependency order.
      initialize(appModule);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule appModule) {
      // Ids are not in field order: 1, 9 and 14 appear after higher ids, so check each field
      // against its case in SwitchingProvider.get() rather than by position.
      this.sharedPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<SharedPreferences>(appComponentImpl, 0));
      this.notificationManagerProvider = DoubleCheck.provider(new SwitchingProvider<NotificationManager>(appComponentImpl, 2));
      this.firebaseMessagingProvider = DoubleCheck.provider(new SwitchingProvider<FirebaseMessaging>(appComponentImpl, 3));
      this.callChannelProvider = DoubleCheck.provider(new SwitchingProvider<PreferenceStore>(appComponentImpl, 4));
      this.callRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PushRegistrar>(appComponentImpl, 1));
      this.leadRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SessionStore>(appComponentImpl, 5));
      this.publicApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<PublicApiService>(appComponentImpl, 7));
      this.privateApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<PrivateApiService>(appComponentImpl, 8));
      this.packageManagerProvider = DoubleCheck.provider(new SwitchingProvider<PackageManager>(appComponentImpl, 10));
      this.packageNameProvider = DoubleCheck.provider(new SwitchingProvider<String>(appComponentImpl, 11));
      this.appVersionInfoProvider = DoubleCheck.provider(new SwitchingProvider<AppVersionInfo>(appComponentImpl, 9));
      this.stringResolverProvider = DoubleCheck.provider(new SwitchingProvider<StringResolver>(appComponentImpl, 12));
      this.permissionCheckerProvider = DoubleCheck.provider(new SwitchingProvider<PermissionChecker>(appComponentImpl, 13));
      this.notificationCompatProvider = DoubleCheck.provider(new SwitchingProvider<NotificationManagerCompat>(appComponentImpl, 15));
      // Case 14 needs the PreferenceStore, NotificationManager and NotificationManagerCompat
      // singletons, all of which are assigned above.
      this.updatePushNotificationUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<UpdatePushNotificationUseCase>(appComponentImpl, 14));
      // Each Impl provider stays bare and is then passed through DoubleCheck.provider. Other code
      // reads only the wrapped interface field, never the Impl field.
      this.agentServiceImplProvider = new SwitchingProvider<AgentServiceImpl>(appComponentImpl, 6);
      // The raw Provider cast lets the Provider of AgentServiceImpl serve as a Provider of
      // AgentService. DoubleCheck then caches the single instance that HomeViewModel and any other
      // reader share.
      this.agentServiceProvider = DoubleCheck.provider((Provider) agentServiceImplProvider);
      this.repositoryImplProvider = new SwitchingProvider<RepositoryImpl>(appComponentImpl, 16);
      this.repositoryProvider = DoubleCheck.provider((Provider) repositoryImplProvider);
      this.loginRepositoryImplProvider = new SwitchingProvider<LoginRepositoryImpl>(appComponentImpl, 17);
      this.loginRepositoryProvider = DoubleCheck.provider((Provider) loginRepositoryImplProvider);
      this.twoFactorRepositoryImplProvider = new SwitchingProvider<TwoFactorRepositoryImpl>(appComponentImpl, 18);
      this.twoFactorRepositoryProvider = DoubleCheck.provider((Provider) twoFactorRepositoryImplProvider);
    }

    @Override
    public void inject(LCApp app) {
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Returns a new retained builder per call, while the root itself is shared by every retained
      // component it creates.
      return new ActivityRetainedCBuilder(appComponentImpl);
    }

    /**
     * Resolves all 19 app-wide ids. Each case pulls its inputs from the root's provider fields, so
     * a chain of get() calls builds dependencies on demand.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      /**
       * Valid ids are 0 to 18.
       */
      private final int switchId;

      SwitchingProvider(AppComponentImpl appComponentImpl, int switchId) {
        this.appComponentImpl = appComponentImpl;
        this.switchId = switchId;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Example: the first agentServiceProvider.get() reaches case 6. Its
        // appVersionInfoProvider.get() reaches case 9, which in turn triggers case 10 for the
        // PackageManager and case 11 for the package name, and each result is cached after its
        // first get().
        switch (switchId) {
          case 0: // android.content.SharedPreferences 
          // ApplicationContextModule_ProvideContextFactory.provideContext(appModule) is the
          // module-derived argument for cases 0, 2, 10, 11, 12, 13 and 15.
          return (T) SharedPreferencesFactory.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 1: // push.notify.PushRegistrar 
          // The first PushRegistrar get() forces creation of the NotificationManager (2),
          // FirebaseMessaging (3) and PreferenceStore (4), and the PreferenceStore in turn creates
          // the SharedPreferences (0).
          return (T) PushRegistrarFactory.provide(appComponentImpl.notificationManagerProvider.get(), appComponentImpl.firebaseMessagingProvider.get(), appComponentImpl.callChannelProvider.get());

          case 2: // android.app.NotificationManager 
          return (T) NotificationManagerFactory.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 3: // com.google.firebase.messaging.FirebaseMessaging 
          // Needs no module or dependency input.
          return (T) FirebaseMessagingFactory.provide();

          case 4: // prefs.PreferenceStore 
          // Cases 4 and 5 share the one SharedPreferences instance from case 0.
          return (T) PreferenceStoreFactory.provide(appComponentImpl.sharedPreferencesProvider.get());

          case 5: // push.notify.SessionStore 
          return (T) SessionStoreFactory.provide(appComponentImpl.sharedPreferencesProvider.get());

          case 6: // agent.AgentServiceImpl 
          // Builds AgentServiceImpl from eight app-level singletons. The result is cached by the
          // DoubleCheck in agentServiceProvider, not by this bare provider.
          return (T) new AgentServiceImpl(appComponentImpl.publicApiServiceProvider.get(), appComponentImpl.privateApiServiceProvider.get(), appComponentImpl.leadRepositoryProvider.get(), appComponentImpl.appVersionInfoProvider.get(), appComponentImpl.stringResolverProvider.get(), appComponentImpl.callRepositoryProvider.get(), appComponentImpl.permissionCheckerProvider.get(), appComponentImpl.updatePushNotificationUseCaseProvider.get());

          case 7: // api.PublicApiService 
          // Cases 7 and 8 take no inputs, and each runs once per root because of DoubleCheck.
          return (T) PublicApiServiceFactory.provide();

          case 8: // api.PrivateApiService 
          return (T) PrivateApiServiceFactory.provide();

          case 9: // push.notify.AppVersionInfo 
          return (T) AppVersionInfoFactory.provide(appComponentImpl.packageManagerProvider.get(), appComponentImpl.packageNameProvider.get());

          case 10: // android.content.pm.PackageManager 
          return (T) PackageManagerFactory.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 11: // java.lang.String 
          return (T) PackageNameFactory.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 12: // push.notify.StringResolver 
          return (T) StringResolverFactory.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 13: // push.notify.PermissionChecker 
          return (T) PermissionCheckerFactory.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 14: // push.notify.UpdatePushNotificationUseCase 
          // Shares the NotificationManager and PreferenceStore instances that PushRegistrar also
          // uses in case 1.
          return (T) UpdatePushNotificationUseCaseFactory.provide(appComponentImpl.callChannelProvider.get(), appComponentImpl.notificationManagerProvider.get(), appComponentImpl.notificationCompatProvider.get());

          case 15: // androidx.core.app.NotificationManagerCompat 
          return (T) NotificationCompatFactory.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 16: // agent.RepositoryImpl 
          // Cases 16 to 18 are reached only through their DoubleCheck-wrapped interface providers,
          // so each repository is built once per root.
          return (T) new RepositoryImpl(appComponentImpl.privateApiServiceProvider.get(), appComponentImpl.publicApiServiceProvider.get(), appComponentImpl.leadRepositoryProvider.get());

          case 17: // agent.LoginRepositoryImpl 
          // Uses the same SessionStore, PushRegistrar, AppVersionInfo and StringResolver instances
          // that AgentServiceImpl receives.
          return (T) new LoginRepositoryImpl(appComponentImpl.publicApiServiceProvider.get(), appComponentImpl.leadRepositoryProvider.get(), appComponentImpl.callRepositoryProvider.get(), appComponentImpl.appVersionInfoProvider.get(), appComponentImpl.stringResolverProvider.get());

          case 18: // agent.TwoFactorRepositoryImpl 
          return (T) new TwoFactorRepositoryImpl(appComponentImpl.publicApiServiceProvider.get());

          // Reached only if a field was built with an id that this switch does not handle.
          default: throw new AssertionError(switchId);
        }
      }
    }
  }
}
