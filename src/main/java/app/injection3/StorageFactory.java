/*
 * Yields ui.modifiers.ModifierStore from NetworkModule.provideModifierStore, given one
 * app.components.ActivityComponent per get(). It shares its module and input types with
 * NetworkFactory, and its result is what PlaybackPresenterFactory and PlayerSessionFactory take as
 * storeProvider.
 */
package app.injection3;

import dagger.internal.Provider;

public final class StorageFactory implements dagger.internal.Factory<ui.modifiers.ModifierStore> {
    public final NetworkModule module;
    public final Provider<app.components.ActivityComponent> configProvider;

    public StorageFactory(NetworkModule networkModule, Provider<app.components.ActivityComponent> provider) {
        this.module = networkModule;
        this.configProvider = provider;
    }

    @Override
    public ui.modifiers.ModifierStore get() {
        return provideStorage(this.module, this.configProvider.get());
    }

    public static ui.modifiers.ModifierStore provideStorage(NetworkModule networkModule, app.components.ActivityComponent componentPresenter) {
        // A null store from the module throws NullPointerException here.
        return (ui.modifiers.ModifierStore) dagger.internal.Preconditions.checkNotNullFromProvides(networkModule.provideModifierStore(componentPresenter));
    }

    public static StorageFactory create(NetworkModule networkModule, Provider<app.components.ActivityComponent> provider) {
        return new StorageFactory(networkModule, provider);
    }
}
