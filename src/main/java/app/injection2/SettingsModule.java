package app.injection2;

import de0.Factory;
import de0.Preconditions;

import gf.SettingsRepository;

public abstract class SettingsModule implements Factory<SettingsRepository> {
  
  /**
   * Needs only the EntityModule instance passed in.
   */
  public static SettingsRepository provideSettings(EntityModule instance) {
    return Preconditions.e(instance.provideSettings());
  }
}
