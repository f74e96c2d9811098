/*
 * Produces a OneIdStateRepository via StoreModule from an Identifier. get() resolves the
 * Identifier provider on each call and forwards it to the static provideItem.
 */
package app.injection2;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import id.Identifier;

import pp.OneIdStateRepository;

/**
 * Takes the same StoreModule and Identifier inputs as EventFactory but yields the state repository
 * type.
 */
public final class ItemFactory implements Factory<OneIdStateRepository> {
  public final StoreModule module;

  public final Provider<Identifier> identifierProvider;

  public ItemFactory(StoreModule module, Provider<Identifier> identifierProvider) {
    this.module = module;
    this.identifierProvider = identifierProvider;
  }

  @Override
  public OneIdStateRepository get() {
    return provideItem(module, identifierProvider.get());
  }

  public static ItemFactory create(StoreModule module,
      Provider<Identifier> identifierProvider) {
    return new ItemFactory(module, identifierProvider);
  }

  public static OneIdStateRepository provideItem(StoreModule instance, Identifier id) {
    // Null from the module becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideItem(id));
  }
}
