/*
 * Supplies a PhotoRepository from ConfigModule.metrics using two ContentFilter values, a
 * BookmarkRepository and a BookmarkMapper. get resolves the four providers in field order and
 * passes them by position to the static method. That method throws a NullPointerException if the
 * module returns null.
 */
package app.injection2;

import app.bookmarks.BookmarkRepository;
import app.content.ContentFilter;
import app.mapping.BookmarkMapper;
import app.photos.PhotoRepository;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

public final class MetricsFactory implements dagger.internal.Factory<PhotoRepository> {
  public final ConfigModule module;

  /**
   * Both filter providers have the type ContentFilter, so only position tells them apart:
   * firstProvider feeds the parameter named session and secondProvider the one named assets.
   * Swapping them at construction still compiles but swaps the two values.
   */
  public final Provider<ContentFilter> firstProvider;

  public final Provider<ContentFilter> secondProvider;

  /**
   * Named tokenProvider, but it yields the BookmarkRepository received as localizationSource.
   */
  public final Provider<BookmarkRepository> tokenProvider;

  /**
   * Named trackerProvider; it yields the BookmarkMapper received as mediaService.
   */
  public final Provider<BookmarkMapper> trackerProvider;

  public MetricsFactory(ConfigModule module, Provider<ContentFilter> firstProvider,
      Provider<ContentFilter> secondProvider, Provider<BookmarkRepository> tokenProvider,
      Provider<BookmarkMapper> trackerProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.tokenProvider = tokenProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public PhotoRepository get() {
    return provideMetrics(module, firstProvider.get(), secondProvider.get(), tokenProvider.get(), trackerProvider.get());
  }

  public static MetricsFactory create(ConfigModule module, Provider<ContentFilter> firstProvider,
      Provider<ContentFilter> secondProvider, Provider<BookmarkRepository> tokenProvider,
      Provider<BookmarkMapper> trackerProvider) {
    return new MetricsFactory(module, firstProvider, secondProvider, tokenProvider, trackerProvider);
  }

  public static PhotoRepository provideMetrics(ConfigModule instance,
      ContentFilter session, ContentFilter assets, BookmarkRepository localizationSource,
      BookmarkMapper mediaService) {
    return Preconditions.checkNotNullFromProvides(instance.metrics(session, assets, localizationSource, mediaService));
  }
}
