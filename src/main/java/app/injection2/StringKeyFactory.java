/*
 * Produces a StringKey via StoreModule from the production config and a String. Both are resolved
 * from providers on each get() and forwarded to the static provideStringKey.
 */
package app.injection2;

import c10.ProdConfig;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rp.StringKey;

public final class StringKeyFactory implements Factory<StringKey> {
  public final StoreModule module;

  public final Provider<ProdConfig> prodConfigProvider;

  /**
   * Supplies a bare String, so any String provider fits here; the value is passed to the module
   * unchanged.
   */
  public final Provider<String> stringProvider;

  public StringKeyFactory(
      StoreModule module,
      Provider<ProdConfig> prodConfigProvider,
      Provider<String> stringProvider) {
    this.module = module;
    this.prodConfigProvider = prodConfigProvider;
    this.stringProvider = stringProvider;
  }

  @Override
  public StringKey get() {
    return provideStringKey(module, prodConfigProvider.get(), stringProvider.get());
  }

  public static StringKeyFactory create(StoreModule module,
      Provider<ProdConfig> prodConfigProvider, Provider<String> stringProvider) {
    return new StringKeyFactory(module, prodConfigProvider, stringProvider);
  }

  public static StringKey provideStringKey(StoreModule instance, ProdConfig prodConfig,
      String s) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideStringKey(prodConfig, s));
  }
}
