/*
 * Wraps ActionModule.provideTime as a Factory of Source with no inputs; get() calls the module
 * each time and rejects null with NullPointerException.
 */
package app.injection2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import f20.Source;

/**
 * Has the same Source type as ConfigProviderFactory, so the compiler cannot tell the two apart.
 */
public final class TimeProviderFactory implements Factory<Source> {
  public final ActionModule module;

  public TimeProviderFactory(ActionModule module) {
    this.module = module;
  }

  @Override
  public Source get() {
    return provideTime(module);
  }

  public static TimeProviderFactory create(ActionModule module) {
    return new TimeProviderFactory(module);
  }

  public static Source provideTime(ActionModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideTime());
  }
}
