package com.renrelin.leadcenter.extensions;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.k0_2;
import androidx.lifecycle.d0_2;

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

import java.util.Map;
import java.util.Set;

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
 * Component graph for the app, built by hand. AppComponentImpl is the root. Each b() call on it
 * gives an ActivityRetainedComponentImpl, each activity gets an ActivityCImpl, and each
 * ViewModelCBuilder.build() gives a ViewModelCImpl. Child scopes keep references to their parents
 * and read app-level provider fields directly.
 */
public final class DaggerAppComponent {
  public static Builder builder() {
    return new Builder();
  }

  /**
   * appModule is the only input. HiltApplicationBase passes one made from the Application
   * instance.
   */
  public static final class Builder {
    private ng.a_2 appModule;

    private Builder() {
    }

    public Builder appModule(ng.a_2 appModule) {
      this.appModule = qg.b_2.b(appModule);
      return this;
    }

    /**
     * Each call returns a new AppComponentImpl with its own set of provider fields.
     */
    public AppComponentBase build() {
      qg.b_2.a(appModule, ng.a_2.class);
      return new AppComponentImpl(appModule);
    }
  }

  /**
   * Gathers the two inputs for a ViewModelCImpl; build() passes both straight through.
   */
  private static final class ViewModelCBuilder implements lg.c_2 {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private d0_2 owner;

    private ig.c_2 holder;

    private ViewModelCBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ViewModelCBuilder b(d0_2 owner) {
      this.owner = qg.b_2.b(owner);
      return this;
    }

    @Override
    public ViewModelCBuilder a(ig.c_2 holder) {
      this.holder = qg.b_2.b(holder);
      return this;
    }

    @Override
    public ViewModelComponentBase build() {
      qg.b_2.a(owner, d0_2.class);
      qg.b_2.a(holder, ig.c_2.class);
      return new ViewModelCImpl(appComponentImpl, activityRetainedComponentImpl, owner, holder);
    }
  }

  /**
   * ActivityRetainedComponentImpl.b() hands out a new one of these per call.
   */
  private static final class ActivityCBuilder implements lg.a_2 {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private Activity activity;

    private ActivityCBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityCBuilder a(Activity activity) {
      this.activity = qg.b_2.b(activity);
      return this;
    }

    @Override
    public ActivityComponentBase build() {
      qg.b_2.a(activity, Activity.class);
      return new ActivityCImpl(appComponentImpl, activityRetainedComponentImpl, activity);
    }
  }

  private static final class ActivityRetainedCBuilder implements lg.b_2 {
    private final AppComponentImpl appComponentImpl;

    private ActivityRetainedCBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityRetainedComponentBase build() {
      return new ActivityRetainedComponentImpl(appComponentImpl);
    }
  }

  /**
   * Every SwitchingProvider here calls a constructor in get(), so each get() yields a new view
   * model. Shared state reaches view models only through the app-level providers they read.
   */
  private static final class ViewModelCImpl extends ViewModelComponentBase {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    private ci.a_2<DetailsViewModel> detailsViewModelProvider;

    private ci.a_2<HomeViewModel> homeViewModelProvider;

    private ci.a_2<ListViewModel> listViewModelProvider;

    private ci.a_2<LoginViewModel> loginViewModelProvider;

    private ci.a_2<MainViewModel> mainViewModelProvider;

    private ci.a_2<TwoFactorViewModel> twoFactorViewModelProvider;

    private ViewModelCImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, d0_2 owner, ig.c_2 holder) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;

      initializeViewModels(owner, holder);
    }

    @SuppressWarnings("unchecked")
    private void initializeViewModels(final d0_2 owner, final ig.c_2 holder) {
      // Ids 0 to 5 must match the cases in SwitchingProvider.get(); for example, id 3 yields
      // LoginViewModel. A mismatched id hides the wrong type behind an unchecked cast, and that
      // fails only where the caller uses the object.
      this.detailsViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 0);
      this.homeViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 1);
      this.listViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 2);
      this.loginViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 3);
      this.mainViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 4);
      this.twoFactorViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 5);
    }

    @Override
    public Map<String, ci.a_2<androidx.lifecycle.k0_2>> a() {
      // Keys are fully qualified class names, one entry per provider field, six in all. Renaming
      // or moving a view model class means editing its key here.
      return sb.k_2.<String, ci.a_2<androidx.lifecycle.k0_2>>a(6).f("com.renrelin.leadcenter.viewmodels.DetailsViewModel", ((ci.a_2) detailsViewModelProvider)).f("com.renrelin.leadcenter.mvvm.ui.viewmodel.HomeViewModel", ((ci.a_2) homeViewModelProvider)).f("com.renrelin.leadcenter.mvvm.ui.viewmodel.ListViewModel", ((ci.a_2) listViewModelProvider)).f("com.renrelin.leadcenter.mvvm.ui.viewmodel.LoginViewModel", ((ci.a_2) loginViewModelProvider)).f("com.renrelin.leadcenter.viewmodels.MainViewModel", ((ci.a_2) mainViewModelProvider)).f("com.renrelin.leadcenter.mvvm.ui.viewmodel.TwoFactorViewModel", ((ci.a_2) twoFactorViewModelProvider)).a();
    }

    private static final class SwitchingProvider<T> implements ci.a_2<T> {
      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ViewModelCImpl viewModelCImpl;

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
        // The (T) casts are unchecked, so the caller's declared type must agree with the case its
        // switchId selects.
        switch (switchId) {
          case 0: // com.renrelin.leadcenter.viewmodels.DetailsViewModel 
          return (T) new DetailsViewModel(appComponentImpl.callRepositoryProvider.get(), appComponentImpl.leadRepositoryProvider.get());

          case 1: // com.renrelin.leadcenter.mvvm.ui.viewmodel.HomeViewModel 
          return (T) new HomeViewModel(appComponentImpl.agentServiceProvider.get());

          case 2: // com.renrelin.leadcenter.mvvm.ui.viewmodel.ListViewModel 
          return (T) new ListViewModel(appComponentImpl.repositoryProvider.get());

          case 3: // com.renrelin.leadcenter.mvvm.ui.viewmodel.LoginViewModel 
          return (T) new LoginViewModel(appComponentImpl.loginRepositoryProvider.get());

          case 4: // com.renrelin.leadcenter.viewmodels.MainViewModel 
          return (T) new MainViewModel(appComponentImpl.callRepositoryProvider.get());

          case 5: // com.renrelin.leadcenter.mvvm.ui.viewmodel.TwoFactorViewModel 
          return (T) new TwoFactorViewModel(appComponentImpl.twoFactorRepositoryProvider.get());

          // An id outside 0 to 5 throws AssertionError on the first get(), not at construction.
          default: throw new AssertionError(switchId);
        }
      }
    }
  }

  private static final class ActivityCImpl extends ActivityComponentBase {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activity) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public mg.a_2.b_2 a() {
      // A fresh ViewModelCBuilder is created per call, so each ViewModelCImpl built from it gets
      // its own provider fields.
      return mg.b_2.a(getViewModelKeys(), new ViewModelCBuilder(appComponentImpl, activityRetainedComponentImpl));
    }

    /**
     * Names the same six view models as ViewModelCImpl.a(), so adding a view model means updating
     * both lists.
     */
    public Set<String> getViewModelKeys() {
      return sb.l_2.z(DetailsViewModelKey.provide(), HomeViewModelKey.provide(), ListViewModelKey.provide(), LoginViewModelKey.provide(), MainViewModelKey.provide(), TwoFactorViewModelKey.provide(), new String[0]);
    }

    /**
     * Only Details, Home, List and call-bar activities receive field injection. The ActiveCall,
     * Login, Main and TwoFactor activities get nothing from this component.
     */
    @Override
    public void onActiveCall(ActiveCallActivity activity) {
    }

    @Override
    public void onDetails(DetailsActivity activity) {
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
      injectActiveCallBarActivity(activity);
    }

    /**
     * All four inject methods set the value of the app-level sharedPreferencesProvider.get() on
     * the activity.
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
   * b() makes a new ActivityCBuilder per call, while a() always reads through the single provider
   * field.
   */
  private static final class ActivityRetainedComponentImpl extends ActivityRetainedComponentBase {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    private ci.a_2<ig.a_2> activityRetainedLifecycleProvider;

    private ActivityRetainedComponentImpl(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;

      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // Id 0 is the only case handled by this SwitchingProvider.
      this.activityRetainedLifecycleProvider = qg.a_2.a(new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, 0));
    }

    @Override
    public ig.a_2 a() {
      return activityRetainedLifecycleProvider.get();
    }

    @Override
    public lg.a_2 b() {
      return new ActivityCBuilder(appComponentImpl, activityRetainedComponentImpl);
    }

    private static final class SwitchingProvider<T> implements ci.a_2<T> {
      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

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
          case 0: // ig.a_2 
          return (T) dagger.hilt.android.internal.managers.c_2.a();

          default: throw new AssertionError(switchId);
        }
      }
    }
  }

  /**
   * Root scope. Every provider field here is assigned once in initialize() and read by cases of
   * its own SwitchingProvider and by child scopes.
   */
  private static final class AppComponentImpl extends AppComponentBase {
    private final ng.a_2 appModule;

    private final AppComponentImpl appComponentImpl = this;

    private ci.a_2<SharedPreferences> sharedPreferencesProvider;

    private ci.a_2<NotificationManager> notificationManagerProvider;

    private ci.a_2<FirebaseMessaging> firebaseMessagingProvider;

    /**
     * Supplies PreferenceStore (case 4), which PushRegistrar and UpdatePushNotificationUseCase
     * read.
     */
    private ci.a_2<PreferenceStore> callChannelProvider;

    /**
     * Supplies PushRegistrar (case 1). DetailsViewModel, MainViewModel, AgentServiceImpl and
     * LoginRepositoryImpl receive it.
     */
    private ci.a_2<PushRegistrar> callRepositoryProvider;

    /**
     * Supplies SessionStore (case 5). DetailsViewModel, AgentServiceImpl, RepositoryImpl and
     * LoginRepositoryImpl receive it.
     */
    private ci.a_2<SessionStore> leadRepositoryProvider;

    private ci.a_2<PublicApiService> publicApiServiceProvider;

    private ci.a_2<PrivateApiService> privateApiServiceProvider;

    private ci.a_2<PackageManager> packageManagerProvider;

    /**
     * The only String binding here; case 11 fills it from PackageNameFactory, and AppVersionInfo
     * reads it.
     */
    private ci.a_2<String> packageNameProvider;

    private ci.a_2<AppVersionInfo> appVersionInfoProvider;

    private ci.a_2<StringResolver> stringResolverProvider;

    private ci.a_2<PermissionChecker> permissionCheckerProvider;

    private ci.a_2<k0_2> notificationCompatProvider;

    private ci.a_2<UpdatePushNotificationUseCase> updatePushNotificationUseCaseProvider;

    private ci.a_2<AgentServiceImpl> agentServiceImplProvider;

    private ci.a_2<AgentService> agentServiceProvider;

    private ci.a_2<RepositoryImpl> repositoryImplProvider;

    private ci.a_2<Repository> repositoryProvider;

    private ci.a_2<LoginRepositoryImpl> loginRepositoryImplProvider;

    private ci.a_2<LoginRepository> loginRepositoryProvider;

    private ci.a_2<TwoFactorRepositoryImpl> twoFactorRepositoryImplProvider;

    private ci.a_2<TwoFactorRepository> twoFactorRepositoryProvider;

    private AppComponentImpl(ng.a_2 appModule) {
      this.appModule = appModule;

      initialize(appModule);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ng.a_2 appModule) {
      // Each provider is assigned no earlier than the providers its case reads. Switch ids don't
      // follow assignment order, so an id only has to match its case in get().
      this.sharedPreferencesProvider = qg.a_2.a(new SwitchingProvider<SharedPreferences>(appComponentImpl, 0));
      this.notificationManagerProvider = qg.a_2.a(new SwitchingProvider<NotificationManager>(appComponentImpl, 2));
      this.firebaseMessagingProvider = qg.a_2.a(new SwitchingProvider<FirebaseMessaging>(appComponentImpl, 3));
      this.callChannelProvider = qg.a_2.a(new SwitchingProvider<PreferenceStore>(appComponentImpl, 4));
      // Assigned after ids 2, 3 and 4 because case 1 reads those three fields.
      this.callRepositoryProvider = qg.a_2.a(new SwitchingProvider<PushRegistrar>(appComponentImpl, 1));
      this.leadRepositoryProvider = qg.a_2.a(new SwitchingProvider<SessionStore>(appComponentImpl, 5));
      this.publicApiServiceProvider = qg.a_2.a(new SwitchingProvider<PublicApiService>(appComponentImpl, 7));
      this.privateApiServiceProvider = qg.a_2.a(new SwitchingProvider<PrivateApiService>(appComponentImpl, 8));
      this.packageManagerProvider = qg.a_2.a(new SwitchingProvider<PackageManager>(appComponentImpl, 10));
      this.packageNameProvider = qg.a_2.a(new SwitchingProvider<String>(appComponentImpl, 11));
      this.appVersionInfoProvider = qg.a_2.a(new SwitchingProvider<AppVersionInfo>(appComponentImpl, 9));
      this.stringResolverProvider = qg.a_2.a(new SwitchingProvider<StringResolver>(appComponentImpl, 12));
      this.permissionCheckerProvider = qg.a_2.a(new SwitchingProvider<PermissionChecker>(appComponentImpl, 13));
      this.notificationCompatProvider = qg.a_2.a(new SwitchingProvider<k0_2>(appComponentImpl, 15));
      this.updatePushNotificationUseCaseProvider = qg.a_2.a(new SwitchingProvider<UpdatePushNotificationUseCase>(appComponentImpl, 14));
      // Each Impl provider stays bare and is then passed through qg.a_2.a. Other code reads only
      // the wrapped interface field, never the Impl field.
      this.agentServiceImplProvider = new SwitchingProvider<AgentServiceImpl>(appComponentImpl, 6);
      this.agentServiceProvider = qg.a_2.a(agentServiceImplProvider);
      this.repositoryImplProvider = new SwitchingProvider<RepositoryImpl>(appComponentImpl, 16);
      this.repositoryProvider = qg.a_2.a(repositoryImplProvider);
      this.loginRepositoryImplProvider = new SwitchingProvider<LoginRepositoryImpl>(appComponentImpl, 17);
      this.loginRepositoryProvider = qg.a_2.a(loginRepositoryImplProvider);
      this.twoFactorRepositoryImplProvider = new SwitchingProvider<TwoFactorRepositoryImpl>(appComponentImpl, 18);
      this.twoFactorRepositoryProvider = qg.a_2.a(twoFactorRepositoryImplProvider);
    }

    /**
     * LCApp receives no field injection; this body only satisfies AppInjector.
     */
    @Override
    public void inject(LCApp app) {
    }

    /**
     * Each call yields a new ActivityRetainedCBuilder, so each retained scope gets its own
     * lifecycle provider field.
     */
    @Override
    public lg.b_2 b() {
      return new ActivityRetainedCBuilder(appComponentImpl);
    }

    private static final class SwitchingProvider<T> implements ci.a_2<T> {
      private final AppComponentImpl appComponentImpl;

      private final int switchId;

      SwitchingProvider(AppComponentImpl appComponentImpl, int switchId) {
        this.appComponentImpl = appComponentImpl;
        this.switchId = switchId;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Cases read sibling provider fields at call time. A get() made before initialize() has
        // assigned them throws NullPointerException.
        switch (switchId) {
          case 0: // android.content.SharedPreferences 
          // ng.b_2.a(appModule) is the module-derived argument for cases 0, 2, 10, 11, 12, 13 and
          // 15.
          return (T) SharedPreferencesFactory.provide(ng.b_2.a(appComponentImpl.appModule));

          case 1: // push.notify.PushRegistrar 
          return (T) PushRegistrarFactory.provide(appComponentImpl.notificationManagerProvider.get(), appComponentImpl.firebaseMessagingProvider.get(), appComponentImpl.callChannelProvider.get());

          case 2: // android.app.NotificationManager 
          return (T) NotificationManagerFactory.provide(ng.b_2.a(appComponentImpl.appModule));

          case 3: // com.google.firebase.messaging.FirebaseMessaging 
          return (T) FirebaseMessagingFactory.provide();

          case 4: // prefs.PreferenceStore 
          return (T) PreferenceStoreFactory.provide(appComponentImpl.sharedPreferencesProvider.get());

          case 5: // push.notify.SessionStore 
          return (T) SessionStoreFactory.provide(appComponentImpl.sharedPreferencesProvider.get());

          case 6: // agent.AgentServiceImpl 
          // Takes eight dependencies. A new one needs a field, an id, a case and an extra argument
          // here.
          return (T) new AgentServiceImpl(appComponentImpl.publicApiServiceProvider.get(), appComponentImpl.privateApiServiceProvider.get(), appComponentImpl.leadRepositoryProvider.get(), appComponentImpl.appVersionInfoProvider.get(), appComponentImpl.stringResolverProvider.get(), appComponentImpl.callRepositoryProvider.get(), appComponentImpl.permissionCheckerProvider.get(), appComponentImpl.updatePushNotificationUseCaseProvider.get());

          case 7: // api.PublicApiService 
          return (T) PublicApiServiceFactory.provide();

          case 8: // api.PrivateApiService 
          return (T) PrivateApiServiceFactory.provide();

          case 9: // push.notify.AppVersionInfo 
          return (T) AppVersionInfoFactory.provide(appComponentImpl.packageManagerProvider.get(), appComponentImpl.packageNameProvider.get());

          case 10: // android.content.pm.PackageManager 
          return (T) PackageManagerFactory.provide(ng.b_2.a(appComponentImpl.appModule));

          case 11: // java.lang.String 
          return (T) PackageNameFactory.provide(ng.b_2.a(appComponentImpl.appModule));

          case 12: // push.notify.StringResolver 
          return (T) StringResolverFactory.provide(ng.b_2.a(appComponentImpl.appModule));

          case 13: // push.notify.PermissionChecker 
          return (T) PermissionCheckerFactory.provide(ng.b_2.a(appComponentImpl.appModule));

          case 14: // push.notify.UpdatePushNotificationUseCase 
          return (T) UpdatePushNotificationUseCaseFactory.provide(appComponentImpl.callChannelProvider.get(), appComponentImpl.notificationManagerProvider.get(), appComponentImpl.notificationCompatProvider.get());

          case 15: // androidx.core.app.k0_2 
          return (T) NotificationCompatFactory.provide(ng.b_2.a(appComponentImpl.appModule));

          case 16: // agent.RepositoryImpl 
          return (T) new RepositoryImpl(appComponentImpl.privateApiServiceProvider.get(), appComponentImpl.publicApiServiceProvider.get(), appComponentImpl.leadRepositoryProvider.get());

          case 17: // agent.LoginRepositoryImpl 
          return (T) new LoginRepositoryImpl(appComponentImpl.publicApiServiceProvider.get(), appComponentImpl.leadRepositoryProvider.get(), appComponentImpl.callRepositoryProvider.get(), appComponentImpl.appVersionInfoProvider.get(), appComponentImpl.stringResolverProvider.get());

          case 18: // agent.TwoFactorRepositoryImpl 
          return (T) new TwoFactorRepositoryImpl(appComponentImpl.publicApiServiceProvider.get());

          // Valid ids are 0 to 18; any other throws AssertionError on get().
          default: throw new AssertionError(switchId);
        }
      }
    }
  }
}
