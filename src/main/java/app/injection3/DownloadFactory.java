package app.injection3;

import dagger.internal.Provider;

/**
 * Yields a loader.FeedLoader. PrinoTiaFactory also takes a FeedLogger, and each get() here
 * asks the provider again rather than reusing an earlier logger.
 */
public final class DownloadFactory implements dagger.internal.Factory<loader.FeedLoader> {
    public final FeedNetworkModule module;
    public final Provider<logging.FeedLogger> loggerProvider;

    public DownloadFactory(FeedNetworkModule feedNetworkModule, Provider<logging.FeedLogger> provider) {
        this.module = feedNetworkModule;
        this.loggerProvider = provider;
    }

    @Override
    public loader.FeedLoader get() {
        return provideDownloads(this.module, this.loggerProvider.get());
    }

    public static loader.FeedLoader provideDownloads(FeedNetworkModule feedNetworkModule, logging.FeedLogger logger) {
        return (loader.FeedLoader) dagger.internal.Preconditions.checkNotNullFromProvides(feedNetworkModule.provideFeedLoader(logger));
    }

    public static DownloadFactory create(FeedNetworkModule feedNetworkModule, Provider<logging.FeedLogger> provider) {
        return new DownloadFactory(feedNetworkModule, provider);
    }
}
