package app.injection3;

/**
 * Yields the FilterQueryTransformer that PrinoTiaFactory takes as its second input. It
 * depends on nothing but the module, and each get() calls it again.
 */
public final class AnalyticsFactory implements dagger.internal.Factory<query.FilterQueryTransformer> {
    public final FeedNetworkModule module;

    public AnalyticsFactory(FeedNetworkModule feedNetworkModule) {
        this.module = feedNetworkModule;
    }

    @Override
    public query.FilterQueryTransformer get() {
        return provideAnalytics(this.module);
    }

    public static query.FilterQueryTransformer provideAnalytics(FeedNetworkModule feedNetworkModule) {
        return (query.FilterQueryTransformer) dagger.internal.Preconditions.checkNotNullFromProvides(feedNetworkModule.provideFilterQueryTransformer());
    }

    public static AnalyticsFactory create(FeedNetworkModule feedNetworkModule) {
        return new AnalyticsFactory(feedNetworkModule);
    }
}
