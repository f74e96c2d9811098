/*
 * Turns an ActivityComponent into a ComposeComponent through CoreModule.provideComposeComponent.
 * The class has only this static method, and a null result throws a NullPointerException.
 */
package app.factory;

import app.components.ActivityComponent;

import ui.modifiers.ComposeComponent;

public abstract class ServiceFactory implements dagger.internal.Factory {
    public static ComposeComponent provideService(CoreModule module, ActivityComponent client) {
        ComposeComponent cryptoService = (ComposeComponent) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideComposeComponent(client));
        return cryptoService;
    }
}
