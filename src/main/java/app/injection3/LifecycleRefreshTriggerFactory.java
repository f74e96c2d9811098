/*
 * Hands out a LifecycleRefreshTrigger by giving the ApplicationComponent, fetched from its
 * provider on each get(), to createLifecycleRefreshTrigger. No trigger is cached in this class, so
 * whether repeated get() calls share one trigger depends on the module method.
 */
package app.injection3;

import app.injection.ApplicationComponent;

import dagger.internal.Provider;

import feed.LifecycleRefreshTrigger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds a LifecycleRefreshTrigger from the ApplicationComponent via PrinoTiaModule2.
 */
public final class LifecycleRefreshTriggerFactory implements Factory {
  public final PrinoTiaModule2 module;

  public final Provider<ApplicationComponent> applicationComponentProvider;

  public LifecycleRefreshTriggerFactory(PrinoTiaModule2 module, Provider<ApplicationComponent> applicationComponentProvider) {
    this.module = module;
    this.applicationComponentProvider = applicationComponentProvider;
  }

  @Override
  public LifecycleRefreshTrigger get() {
    return proxyProvideLifecycleRefreshTrigger(module, applicationComponentProvider.get());
  }

  public static LifecycleRefreshTriggerFactory create(PrinoTiaModule2 module,
      Provider<ApplicationComponent> applicationComponentProvider) {
    return new LifecycleRefreshTriggerFactory(module, applicationComponentProvider);
  }

  /**
   * The static form lets a caller that already holds an ApplicationComponent skip the provider. A
   * null result throws NullPointerException, and another type fails the cast with
   * ClassCastException.
   */
  public static LifecycleRefreshTrigger proxyProvideLifecycleRefreshTrigger(PrinoTiaModule2 instance,
      ApplicationComponent applicationComponent) {
    return (LifecycleRefreshTrigger) Preconditions.checkNotNullFromProvides(instance.createLifecycleRefreshTrigger(applicationComponent));
  }
}
