/*
 * Produces an Entry.Type through CoreModule from the production config, the AssetManager and a
 * NetworkComponent. get() resolves the three providers afresh on each call and forwards them to
 * the static provideConfigAsset, which can also be used without a factory instance when the caller
 * already holds the inputs.
 */
package app.injection2;

import android.content.res.AssetManager;

import c10.ProdConfig;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gi.SerializerFactory.Input.Entry;

import ol.NetworkComponent;

/**
 * Its result type, Entry.Type, is the same one ApplicationFactory yields, and ContentFactory2
 * takes four providers of that type.
 */
public final class ConfigAssetFactory implements Factory<Entry.Type> {
  public final CoreModule module;

  public final Provider<ProdConfig> prodConfigProvider;

  public final Provider<AssetManager> assetManagerProvider;

  public final Provider<NetworkComponent> networkComponentProvider;

  public ConfigAssetFactory(CoreModule module, Provider<ProdConfig> prodConfigProvider,
      Provider<AssetManager> assetManagerProvider,
      Provider<NetworkComponent> networkComponentProvider) {
    this.module = module;
    this.prodConfigProvider = prodConfigProvider;
    this.assetManagerProvider = assetManagerProvider;
    this.networkComponentProvider = networkComponentProvider;
  }

  @Override
  public Entry.Type get() {
    return provideConfigAsset(
        module,
        prodConfigProvider.get(),
        assetManagerProvider.get(),
        networkComponentProvider.get());
  }

  public static ConfigAssetFactory create(CoreModule module,
      Provider<ProdConfig> prodConfigProvider, Provider<AssetManager> assetManagerProvider,
      Provider<NetworkComponent> networkComponentProvider) {
    return new ConfigAssetFactory(module, prodConfigProvider, assetManagerProvider,
        networkComponentProvider);
  }

  public static Entry.Type provideConfigAsset(CoreModule instance, ProdConfig prodConfig,
      AssetManager assetManager, NetworkComponent networkComponent) {
    // Throws NullPointerException if the module yields null.
    return Preconditions.checkNotNullFromProvides(instance.provideConfigAsset(prodConfig, assetManager, networkComponent));
  }
}
