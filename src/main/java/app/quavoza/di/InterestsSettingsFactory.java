/*
 * Supplies a ListFactory through InterestsFeatureModule.provideListFactory from a
 * ListFactoryConfiguration and a boolean flag. get() resolves the configuration first and the flag
 * second, then passes both to the static provide(), which null-checks the module's result.
 */
package app.quavoza.di;

import dagger.internal.Provider;

import cards.compose.lists.ListFactoryConfiguration;
import cards.compose.lists.ListFactory;

public final class InterestsSettingsFactory implements dagger.internal.Factory {
  public final InterestsFeatureModule module;

  public final Provider configurationProvider;

  /**
   * The constructor takes this provider after configurationProvider, so the flag comes second in
   * the argument order.
   */
  public final Provider flagProvider;

  public InterestsSettingsFactory(InterestsFeatureModule module,
      Provider configurationProvider, Provider flagProvider) {
    this.module = module;
    this.configurationProvider = configurationProvider;
    this.flagProvider = flagProvider;
  }

  public static InterestsSettingsFactory create(InterestsFeatureModule module,
      Provider configurationProvider, Provider flagProvider) {
    return new InterestsSettingsFactory(module, configurationProvider, flagProvider);
  }

  public static ListFactory provide(InterestsFeatureModule instance,
      ListFactoryConfiguration configurationProvider, boolean flagProvider) {
    return (ListFactory) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideListFactory(configurationProvider, flagProvider));
  }

  @Override
  public ListFactory get() {
    // A null Boolean from flagProvider throws NullPointerException on unboxing.
    return provide(module, (ListFactoryConfiguration) configurationProvider.get(), (Boolean) flagProvider.get());
  }
}
