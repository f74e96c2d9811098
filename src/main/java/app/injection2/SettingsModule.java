/*
 * Static helper that returns EntityModule's SettingsRepository, which takes no inputs, and throws
 * NullPointerException if it is null.
 */
package app.injection2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gf.SettingsRepository;

public abstract class SettingsModule implements Factory<SettingsRepository> {
  
  public static SettingsRepository provideSettings(EntityModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSettings());
  }
}
