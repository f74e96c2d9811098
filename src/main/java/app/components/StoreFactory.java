/*
 * Dagger factory that builds a Store by passing the NetworkComponent from its provider to
 * ComponentModule.provideJsonParser.
 */
package app.components;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import network.NetworkComponent;

import services.Store;

public final class StoreFactory implements Factory {
    public final ComponentModule module;
    /**
     * Named configProvider but typed for NetworkComponent; its value is the module call's only
     * argument.
     */
    public final Provider<NetworkComponent> configProvider;

    public StoreFactory(ComponentModule module,
                        Provider<NetworkComponent> configProvider) {
        this.module = module;
        this.configProvider = configProvider;
    }

    public static StoreFactory create(ComponentModule module,
                                      Provider<NetworkComponent> configProvider) {
        return new StoreFactory(module, configProvider);
    }

    public static Store provideStore(
            ComponentModule instance,
            NetworkComponent config) {
        // Null from provideJsonParser throws NullPointerException; a result that is not a Store
        // fails this cast.
        return (Store) Preconditions.checkNotNullFromProvides(instance.provideJsonParser(
                config
        ));
    }

    @Override
    public Store get() {
        // Nothing is cached; each call repeats both the provider call and the module call.
        return provideStore(
                module,
                configProvider.get()
        );
    }
}
