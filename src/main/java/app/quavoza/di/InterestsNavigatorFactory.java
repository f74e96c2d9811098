/*
 * Produces a VideoFlagGroup through InterestsFeatureModule.provideVideoFlagGroup from nine inputs:
 * a ScreenFragment, application and activity components, an InterestsDataSource,
 * NavigationCallbacks, an InterestsController, an InterestsService, a ListFactory and a Guava
 * Optional. The constructor stores the nine providers without resolving them. Each get() resolves
 * them in field order and forwards the values to the static provide(), which null-checks and casts
 * the module's result.
 */
package app.quavoza.di;

import com.google.common.base.Optional;

import dagger.internal.Provider;

import app.components.ActivityComponent;

import cards.compose.lists.ListFactory;

import app.injection.ApplicationComponent;

import screen.ScreenFragment;
import screen.VideoFlagGroup;

import repository.InterestsDataSource;
import repository.InterestsController;

import services.InterestsService;

import navigation.NavigationCallbacks;

public final class InterestsNavigatorFactory implements dagger.internal.Factory {
  public final InterestsFeatureModule module;

  public final Provider screenFragmentProvider;

  public final Provider applicationComponentProvider;

  public final Provider activityComponentProvider;

  public final Provider dataSourceProvider;

  public final Provider navigationCallbacksProvider;

  public final Provider controllerProvider;

  /**
   * Expected to yield an InterestsService, the type that InterestsRepositoryFactory.get() returns.
   */
  public final Provider serviceProvider;

  /**
   * Expected to yield a ListFactory; both InterestsSettingsFactory and MultiArgFactory2 return
   * that type, so the one that supplies it depends on how create() is called.
   */
  public final Provider listFactoryProvider;

  /**
   * The raw Optional is cast and forwarded without inspection, so both an absent value and a null
   * reference reach the module unchanged.
   */
  public final Provider optionalProvider;

  /**
   * Accepts providers without null checks; a null provider fails only when get() calls it.
   */
  public InterestsNavigatorFactory(InterestsFeatureModule module,
      Provider screenFragmentProvider, Provider applicationComponentProvider,
      Provider activityComponentProvider, Provider dataSourceProvider,
      Provider navigationCallbacksProvider, Provider controllerProvider,
      Provider serviceProvider, Provider listFactoryProvider,
      Provider optionalProvider) {
    this.module = module;
    this.screenFragmentProvider = screenFragmentProvider;
    this.applicationComponentProvider = applicationComponentProvider;
    this.activityComponentProvider = activityComponentProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.navigationCallbacksProvider = navigationCallbacksProvider;
    this.controllerProvider = controllerProvider;
    this.serviceProvider = serviceProvider;
    this.listFactoryProvider = listFactoryProvider;
    this.optionalProvider = optionalProvider;
  }

  public static InterestsNavigatorFactory create(InterestsFeatureModule module,
      Provider screenFragmentProvider, Provider applicationComponentProvider,
      Provider activityComponentProvider, Provider dataSourceProvider,
      Provider navigationCallbacksProvider, Provider controllerProvider,
      Provider serviceProvider, Provider listFactoryProvider,
      Provider optionalProvider) {
    return new InterestsNavigatorFactory(module, screenFragmentProvider, applicationComponentProvider, activityComponentProvider, dataSourceProvider, navigationCallbacksProvider, controllerProvider, serviceProvider, listFactoryProvider, optionalProvider);
  }

  public static VideoFlagGroup provide(InterestsFeatureModule instance,
      ScreenFragment screenFragmentProvider,
      ApplicationComponent applicationComponentProvider,
      ActivityComponent activityComponentProvider,
      InterestsDataSource dataSourceProvider,
      NavigationCallbacks navigationCallbacksProvider,
      InterestsController controllerProvider, InterestsService serviceProvider,
      ListFactory listFactoryProvider, Optional optionalProvider) {
    // A null VideoFlagGroup from the module throws NullPointerException here, before the cast.
    return (VideoFlagGroup) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideVideoFlagGroup(screenFragmentProvider, applicationComponentProvider, activityComponentProvider, dataSourceProvider, navigationCallbacksProvider, controllerProvider, serviceProvider, listFactoryProvider, optionalProvider));
  }

  @Override
  public VideoFlagGroup get() {
    // Each provider is queried once per get(), left to right; a provider that yields the wrong
    // type throws ClassCastException at its cast, after the earlier providers have run.
    return provide(module, (ScreenFragment) screenFragmentProvider.get(),
        (ApplicationComponent) applicationComponentProvider.get(),
        (ActivityComponent) activityComponentProvider.get(), (InterestsDataSource) dataSourceProvider.get(),
        (NavigationCallbacks) navigationCallbacksProvider.get(), (InterestsController) controllerProvider.get(),
        (InterestsService) serviceProvider.get(), (ListFactory) listFactoryProvider.get(),
        (Optional) optionalProvider.get());
  }
}
