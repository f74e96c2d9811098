/*
 * Exposes FeatureModule.createBuilder as a factory of FeatureContextBuilder.Builder values, with
 * no provider inputs.
 */
package app.injection3;

import features.FeatureContextBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FeatureContextBuilderFactory implements Factory {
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
   * Each get() calls createBuilder again, and whether that gives a fresh builder is up to the
   * module. A null builder throws NullPointerException.
   */
  public static FeatureContextBuilder.Builder proxyProvideBuilder(FeatureModule instance) {
    return (FeatureContextBuilder.Builder) Preconditions.checkNotNullFromProvides(instance.createBuilder());
  }
}
