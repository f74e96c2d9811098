/*
 * Produces a ComponentActionHandler from CoreModule, given an ActivityComponent. The component is
 * held as a provider and fetched on every get(). The static provideRepository throws a
 * NullPointerException if the module returns null.
 */
package app.factory;

import dagger.internal.Provider;

import app.components.ActivityComponent;

import binder.ComponentActionHandler;

public final class RepositoryFactory implements dagger.internal.Factory {
    /**
     * Source of the ActivityComponent. It is not resolved until get() runs, so the component is
     * needed only when a handler is requested.
     */
    public final Provider<ActivityComponent> client;
    public final CoreModule module;

    public RepositoryFactory(CoreModule module2, Provider<ActivityComponent> provider) {
        this.module = module2;
        this.client = provider;
    }

    public static RepositoryFactory create(CoreModule module2, Provider<ActivityComponent> provider) {
        return new RepositoryFactory(module2, provider);
    }

    public static ComponentActionHandler provideRepository(CoreModule module2, ActivityComponent client2) {
        return (ComponentActionHandler) dagger.internal.Preconditions.checkNotNullFromProvides(module2.provideComponentActionHandler(client2));
    }

    @Override
    public ComponentActionHandler get() {
        return provideRepository(this.module, (ActivityComponent) this.client.get());
    }
}
