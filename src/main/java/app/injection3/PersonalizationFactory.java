/*
 * Turns a Personalization.Builder, drawn from its provider on each get(), into a Personalization
 * through PersonalizationModule.providePersonalization. PrinoTiaViewModelFactory consumes that
 * Personalization type.
 */
package app.injection3;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import personalization.Personalization;

public final class PersonalizationFactory implements Factory {
  public final PersonalizationModule module;

  public final Provider<Personalization.Builder> builderProvider;

  public PersonalizationFactory(PersonalizationModule module,
      Provider<Personalization.Builder> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public Personalization get() {
    return proxyProvidePersonalization(module, builderProvider.get());
  }

  public static PersonalizationFactory create(PersonalizationModule module,
      Provider<Personalization.Builder> builderProvider) {
    return new PersonalizationFactory(module, builderProvider);
  }

  /**
   * This class passes the builder to the module without touching it. A null result throws
   * NullPointerException, and another type fails the cast with ClassCastException.
   */
  public static Personalization proxyProvidePersonalization(PersonalizationModule instance,
      Personalization.Builder builder) {
    return (Personalization) Preconditions.checkNotNullFromProvides(instance.providePersonalization(builder));
  }
}
