/*
 * Builds a screen.PlayerSession through ActivityComponent.providePlaybackPresenter from ten
 * inputs, each taken fresh from its provider on every get(). Several input types are ones
 * factories in this package yield: ListFactory from ProfileFactory, ModifierStore from
 * StorageFactory, ComponentActionHandler from NetworkFactory and PersonalizationMessaging from
 * SettingsFactory. PlayerSessionFactory builds the same result type from an AppComponent and takes
 * FeatureSettings where this takes PrismContentConfiguration. The PlayerSession returned is the
 * type ActivityPresenterFactory and ActivityScreenFactory take as navProvider.
 */
package app.injection3;

import dagger.internal.Provider;

import app.injection.ApplicationComponent;

public final class PlaybackPresenterFactory implements dagger.internal.Factory<screen.PlayerSession> {
    public final ActivityComponent module;
    public final Provider<screen.ScreenFragment> routeProvider;
    public final Provider<ApplicationComponent> sessionProvider;
    public final Provider<messaging.PersonalizationMessaging> dataProvider;
    public final Provider<feature.FeatureEvents> eventProvider;
    public final Provider<cards.compose.lists.ListFactory> tokenProvider;
    public final Provider<ui.modifiers.ModifierStore> storeProvider;
    /**
     * Named cacheProvider but holds the ComponentActionHandler, which the module receives as its
     * seventh argument.
     */
    public final Provider<actions.ComponentActionHandler> cacheProvider;
    public final Provider<clock.Clock> clockProvider;
    public final Provider<feature.FeatureFlags> flagsProvider;
    /**
     * The one input PlayerSessionFactory lacks; it is passed last.
     */
    public final Provider<prism.PrismContentConfiguration> playerProvider;

    /**
     * Providers are stored without checks; a null one fails only when get() calls it.
     */
    public PlaybackPresenterFactory(ActivityComponent activityComponent, Provider<screen.ScreenFragment> provider, Provider<ApplicationComponent> provider2, Provider<messaging.PersonalizationMessaging> provider3, Provider<feature.FeatureEvents> provider4, Provider<cards.compose.lists.ListFactory> provider5, Provider<ui.modifiers.ModifierStore> provider6, Provider<actions.ComponentActionHandler> provider7, Provider<clock.Clock> provider8, Provider<feature.FeatureFlags> provider9, Provider<prism.PrismContentConfiguration> provider10) {
        this.module = activityComponent;
        this.routeProvider = provider;
        this.sessionProvider = provider2;
        this.dataProvider = provider3;
        this.eventProvider = provider4;
        this.tokenProvider = provider5;
        this.storeProvider = provider6;
        this.cacheProvider = provider7;
        this.clockProvider = provider8;
        this.flagsProvider = provider9;
        this.playerProvider = provider10;
    }

    @Override
    public screen.PlayerSession get() {
        // The module and route are read into locals first, then the other nine providers left to
        // right, so the call order still matches the field order; a provider that throws stops
        // those after it.
        ActivityComponent activityComponent = this.module;
        screen.ScreenFragment route = this.routeProvider.get();
        return providePresenter(activityComponent, route, this.sessionProvider.get(), this.dataProvider.get(), this.eventProvider.get(), this.tokenProvider.get(), this.storeProvider.get(), this.cacheProvider.get(), this.clockProvider.get(), this.flagsProvider.get(), this.playerProvider.get());
    }

    public static screen.PlayerSession providePresenter(ActivityComponent activityComponent, screen.ScreenFragment scr, ApplicationComponent analytics, messaging.PersonalizationMessaging config, feature.FeatureEvents logger, cards.compose.lists.ListFactory cache, ui.modifiers.ModifierStore device, actions.ComponentActionHandler eventStream, clock.Clock playback, feature.FeatureFlags session, prism.PrismContentConfiguration playbackStream) {
        // Parameter names do not follow types (logger is FeatureEvents, playback is the Clock,
        // session the FeatureFlags); values reach the module by position. A null result throws
        // NullPointerException.
        return (screen.PlayerSession) dagger.internal.Preconditions.checkNotNullFromProvides(activityComponent.providePlaybackPresenter(scr, analytics, config, logger, cache, device, eventStream, playback, session, playbackStream));
    }

    /**
     * Same as the constructor; the providers are not touched until get().
     */
    public static PlaybackPresenterFactory create(ActivityComponent activityComponent, Provider<screen.ScreenFragment> provider, Provider<ApplicationComponent> provider2, Provider<messaging.PersonalizationMessaging> provider3, Provider<feature.FeatureEvents> provider4, Provider<cards.compose.lists.ListFactory> provider5, Provider<ui.modifiers.ModifierStore> provider6, Provider<actions.ComponentActionHandler> provider7, Provider<clock.Clock> provider8, Provider<feature.FeatureFlags> provider9, Provider<prism.PrismContentConfiguration> provider10) {
        return new PlaybackPresenterFactory(activityComponent, provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10);
    }
}
