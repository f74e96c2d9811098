/*
 * Builds a screen.PlayerSession through AppComponent.providePlayerSession from ten inputs, asking
 * each provider once per get() and keeping nothing between calls. It takes the same first nine
 * input types as PlaybackPresenterFactory but works from an AppComponent and ends with
 * FeatureSettings instead of PrismContentConfiguration. Its inputs include the ListFactory,
 * ModifierStore, ComponentActionHandler and PersonalizationMessaging types that ProfileFactory,
 * StorageFactory, NetworkFactory and SettingsFactory yield, and its result is the type the
 * activity presenter factories take as navProvider.
 */
package app.injection3;

import dagger.internal.Provider;

import app.injection.ApplicationComponent;

public final class PlayerSessionFactory implements dagger.internal.Factory<screen.PlayerSession> {
    public final AppComponent module;
    public final Provider<screen.ScreenFragment> routeProvider;
    public final Provider<ApplicationComponent> sessionProvider;
    public final Provider<messaging.PersonalizationMessaging> dataProvider;
    public final Provider<feature.FeatureEvents> eventProvider;
    public final Provider<cards.compose.lists.ListFactory> tokenProvider;
    public final Provider<ui.modifiers.ModifierStore> storeProvider;
    public final Provider<actions.ComponentActionHandler> cacheProvider;
    public final Provider<clock.Clock> clockProvider;
    public final Provider<feature.FeatureFlags> flagsProvider;
    /**
     * FeatureSettings goes to providePlayerSession as the tenth and last argument.
     */
    public final Provider<feature.FeatureSettings> settingsProvider;

    /**
     * Providers are stored as given and not checked; a null one fails only when get() calls it.
     */
    public PlayerSessionFactory(AppComponent appComponent, Provider<screen.ScreenFragment> provider, Provider<ApplicationComponent> provider2, Provider<messaging.PersonalizationMessaging> provider3, Provider<feature.FeatureEvents> provider4, Provider<cards.compose.lists.ListFactory> provider5, Provider<ui.modifiers.ModifierStore> provider6, Provider<actions.ComponentActionHandler> provider7, Provider<clock.Clock> provider8, Provider<feature.FeatureFlags> provider9, Provider<feature.FeatureSettings> provider10) {
        this.module = appComponent;
        this.routeProvider = provider;
        this.sessionProvider = provider2;
        this.dataProvider = provider3;
        this.eventProvider = provider4;
        this.tokenProvider = provider5;
        this.storeProvider = provider6;
        this.cacheProvider = provider7;
        this.clockProvider = provider8;
        this.flagsProvider = provider9;
        this.settingsProvider = provider10;
    }

    @Override
    public screen.PlayerSession get() {
        // Reading the module and route into locals keeps the same left-to-right order as one
        // expression: route first, settings last. A provider that throws stops the providers after
        // it and the module call.
        AppComponent appComponent = this.module;
        screen.ScreenFragment route = this.routeProvider.get();
        return providePlayerSession(appComponent, route, this.sessionProvider.get(), this.dataProvider.get(), this.eventProvider.get(), this.tokenProvider.get(), this.storeProvider.get(), this.cacheProvider.get(), this.clockProvider.get(), this.flagsProvider.get(), this.settingsProvider.get());
    }

    public static screen.PlayerSession providePlayerSession(AppComponent appComponent, screen.ScreenFragment route, ApplicationComponent params, messaging.PersonalizationMessaging data, feature.FeatureEvents events, cards.compose.lists.ListFactory token, ui.modifiers.ModifierStore store, actions.ComponentActionHandler cache, clock.Clock clock, feature.FeatureFlags flags, feature.FeatureSettings settings) {
        // The ten values reach the module in parameter order; a null PlayerSession throws
        // NullPointerException rather than reaching the caller.
        return (screen.PlayerSession) dagger.internal.Preconditions.checkNotNullFromProvides(appComponent.providePlayerSession(route, params, data, events, token, store, cache, clock, flags, settings));
    }

    public static PlayerSessionFactory create(AppComponent appComponent, Provider<screen.ScreenFragment> provider, Provider<ApplicationComponent> provider2, Provider<messaging.PersonalizationMessaging> provider3, Provider<feature.FeatureEvents> provider4, Provider<cards.compose.lists.ListFactory> provider5, Provider<ui.modifiers.ModifierStore> provider6, Provider<actions.ComponentActionHandler> provider7, Provider<clock.Clock> provider8, Provider<feature.FeatureFlags> provider9, Provider<feature.FeatureSettings> provider10) {
        return new PlayerSessionFactory(appComponent, provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10);
    }
}
