package app.factory;

import app.components.ActivityComponent;

import ui.modifiers.ComposeComponent;

/**
 * Static only; builds a ComposeComponent from the given ActivityComponent on every call.
 */
public abstract class ServiceFactory implements de0.d {
    public static ComposeComponent provideService(CoreModule module, ActivityComponent client) {
        ComposeComponent cryptoService = (ComposeComponent) de0.f.e(module.provideComposeComponent(client));
        return cryptoService;
    }
}
