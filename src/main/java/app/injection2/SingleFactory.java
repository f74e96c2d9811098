package app.injection2;

import app.injection.ApplicationConfigurationDependencies;

import dagger.internal.Provider;

import de0.f;

import io.reactivex.Single;

/**
 * Supplies a raw Single from TagStateHelper, which ExperimentRepositoryFactory takes. Its element
 * type is unchecked at compile time.
 */
public final class SingleFactory implements de0.d<Single> {
  public final TagStateHelper module;

  public final Provider<AppComponent> appProvider;

  /**
   * Holds the ApplicationConfigurationDependencies provider, which is passed second.
   */
  public final Provider<ApplicationConfigurationDependencies> cacheProvider;

  public SingleFactory(TagStateHelper module, Provider<AppComponent> appProvider,
      Provider<ApplicationConfigurationDependencies> cacheProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.cacheProvider = cacheProvider;
  }

  /**
   * The component is resolved first, then the dependencies, on every call.
   */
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
    return f.e(instance.single(appStore, cache));
  }
}
