/*
 * Turns a ContentRelay into a raw Observable through PrinoTiaModule.provideEventObservable,
 * reading feedProvider once per get(). The relay type is what ContentRepositoryFactory yields, and
 * a null Observable from the module raises NullPointerException.
 */
package app.injection3;

import dagger.internal.Provider;

import io.reactivex.Observable;

public final class FeedStreamFactory implements dagger.internal.Factory<Observable> {
    public final PrinoTiaModule module;
    /**
     * If this provider is unscoped, each get() may pass a different relay to the module.
     */
    public final Provider<relay.ContentRelay> feedProvider;

    public FeedStreamFactory(PrinoTiaModule prinoTiaModule, Provider<relay.ContentRelay> provider) {
        this.module = prinoTiaModule;
        this.feedProvider = provider;
    }

    @Override
    public Observable get() {
        return provideStream(this.module, this.feedProvider.get());
    }

    public static Observable provideStream(PrinoTiaModule prinoTiaModule, relay.ContentRelay feed) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(prinoTiaModule.provideEventObservable(feed));
    }

    public static FeedStreamFactory create(PrinoTiaModule prinoTiaModule, Provider<relay.ContentRelay> provider) {
        return new FeedStreamFactory(prinoTiaModule, provider);
    }
}
