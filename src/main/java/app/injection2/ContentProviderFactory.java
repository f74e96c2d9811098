/*
 * Produces a FeatureConfigurationSubcomponent from MapModule.contentProvider, given a subcomponent
 * Builder and a Map. get resolves the builder first and then the map, and the static method
 * rejects a null result with a NullPointerException. MapFactory supplies a Map from the same
 * module type.
 */
package app.injection2;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

import java.util.Map;

public final class ContentProviderFactory implements dagger.internal.Factory<FeatureConfigurationSubcomponent> {
  public final MapModule module;

  /**
   * Named sourceProvider, but it yields the subcomponent Builder.
   */
  public final Provider<FeatureConfigurationSubcomponent.Builder> sourceProvider;

  /**
   * Raw Map; its key and value types are not checked at this point.
   */
  public final Provider<Map> mapProvider;

  public ContentProviderFactory(MapModule module,
      Provider<FeatureConfigurationSubcomponent.Builder> sourceProvider,
      Provider<Map> mapProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.mapProvider = mapProvider;
  }

  @Override
  public FeatureConfigurationSubcomponent get() {
    return provideContentProvider(module, sourceProvider.get(), mapProvider.get());
  }

  public static ContentProviderFactory create(MapModule module,
      Provider<FeatureConfigurationSubcomponent.Builder> sourceProvider,
      Provider<Map> mapProvider) {
    return new ContentProviderFactory(module, sourceProvider, mapProvider);
  }

  public static FeatureConfigurationSubcomponent provideContentProvider(
      MapModule instance, FeatureConfigurationSubcomponent.Builder fluent, Map map) {
    return Preconditions.checkNotNullFromProvides(instance.contentProvider(fluent, map));
  }
}
