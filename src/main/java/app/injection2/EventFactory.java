/*
 * Produces a OneIdRepository through StoreModule from an Identifier. Each get() fetches the
 * Identifier from its provider and calls the module again, and a null result throws
 * NullPointerException.
 */
package app.injection2;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import id.Identifier;

import rp.OneIdRepository;

/**
 * The OneIdRepository it yields is the type SessionFactory takes through a provider.
 */
public final class EventFactory implements Factory<OneIdRepository> {
  public final StoreModule module;

  public final Provider<Identifier> identifierProvider;

  public EventFactory(StoreModule module, Provider<Identifier> identifierProvider) {
    this.module = module;
    this.identifierProvider = identifierProvider;
  }

  @Override
  public OneIdRepository get() {
    return provideEvent(module, identifierProvider.get());
  }

  public static EventFactory create(StoreModule module,
      Provider<Identifier> identifierProvider) {
    return new EventFactory(module, identifierProvider);
  }

  public static OneIdRepository provideEvent(StoreModule instance, Identifier id) {
    return Preconditions.checkNotNullFromProvides(instance.provideEvent(id));
  }
}
