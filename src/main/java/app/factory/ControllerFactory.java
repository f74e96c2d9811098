/*
 * Builds an MviHub from CoreModule, given an MviHubSource. The source is kept as a provider and
 * resolved inside get(), once per call, before the static provideController hands it to the
 * module. A null hub throws a NullPointerException.
 */
package app.factory;

import dagger.internal.Provider;

import app.hub.MviHubSource;

import mvi.MviHub;

public final class ControllerFactory implements dagger.internal.Factory {
    public final Provider<MviHubSource> client;
    public final CoreModule module;

    public ControllerFactory(CoreModule module2, Provider<MviHubSource> provider) {
        this.module = module2;
        this.client = provider;
    }

    public static ControllerFactory create(CoreModule module2, Provider<MviHubSource> provider) {
        return new ControllerFactory(module2, provider);
    }

    public static MviHub provideController(CoreModule module2, MviHubSource clientComponent) {
        return (MviHub) dagger.internal.Preconditions.checkNotNullFromProvides(module2.provideMviHub(clientComponent));
    }

    @Override
    public MviHub get() {
        // The source is resolved here rather than at construction, so it is fetched only when a
        // hub is actually requested.
        return provideController(this.module, (MviHubSource) this.client.get());
    }
}
