package app.injection2;

import app.content.SessionState;

import de0.f;

/**
 * Supplies a SessionState from ConfigModule. SessionStateFactory yields the same type from
 * DataModule.
 */
public final class SettingsFactory implements de0.d<SessionState> {
  public final ConfigModule module;

  public SettingsFactory(ConfigModule module) {
    this.module = module;
  }

  @Override
  public SessionState get() {
    return provideSettings(module);
  }

  public static SettingsFactory create(ConfigModule module) {
    return new SettingsFactory(module);
  }

  public static SessionState provideSettings(ConfigModule instance) {
    return f.e(instance.settings());
  }
}
