/*
 * Supplies a raw RxJava Single from TagStateHelper.single, given the AppComponent and the
 * ApplicationConfigurationDependencies. get resolves both providers, app first, and passes them to
 * the static method, which throws a NullPointerException on a null result.
 * ExperimentRepositoryFactory takes a Single as its first input.
 */
package app.injection2;

import app.injection.ApplicationConfigurationDependencies;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

import io.reactivex.Single;

public final class SingleFactory implements dagger.internal.Factory<Single> {
  public final TagStateHelper module;

  public final Provider<AppComponent> appProvider;

  /**
   * Named cacheProvider, but it yields the ApplicationConfigurationDependencies passed second.
   */
  public final Provider<ApplicationConfigurationDependencies> cacheProvider;

  public SingleFactory(TagStateHelper module, Provider<AppComponent> appProvider,
      Provider<ApplicationConfigurationDependencies> cacheProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public Single get() {
    return provideSingle(module, appProvider.get(), cacheProvider.get());
  }

  public static SingleFactory create(TagStateHelper module,
      Provider<AppComponent> appProvider,
      Provider<ApplicationConfigurationDependencies> cacheProvider) {
    return new SingleFactory(module, appProvider, cacheProvider);
  }

  public static Single provideSingle(TagStateHelper instance, AppComponent appStore,
      ApplicationConfigurationDependencies cache) {
    return Preconditions.checkNotNullFromProvides(instance.single(appStore, cache));
  }
}
