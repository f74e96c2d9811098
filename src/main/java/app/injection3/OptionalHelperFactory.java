/*
 * Derives a Logger by passing an existing Logger and a raw Guava Optional to
 * ModelBindings.INSTANCE.bindOptional. On each call, get resolves the Logger provider before the
 * Optional provider, and a null result throws; how a present or absent Optional is handled is left
 * to bindOptional.
 */
package app.injection3;

import com.google.common.base.Optional;
import dagger.internal.Provider;
import logging.Logger;

public final class OptionalHelperFactory implements dagger.internal.Factory<Logger> {
  public final Provider<Logger> provider;

  public final Provider<Optional> optionalProvider;

  public OptionalHelperFactory(Provider<Logger> provider,
      Provider<Optional> optionalProvider) {
    this.provider = provider;
    this.optionalProvider = optionalProvider;
  }

  public static OptionalHelperFactory create(Provider<Logger> provider,
      Provider<Optional> optionalProvider) {
    return new OptionalHelperFactory(provider, optionalProvider);
  }

  public static Logger provideInstance(Logger provider,
      Optional optional) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ModelBindings.INSTANCE.bindOptional(provider, optional));
  }

  @Override
  public Logger get() {
    return provideInstance(provider.get(), optionalProvider.get());
  }
}
