/*
 * Dagger factory that turns the Store from its provider into a Service with
 * ComponentModule.provideLinkLanguageCallbackHandler; StoreFactory in this package returns the
 * Store type it consumes.
 */
package app.components;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import services.Service;
import services.Store;

public final class ServiceFactory implements Factory {
    public final ComponentModule module;
    public final Provider<Store> storeProvider;

    public ServiceFactory(ComponentModule module,
                          Provider<Store> storeProvider) {
        this.module = module;
        this.storeProvider = storeProvider;
    }

    public static ServiceFactory create(ComponentModule module,
                                        Provider<Store> storeProvider) {
        return new ServiceFactory(module, storeProvider);
    }

    public static Service provideService(
            ComponentModule instance,
            Store store) {
        // A null result throws NullPointerException; a non-Service result fails the cast with
        // ClassCastException.
        return (Service) Preconditions.checkNotNullFromProvides(instance.provideLinkLanguageCallbackHandler(
                store
        ));
    }

    @Override
    public Service get() {
        // The Store is requested fresh on each call.
        return provideService(
                module,
                storeProvider.get()
        );
    }
}
