/*
 * Yields a cards.compose.lists.ListFactory from FragmentFeedModule.provideListFactory, given one
 * ListFactoryConfiguration per get(). The result is the type PlaybackPresenterFactory and
 * PlayerSessionFactory take as tokenProvider.
 */
package app.injection3;

import dagger.internal.Provider;

public final class ProfileFactory implements dagger.internal.Factory<cards.compose.lists.ListFactory> {
    public final FragmentFeedModule module;
    public final Provider<cards.compose.lists.ListFactoryConfiguration> profileApiProvider;

    public ProfileFactory(FragmentFeedModule fragmentFeedModule, Provider<cards.compose.lists.ListFactoryConfiguration> provider) {
        this.module = fragmentFeedModule;
        this.profileApiProvider = provider;
    }

    @Override
    public cards.compose.lists.ListFactory get() {
        return provideProfile(this.module, this.profileApiProvider.get());
    }

    public static cards.compose.lists.ListFactory provideProfile(FragmentFeedModule fragmentFeedModule, cards.compose.lists.ListFactoryConfiguration profileApi) {
        // No cast is applied; checkNotNullFromProvides returns the module's ListFactory unchanged,
        // or throws NullPointerException when it is null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(fragmentFeedModule.provideListFactory(profileApi));
    }

    public static ProfileFactory create(FragmentFeedModule fragmentFeedModule, Provider<cards.compose.lists.ListFactoryConfiguration> provider) {
        return new ProfileFactory(fragmentFeedModule, provider);
    }
}
