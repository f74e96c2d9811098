/*
 * Supplies a SessionState from DataModule.sessionState, which takes no inputs. get forwards the
 * stored module to the static method, and a null result throws a NullPointerException.
 * SettingsFactory also yields a SessionState, but from ConfigModule.settings.
 */
package app.injection2;

import app.content.SessionState;

import dagger.internal.Preconditions;

public final class SessionStateFactory implements dagger.internal.Factory<SessionState> {
  public final DataModule module;

  public SessionStateFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public SessionState get() {
    return provideSessionState(module);
  }

  public static SessionStateFactory create(DataModule module) {
    return new SessionStateFactory(module);
  }

  public static SessionState provideSessionState(DataModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.sessionState());
  }
}
