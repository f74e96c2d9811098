package app.injection3;

import features.FeatureContextBuilder;

import inject.BindingFactory;
import inject.Bindings;

/**
 * The product is the nested FeatureContextBuilder.Builder, not FeatureContextBuilder.
 */
public final class FeatureContextBuilderFactory implements BindingFactory {
  public final FeatureModule module;

  public FeatureContextBuilderFactory(FeatureModule module) {
    this.module = module;
  }

  @Override
  public FeatureContextBuilder.Builder get() {
    return proxyProvideBuilder(module);
  }

  public static FeatureContextBuilderFactory create(FeatureModule module) {
    return new FeatureContextBuilderFactory(module);
  }

  /**
   * Every call reaches createBuilder again, so nothing is shared here.
   */
  public static FeatureContextBuilder.Builder proxyProvideBuilder(FeatureModule instance) {
    return (FeatureContextBuilder.Builder) Bindings.requireProvided(instance.createBuilder());
  }
}
