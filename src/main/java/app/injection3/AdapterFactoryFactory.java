/*
 * get() and the static proxy both lead to one module call, so changing how the adapter factory is
 * built means changing PrinoTiaModule, not this class.
 */
package app.injection3;

import data.ComponentDataValue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the default ComponentDataValue.AdapterFactory. It takes no dependency besides
 * PrinoTiaModule.
 */
public final class AdapterFactoryFactory implements Factory {
  public final PrinoTiaModule module;

  public AdapterFactoryFactory(PrinoTiaModule module) {
    this.module = module;
  }

  @Override
  public ComponentDataValue.AdapterFactory get() {
    return proxyProvideAdapterFactory(module);
  }

  public static AdapterFactoryFactory create(PrinoTiaModule module) {
    return new AdapterFactoryFactory(module);
  }

  /**
   * This class caches nothing, so whether repeated get() calls share one AdapterFactory depends on
   * the module method.
   */
  public static ComponentDataValue.AdapterFactory proxyProvideAdapterFactory(PrinoTiaModule instance) {
    return (ComponentDataValue.AdapterFactory) Preconditions.checkNotNullFromProvides(instance.provideDefaultAdapterFactory());
  }
}
