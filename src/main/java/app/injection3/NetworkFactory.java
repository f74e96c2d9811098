/*
 * Yields the actions.ComponentActionHandler that PlaybackPresenterFactory and PlayerSessionFactory
 * take as cacheProvider, by giving NetworkModule.provideActionHandler one
 * app.components.ActivityComponent per get(). StorageFactory uses the same module and input types
 * to yield a ModifierStore.
 */
package app.injection3;

import dagger.internal.Provider;

public final class NetworkFactory implements dagger.internal.Factory<actions.ComponentActionHandler> {
    public final NetworkModule module;
    /**
     * This is app.components.ActivityComponent, not the ActivityComponent of this package.
     */
    public final Provider<app.components.ActivityComponent> clientProvider;

    public NetworkFactory(NetworkModule networkModule, Provider<app.components.ActivityComponent> provider) {
        this.module = networkModule;
        this.clientProvider = provider;
    }

    @Override
    public actions.ComponentActionHandler get() {
        return provideNetwork(this.module, this.clientProvider.get());
    }

    public static actions.ComponentActionHandler provideNetwork(NetworkModule networkModule, app.components.ActivityComponent componentPresenter) {
        return (actions.ComponentActionHandler) dagger.internal.Preconditions.checkNotNullFromProvides(networkModule.provideActionHandler(componentPresenter));
    }

    public static NetworkFactory create(NetworkModule networkModule, Provider<app.components.ActivityComponent> provider) {
        return new NetworkFactory(networkModule, provider);
    }
}
