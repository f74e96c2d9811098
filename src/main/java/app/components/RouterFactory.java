/*
 * Dagger factory with no provider inputs; get() returns the module's provideComponentActionHandler
 * result as a ComponentActionHandler, calling the module each time.
 */
package app.components;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import presentation.ComponentActionHandler;

public final class RouterFactory implements Factory {
    public final ComponentModule module;

    public RouterFactory(ComponentModule module) {
        this.module = module;
    }

    public static RouterFactory create(ComponentModule module) {
        return new RouterFactory(module);
    }

    public static ComponentActionHandler provideRouter(
            ComponentModule instance) {
        // checkNotNullFromProvides rejects null with NullPointerException, and the cast rejects a
        // result of any other type.
        return (ComponentActionHandler) Preconditions.checkNotNullFromProvides(instance.provideComponentActionHandler());
    }

    @Override
    public ComponentActionHandler get() {
        return provideRouter(module);
    }
}
