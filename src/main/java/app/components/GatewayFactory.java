/*
 * Dagger factory that derives a Gateway from the ApplicationComponent its provider supplies, via
 * ComponentModule.providePrivacyConfiguration, repeating both calls on every get().
 */
package app.components;

import dagger.internal.Provider;

import gateway.Gateway;

import app.injection.ApplicationComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GatewayFactory implements Factory {
    public final ComponentModule module;
    public final Provider<ApplicationComponent> clientProvider;

    public GatewayFactory(ComponentModule module,
                          Provider<ApplicationComponent> clientProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
    }

    public static GatewayFactory create(ComponentModule module,
                                        Provider<ApplicationComponent> clientProvider) {
        return new GatewayFactory(module, clientProvider);
    }

    public static Gateway provideGateway(
            ComponentModule instance,
            ApplicationComponent client) {
        // A null module result throws NullPointerException in checkNotNullFromProvides; a non-null
        // one that is not a Gateway fails this cast.
        return (Gateway) Preconditions.checkNotNullFromProvides(instance.providePrivacyConfiguration(
                client
        ));
    }

    @Override
    public Gateway get() {
        // The client provider is read only inside get(), never in the constructor.
        return provideGateway(
                module,
                clientProvider.get()
        );
    }
}
