/*
 * Supplies an InterestsService through InterestsModule.provideInterestsService from a
 * StringHelper. get() resolves the StringHelper on each call and passes it to the static
 * provide(), which rejects a null service with NullPointerException.
 */
package app.quavoza.di;

import dagger.internal.Provider;

import resources.StringHelper;

import services.InterestsService;

public final class InterestsRepositoryFactory implements dagger.internal.Factory {
  public final InterestsModule module;

  public final Provider stringHelperProvider;

  public InterestsRepositoryFactory(InterestsModule module,
      Provider stringHelperProvider) {
    this.module = module;
    this.stringHelperProvider = stringHelperProvider;
  }

  public static InterestsRepositoryFactory create(InterestsModule module,
      Provider stringHelperProvider) {
    return new InterestsRepositoryFactory(module, stringHelperProvider);
  }

  public static InterestsService provide(InterestsModule instance,
      StringHelper stringHelperProvider) {
    return (InterestsService) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideInterestsService(stringHelperProvider));
  }

  @Override
  public InterestsService get() {
    // With no caching, every get() calls the module again.
    return provide(module, (StringHelper) stringHelperProvider.get());
  }
}
