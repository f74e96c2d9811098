/*
 * Supplies a SessionState produced by ConfigModule.settings, which takes no inputs. get forwards
 * the stored module to the static method, which throws a NullPointerException on null.
 * ContentFilterFactory takes a SessionState as its first input.
 */
package app.injection2;

import app.content.SessionState;

import dagger.internal.Preconditions;

public final class SettingsFactory implements dagger.internal.Factory<SessionState> {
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
    return Preconditions.checkNotNullFromProvides(instance.settings());
  }
}
