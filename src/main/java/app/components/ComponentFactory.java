/*
 * Dagger factory producing an Analytics object: get() pulls a Model and a Settings from their
 * providers and passes both to ComponentModule.provideColorSchemeProvider. Nothing is cached, so
 * each get() repeats the provider calls and the module call.
 */
package app.components;

import analytics.Analytics;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import interaction.Model;

import settings.Settings;

public final class ComponentFactory implements Factory {
    public final ComponentModule module;
    public final Provider<Model> modelProvider;
    public final Provider<Settings> settingsProvider;

    public ComponentFactory(ComponentModule module,
                            Provider<Model> modelProvider,
                            Provider<Settings> settingsProvider) {
        this.module = module;
        this.modelProvider = modelProvider;
        this.settingsProvider = settingsProvider;
    }

    public static ComponentFactory create(ComponentModule module,
                                          Provider<Model> modelProvider,
                                          Provider<Settings> settingsProvider) {
        return new ComponentFactory(module, modelProvider, settingsProvider);
    }

    public static Analytics provideComponent(
            ComponentModule instance,
            Model model,
            Settings settings) {
        // The module result is null-checked, then cast; checkNotNullFromProvides throws
        // NullPointerException on null, and a non-Analytics result fails the cast with
        // ClassCastException.
        return (Analytics) Preconditions.checkNotNullFromProvides(instance.provideColorSchemeProvider(
                model,
                settings
        ));
    }

    @Override
    public Analytics get() {
        // Arguments run left to right, so modelProvider is asked before settingsProvider.
        return provideComponent(
                module,
                modelProvider.get(),
                settingsProvider.get()
        );
    }
}
