/*
 * Yields a relay.ContentRelay from PrinoTiaModule.provideRelay, giving it one HomeMviSubcomponent
 * per get(). FeedStreamFactory takes this relay type to build its Observable.
 */
package app.injection3;

import dagger.internal.Provider;

public final class ContentRepositoryFactory implements dagger.internal.Factory<relay.ContentRelay> {
    public final PrinoTiaModule module;
    public final Provider<home.HomeMviSubcomponent> apiProvider;

    public ContentRepositoryFactory(PrinoTiaModule prinoTiaModule, Provider<home.HomeMviSubcomponent> provider) {
        this.module = prinoTiaModule;
        this.apiProvider = provider;
    }

    @Override
    public relay.ContentRelay get() {
        return provideRepository(this.module, this.apiProvider.get());
    }

    public static relay.ContentRelay provideRepository(PrinoTiaModule prinoTiaModule, home.HomeMviSubcomponent api) {
        // A null relay from the module becomes NullPointerException here, so no null relay leaves
        // this factory.
        return (relay.ContentRelay) dagger.internal.Preconditions.checkNotNullFromProvides(prinoTiaModule.provideRelay(api));
    }

    public static ContentRepositoryFactory create(PrinoTiaModule prinoTiaModule, Provider<home.HomeMviSubcomponent> provider) {
        return new ContentRepositoryFactory(prinoTiaModule, provider);
    }
}
