/*
 * Passes the Settings from the wrapped provider through ModelBindings.INSTANCE.bindSettings and
 * supplies whatever that call returns for it, resolving the provider again on each get; a null
 * result throws.
 */
package app.injection3;

import dagger.internal.Provider;
import settings.Settings;

public final class ModelFactory implements dagger.internal.Factory<Settings> {
  public final Provider<Settings> provider;

  public ModelFactory(Provider<Settings> provider) {
    this.provider = provider;
  }

  public static ModelFactory create(Provider<Settings> provider) {
    return new ModelFactory(provider);
  }

  public static Settings provideInstance(Settings provider) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ModelBindings.INSTANCE.bindSettings(provider));
  }

  @Override
  public Settings get() {
    return provideInstance(provider.get());
  }
}
