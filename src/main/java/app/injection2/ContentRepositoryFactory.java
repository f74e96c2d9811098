/*
 * Supplies a VideoRepository by calling DataModule.contentRepository with a ContentService and a
 * BookmarkRepository. The constructor only keeps the providers. Each get resolves the service
 * before the bookmarks and hands both to the static method, which throws a NullPointerException if
 * the module returns null.
 */
package app.injection2;

import app.bookmarks.BookmarkRepository;
import app.content.ContentService;
import app.media2.VideoRepository;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

public final class ContentRepositoryFactory implements dagger.internal.Factory<VideoRepository> {
  public final DataModule module;

  public final Provider<ContentService> serviceProvider;

  /**
   * Named configProvider, but it yields the BookmarkRepository passed as the module's second
   * argument.
   */
  public final Provider<BookmarkRepository> configProvider;

  public ContentRepositoryFactory(DataModule module, Provider<ContentService> serviceProvider,
      Provider<BookmarkRepository> configProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
    this.configProvider = configProvider;
  }

  @Override
  public VideoRepository get() {
    return provideContentRepository(module, serviceProvider.get(), configProvider.get());
  }

  public static ContentRepositoryFactory create(DataModule module,
      Provider<ContentService> serviceProvider, Provider<BookmarkRepository> configProvider) {
    return new ContentRepositoryFactory(module, serviceProvider, configProvider);
  }

  public static VideoRepository provideContentRepository(DataModule instance, ContentService service,
      BookmarkRepository bookmarks) {
    return Preconditions.checkNotNullFromProvides(instance.contentRepository(service, bookmarks));
  }
}
