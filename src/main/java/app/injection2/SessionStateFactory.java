package app.injection2;

import app.content.SessionState;

import de0.f;

/**
 * Supplies a SessionState from DataModule. SettingsFactory yields the same type from ConfigModule.
 */
public final class SessionStateFactory implements de0.d<SessionState> {
  public final DataModule module;

  public SessionStateFactory(DataModule module) {
    this.module = module;
  }

  /**
   * Calls the module on every get, and nothing is cached here.
   */
  @Override
  public SessionState get() {
    return provideSessionState(module);
  }

  public static SessionStateFactory create(DataModule module) {
    return new SessionStateFactory(module);
  }

  public static SessionState provideSessionState(DataModule instance) {
    return f.e(instance.sessionState());
  }
}
