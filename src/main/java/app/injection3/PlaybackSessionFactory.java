/*
 * Builds a PlaybackSession through FeatureModule.providePlaybackSession from a PlaybackKey, a
 * StringHelper, PlaybackSettings and a boolean flag. On each call, get resolves all four
 * providers, and provideInstance rejects a null result.
 */
package app.injection3;

import dagger.internal.Provider;
import playback.PlaybackKey;
import text.StringHelper;
import ui.modifiers.PlaybackSession;
import ui.modifiers.PlaybackSettings;

public final class PlaybackSessionFactory implements dagger.internal.Factory<PlaybackSession> {
  public final FeatureModule module;

  public final Provider<PlaybackKey> keyProvider;

  public final Provider<StringHelper> sessionProvider;

  public final Provider<PlaybackSettings> settingsProvider;

  /**
   * Boxed Boolean; provideInstance takes a primitive, so the value is unboxed on the way in.
   */
  public final Provider<Boolean> flagProvider;

  public PlaybackSessionFactory(FeatureModule module, Provider<PlaybackKey> keyProvider,
      Provider<StringHelper> sessionProvider, Provider<PlaybackSettings> settingsProvider,
      Provider<Boolean> flagProvider) {
    this.module = module;
    this.keyProvider = keyProvider;
    this.sessionProvider = sessionProvider;
    this.settingsProvider = settingsProvider;
    this.flagProvider = flagProvider;
  }

  public static PlaybackSessionFactory create(FeatureModule module,
      Provider<PlaybackKey> keyProvider, Provider<StringHelper> sessionProvider,
      Provider<PlaybackSettings> settingsProvider, Provider<Boolean> flagProvider) {
    return new PlaybackSessionFactory(module, keyProvider, sessionProvider, settingsProvider, flagProvider);
  }

  /**
   * The flag arrives as a primitive boolean named dispatcher; when get passes flagProvider.get(),
   * a null Boolean throws a NullPointerException during unboxing, before providePlaybackSession
   * runs.
   */
  public static PlaybackSession provideInstance(FeatureModule module,
      PlaybackKey key, StringHelper session, PlaybackSettings setting, boolean dispatcher) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.providePlaybackSession(key, session, setting, dispatcher));
  }

  @Override
  public PlaybackSession get() {
    return provideInstance(module, keyProvider.get(), sessionProvider.get(), settingsProvider.get(), flagProvider.get());
  }
}
