/*
 * Builds a feed.PrinoTiaDataSource through FeedNetworkModule.providePrinoTiaDataSource from four
 * inputs: a PrinoTiaApi, a FilterQueryTransformer, a FeedConfig and a FeedLogger. The same
 * FeedNetworkModule type also backs RepositoryModule, ServiceFactory, StoreModule and
 * ClientModule. No data source is kept; the module is called again on every get().
 */
package app.injection3;

import com.evtetec.api.unison.component.PrinoTiaApi;

import dagger.internal.Provider;

public final class PrinoTiaFactory implements dagger.internal.Factory<feed.PrinoTiaDataSource> {
    public final FeedNetworkModule module;
    public final Provider<PrinoTiaApi> apiProvider;
    /**
     * Holds the FilterQueryTransformer, which the module receives as its second argument.
     */
    public final Provider<query.FilterQueryTransformer> analyticsProvider;
    public final Provider<config.FeedConfig> configProvider;
    public final Provider<logging.FeedLogger> loggerProvider;

    public PrinoTiaFactory(FeedNetworkModule feedNetworkModule, Provider<PrinoTiaApi> provider, Provider<query.FilterQueryTransformer> provider2, Provider<config.FeedConfig> provider3, Provider<logging.FeedLogger> provider4) {
        this.module = feedNetworkModule;
        this.apiProvider = provider;
        this.analyticsProvider = provider2;
        this.configProvider = provider3;
        this.loggerProvider = provider4;
    }

    @Override
    public feed.PrinoTiaDataSource get() {
        // Each provider is read once per get(), left to right. One that throws stops the call
        // before providePrinoTiaDataSource runs.
        return provideFeed(this.module, this.apiProvider.get(), this.analyticsProvider.get(), this.configProvider.get(), this.loggerProvider.get());
    }

    public static feed.PrinoTiaDataSource provideFeed(FeedNetworkModule feedNetworkModule, PrinoTiaApi api, query.FilterQueryTransformer analytics, config.FeedConfig config, logging.FeedLogger logger) {
        // A null data source from the module throws NullPointerException, so get() never returns
        // null.
        return (feed.PrinoTiaDataSource) dagger.internal.Preconditions.checkNotNullFromProvides(feedNetworkModule.providePrinoTiaDataSource(api, analytics, config, logger));
    }

    public static PrinoTiaFactory create(FeedNetworkModule feedNetworkModule, Provider<PrinoTiaApi> provider, Provider<query.FilterQueryTransformer> provider2, Provider<config.FeedConfig> provider3, Provider<logging.FeedLogger> provider4) {
        return new PrinoTiaFactory(feedNetworkModule, provider, provider2, provider3, provider4);
    }
}
