/*
 * Supplies a PlaybackConfig from ContentModule.playbackConfig, which needs no inputs. get forwards
 * the stored module to the static method, and a null result throws a NullPointerException.
 * ContentGraphFactory takes a PlaybackConfig as its first input.
 */
package app.injection2;

import app.follow.PlaybackConfig;

import dagger.internal.Preconditions;

public final class PlaybackConfigFactory implements dagger.internal.Factory<PlaybackConfig> {
  public final ContentModule module;

  public PlaybackConfigFactory(ContentModule module) {
    this.module = module;
  }

  @Override
  public PlaybackConfig get() {
    return providePlaybackConfig(module);
  }

  public static PlaybackConfigFactory create(ContentModule module) {
    return new PlaybackConfigFactory(module);
  }

  public static PlaybackConfig providePlaybackConfig(ContentModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.playbackConfig());
  }
}
