/*
 * Builds the CardBinder that ControllerFactory's stateProvider also supplies, by passing thirteen
 * dependencies to HomeFeedDependenciesModule.createVideoPlayerViewModel. These include a player
 * provider, a video focus manager, two PictureInPictureAutoPlay values, a playback event source, a
 * raw BehaviorSubject and navigation. The constructor or create stores the module and the
 * providers. Each get() reads every provider once, in field order, and passes the values through
 * the static provideStream, which throws if the module returns null.
 */
package app.di;

import app.feed.PictureInPictureAutoPlay;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import theme.ThemeSource;

import app.injection.ApplicationComponent;

import io.reactivex.subjects.BehaviorSubject;

import player.PlayerProvider;

import videofocus.VideoFocusManager;

import componentactions.ComponentActionHandler;
import componentactions.CardBinding.CardBinder;

import datasource.ComponentDataSource;

import navigation.NavigationController;

import platform.StringHelper;

import playback.PlaybackEventSource;

import app.injection.AppComponent;

/**
 * Like the other factories here, it keeps no built CardBinder, so repeated get() calls reach the
 * module each time.
 */
public final class StreamStoreFactory implements Factory<CardBinder> {
    public final HomeFeedDependenciesModule component;
    public final Provider<PlayerProvider> policyProvider;
    public final Provider<VideoFocusManager> repositoryProvider;
    public final Provider<ComponentActionHandler> controllerProvider;
    /**
     * leftProvider and rightProvider share the type PictureInPictureAutoPlay and are told apart
     * only by position. Swapping them in the constructor, in create or in the get() call still
     * compiles, but it passes each value into the other's parameter.
     */
    public final Provider<PictureInPictureAutoPlay> leftProvider;
    public final Provider<PictureInPictureAutoPlay> rightProvider;
    public final Provider<AppComponent> schedulerProvider;
    public final Provider<PlaybackEventSource> monitorProvider;
    public final Provider<ApplicationComponent> eventProvider;
    /**
     * A raw BehaviorSubject with no type argument, so nothing checks at compile time what it
     * emits.
     */
    public final Provider<BehaviorSubject> subjectProvider;
    public final Provider<StringHelper> sessionProvider;
    public final Provider<ThemeSource> authProvider;
    public final Provider<ComponentDataSource> clockProvider;
    public final Provider<NavigationController> settingsProvider;

    /**
     * Only stores references and calls no provider, so nothing is resolved until get().
     */
    public StreamStoreFactory(HomeFeedDependenciesModule component, Provider<PlayerProvider> policyProvider,
            Provider<VideoFocusManager> repositoryProvider, Provider<ComponentActionHandler> controllerProvider,
            Provider<PictureInPictureAutoPlay> leftProvider, Provider<PictureInPictureAutoPlay> rightProvider,
            Provider<AppComponent> schedulerProvider, Provider<PlaybackEventSource> monitorProvider,
            Provider<ApplicationComponent> eventProvider, Provider<BehaviorSubject> subjectProvider,
            Provider<StringHelper> sessionProvider, Provider<ThemeSource> authProvider,
            Provider<ComponentDataSource> clockProvider, Provider<NavigationController> settingsProvider) {
        this.component = component;
        this.policyProvider = policyProvider;
        this.repositoryProvider = repositoryProvider;
        this.controllerProvider = controllerProvider;
        this.leftProvider = leftProvider;
        this.rightProvider = rightProvider;
        this.schedulerProvider = schedulerProvider;
        this.monitorProvider = monitorProvider;
        this.eventProvider = eventProvider;
        this.subjectProvider = subjectProvider;
        this.sessionProvider = sessionProvider;
        this.authProvider = authProvider;
        this.clockProvider = clockProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public CardBinder get() {
        // Providers run left to right, policyProvider first and settingsProvider last, and each
        // runs exactly once per call. If one throws, the providers after it and the module are
        // never reached.
        return provideStream(component, policyProvider.get(), repositoryProvider.get(), controllerProvider.get(), leftProvider.get(), rightProvider.get(), schedulerProvider.get(), monitorProvider.get(), eventProvider.get(), subjectProvider.get(), sessionProvider.get(), authProvider.get(), clockProvider.get(), settingsProvider.get());
    }

    /**
     * Static way to build the factory; it keeps the same argument order as the constructor.
     */
    public static StreamStoreFactory create(HomeFeedDependenciesModule component,
            Provider<PlayerProvider> policyProvider, Provider<VideoFocusManager> repositoryProvider,
            Provider<ComponentActionHandler> controllerProvider, Provider<PictureInPictureAutoPlay> leftProvider,
            Provider<PictureInPictureAutoPlay> rightProvider, Provider<AppComponent> schedulerProvider,
            Provider<PlaybackEventSource> monitorProvider, Provider<ApplicationComponent> eventProvider,
            Provider<BehaviorSubject> subjectProvider, Provider<StringHelper> sessionProvider,
            Provider<ThemeSource> authProvider, Provider<ComponentDataSource> clockProvider,
            Provider<NavigationController> settingsProvider) {
        return new StreamStoreFactory(component, policyProvider, repositoryProvider, controllerProvider, leftProvider, rightProvider, schedulerProvider, monitorProvider, eventProvider, subjectProvider, sessionProvider, authProvider, clockProvider, settingsProvider);
    }

    /**
     * The parameter order here must match the field order used in get(). AppComponent and
     * ApplicationComponent are different types, so confusing the scheduler and event arguments
     * fails to compile, but confusing left and right does not.
     */
    public static CardBinder provideStream(HomeFeedDependenciesModule component, PlayerProvider policy,
            VideoFocusManager repository, ComponentActionHandler controller,
            PictureInPictureAutoPlay left, PictureInPictureAutoPlay right, AppComponent scheduler,
            PlaybackEventSource monitor, ApplicationComponent event, BehaviorSubject subject,
            StringHelper session, ThemeSource auth, ComponentDataSource clock,
            NavigationController settings) {
        // checkNotNullFromProvides makes a null from createVideoPlayerViewModel throw
        // NullPointerException, so a null CardBinder never reaches callers.
        return Preconditions.checkNotNullFromProvides(component.createVideoPlayerViewModel(policy, repository, controller, left, right, scheduler, monitor, event, subject, session, auth, clock, settings));
    }
}
