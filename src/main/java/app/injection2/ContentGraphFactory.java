/*
 * Builds a ContentGraph via ContentModule.contentGraph from a PlaybackConfig, a FollowStore and a
 * ContentConfig. get resolves the three providers in that order and passes them to the static
 * method. ProgramRepositoryFactory takes a ContentGraph as its only input.
 */
package app.injection2;

import app.follow.ContentConfig;
import app.follow.ContentGraph;
import app.follow.FollowStore;
import app.follow.PlaybackConfig;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

public final class ContentGraphFactory implements dagger.internal.Factory<ContentGraph> {
  public final ContentModule module;

  /**
   * Named idProvider, but it yields a PlaybackConfig, which becomes the module's first argument.
   */
  public final Provider<PlaybackConfig> idProvider;

  /**
   * Named contentProvider, but it yields the FollowStore passed as the module's second argument.
   */
  public final Provider<FollowStore> contentProvider;

  public final Provider<ContentConfig> configProvider;

  public ContentGraphFactory(ContentModule module, Provider<PlaybackConfig> idProvider,
      Provider<FollowStore> contentProvider, Provider<ContentConfig> configProvider) {
    this.module = module;
    this.idProvider = idProvider;
    this.contentProvider = contentProvider;
    this.configProvider = configProvider;
  }

  @Override
  public ContentGraph get() {
    return provideContentGraph(module, idProvider.get(), contentProvider.get(), configProvider.get());
  }

  public static ContentGraphFactory create(ContentModule module,
      Provider<PlaybackConfig> idProvider, Provider<FollowStore> contentProvider,
      Provider<ContentConfig> configProvider) {
    return new ContentGraphFactory(module, idProvider, contentProvider, configProvider);
  }

  public static ContentGraph provideContentGraph(ContentModule instance,
      PlaybackConfig id, FollowStore contentStore, ContentConfig config) {
    // The ContentConfig goes last; a null graph from the module throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.contentGraph(id, contentStore, config));
  }
}
