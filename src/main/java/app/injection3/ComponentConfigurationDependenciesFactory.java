/*
 * Feeds the ApplicationComponent and the current ScreenFragment into one module call and returns
 * the resulting ComponentConfigurationDependencies. get() fetches the ApplicationComponent before
 * the ScreenFragment, so the screen provider is asked only after the application provider has
 * returned. PrinoTiaViewModelFactory takes a provider of the type this class produces.
 */
package app.injection3;

import prinotia.ComponentConfigurationDependencies;
import prinotia.ScreenFragment;

import app.injection.ApplicationComponent;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Combines the ApplicationComponent and a ScreenFragment into ComponentConfigurationDependencies
 * via PrinoTiaModule, not PrinoTiaModule2.
 */
public final class ComponentConfigurationDependenciesFactory implements Factory {
  /**
   * Stored once at construction and used as the receiver on every get(). No result is kept between
   * calls.
   */
  public final PrinoTiaModule module;

  public final Provider<ApplicationComponent> applicationComponentProvider;

  public final Provider<ScreenFragment> screenFragmentProvider;

  public ComponentConfigurationDependenciesFactory(PrinoTiaModule module, Provider<ApplicationComponent> applicationComponentProvider,
      Provider<ScreenFragment> screenFragmentProvider) {
    this.module = module;
    this.applicationComponentProvider = applicationComponentProvider;
    this.screenFragmentProvider = screenFragmentProvider;
  }

  @Override
  public ComponentConfigurationDependencies get() {
    return proxyProvideComponentConfigurationDependencies(module, applicationComponentProvider.get(), screenFragmentProvider.get());
  }

  public static ComponentConfigurationDependenciesFactory create(PrinoTiaModule module,
      Provider<ApplicationComponent> applicationComponentProvider, Provider<ScreenFragment> screenFragmentProvider) {
    return new ComponentConfigurationDependenciesFactory(module, applicationComponentProvider, screenFragmentProvider);
  }

  /**
   * Being static, this can be called without a factory instance when both values are already at
   * hand. A null result throws NullPointerException, and a result of another type fails the cast
   * with ClassCastException.
   */
  public static ComponentConfigurationDependencies proxyProvideComponentConfigurationDependencies(PrinoTiaModule instance,
      ApplicationComponent applicationComponent, ScreenFragment screenFragment) {
    return (ComponentConfigurationDependencies) Preconditions.checkNotNullFromProvides(instance.provideComponentConfigurationDependencies(applicationComponent, screenFragment));
  }
}
