/*
 * Wraps ActionModule.provideConfig as a Factory of Source with no inputs, so get() simply calls
 * the module each time and rejects a null result with NullPointerException.
 */
package app.injection2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import f20.Source;

public final class ConfigProviderFactory implements Factory<Source> {
  public final ActionModule module;

  public ConfigProviderFactory(ActionModule module) {
    this.module = module;
  }

  @Override
  public Source get() {
    return provideConfig(module);
  }

  public static ConfigProviderFactory create(ActionModule module) {
    return new ConfigProviderFactory(module);
  }

  public static Source provideConfig(ActionModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideConfig());
  }
}
