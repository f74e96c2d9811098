/*
 * Builds a screen.ActivityPresenter by taking one instance from each of nineteen providers and
 * passing them, with the ActivityComponent module, to that module's provideActivityPresenter.
 * Nothing is cached: every get() asks every provider again and calls the module again, so the
 * providers decide whether any input is shared between presenters. The constructor and create only
 * store references, and all work happens in get(). The static provideActivityPresenter lets a
 * caller that already holds all nineteen values build a presenter without providers.
 * ActivityScreenFactory builds the same result type from an AppComponent, with its last two inputs
 * in the reverse order.
 */
package app.injection3;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import dagger.internal.Provider;

import app.injection.ConfigComponent;
import app.injection.TelemetrySubComponent;
import app.injection.ApplicationComponent;
import app.injection.ScreenComponent2;

import io.reactivex.Observable;

import unification.UnificationGroup;

/**
 * With no import, ActivityComponent resolves to the type in this package, not the
 * app.components.ActivityComponent that NetworkFactory and StorageFactory take.
 */
public final class ActivityPresenterFactory implements dagger.internal.Factory<screen.ActivityPresenter> {
    public final ActivityComponent module;
    public final Provider<Application> applicationProvider;
    public final Provider<AppCompatActivity> activityProvider;
    public final Provider<screen.ScreenFragment> routeProvider;
    public final Provider<TelemetrySubComponent> sessionProvider;
    public final Provider<ApplicationComponent> tokenProvider;
    public final Provider<ConfigComponent> configProvider;
    public final Provider<UnificationGroup> loggerProvider;
    public final Provider<app.injection.SessionComponent> analyticsProvider;
    public final Provider<ScreenComponent2> storeProvider;
    public final Provider<ads.AdsManager> adsProvider;
    public final Provider<player.PlayerController> playerProvider;
    /**
     * From routeProvider on, field names do not describe their types (clockProvider holds a
     * Router, flagsProvider an EventBus, cacheProvider a ScreenCache); only each field's type and
     * its position in the argument lists bind it.
     */
    public final Provider<routing.Router> clockProvider;
    public final Provider<bus.EventBus> flagsProvider;
    public final Provider<component.ComponentDataValue.Dispatcher> eventProvider;
    public final Provider<screen.ScreenCache> cacheProvider;
    public final Provider<courier.Courier> clientProvider;
    /**
     * screen.PlayerSession is the result type of both PlaybackPresenterFactory and
     * PlayerSessionFactory.
     */
    public final Provider<screen.PlayerSession> navProvider;
    public final Provider<screen.ScreenData> dataProvider;
    /**
     * Raw Observable, so its element type is not checked here; PlaybackStreamFactory,
     * EventStreamFactory and FeedStreamFactory all yield this type.
     */
    public final Provider<Observable> streamProvider;

    /**
     * Providers are stored without null checks, so a null provider fails with NullPointerException
     * only when get() reaches it. provider18 must supply ScreenData and provider19 the Observable,
     * the reverse of ActivityScreenFactory's constructor.
     */
    public ActivityPresenterFactory(ActivityComponent activityComponent, Provider<Application> provider, Provider<AppCompatActivity> provider2, Provider<screen.ScreenFragment> provider3, Provider<TelemetrySubComponent> provider4, Provider<ApplicationComponent> provider5, Provider<ConfigComponent> provider6, Provider<UnificationGroup> provider7, Provider<app.injection.SessionComponent> provider8, Provider<ScreenComponent2> provider9, Provider<ads.AdsManager> provider10, Provider<player.PlayerController> provider11, Provider<routing.Router> provider12, Provider<bus.EventBus> provider13, Provider<component.ComponentDataValue.Dispatcher> provider14, Provider<screen.ScreenCache> provider15, Provider<courier.Courier> provider16, Provider<screen.PlayerSession> provider17, Provider<screen.ScreenData> provider18, Provider<Observable> provider19) {
        this.module = activityComponent;
        this.applicationProvider = provider;
        this.activityProvider = provider2;
        this.routeProvider = provider3;
        this.sessionProvider = provider4;
        this.tokenProvider = provider5;
        this.configProvider = provider6;
        this.loggerProvider = provider7;
        this.analyticsProvider = provider8;
        this.storeProvider = provider9;
        this.adsProvider = provider10;
        this.playerProvider = provider11;
        this.clockProvider = provider12;
        this.flagsProvider = provider13;
        this.eventProvider = provider14;
        this.cacheProvider = provider15;
        this.clientProvider = provider16;
        this.navProvider = provider17;
        this.dataProvider = provider18;
        this.streamProvider = provider19;
    }

    @Override
    public screen.ActivityPresenter get() {
        // Java evaluates these arguments left to right, so applicationProvider is asked first and
        // streamProvider last. If any provider throws, the providers after it are not asked and
        // the module is never called.
        return provideActivityPresenter(this.module, this.applicationProvider.get(), this.activityProvider.get(), this.routeProvider.get(), this.sessionProvider.get(), this.tokenProvider.get(), this.configProvider.get(), this.loggerProvider.get(), this.analyticsProvider.get(), this.storeProvider.get(), this.adsProvider.get(), this.playerProvider.get(), this.clockProvider.get(), this.flagsProvider.get(), this.eventProvider.get(), this.cacheProvider.get(), this.clientProvider.get(), this.navProvider.get(), this.dataProvider.get(), this.streamProvider.get());
    }

    public static screen.ActivityPresenter provideActivityPresenter(ActivityComponent activityComponent, Application application, AppCompatActivity activity, screen.ScreenFragment screenFragment, TelemetrySubComponent telemetryComponent, ApplicationComponent applicationComponent, ConfigComponent sessionComponent, UnificationGroup screenContext, app.injection.SessionComponent componentContext, ScreenComponent2 componentSubComponent, ads.AdsManager activityContext, player.PlayerController screenSubComponent, routing.Router router, bus.EventBus bus, component.ComponentDataValue.Dispatcher dispatcher, screen.ScreenCache logger, courier.Courier task, screen.PlayerSession manager, screen.ScreenData eventStream, Observable service) {
        // The nineteen values reach the module in the same order as this method's parameters,
        // whose names do not follow their types (logger is the ScreenCache, task the Courier).
        // checkNotNullFromProvides throws NullPointerException if the module returns null, so
        // get() never yields null.
        return (screen.ActivityPresenter) dagger.internal.Preconditions.checkNotNullFromProvides(activityComponent.provideActivityPresenter(application, activity, screenFragment, telemetryComponent, applicationComponent, sessionComponent, screenContext, componentContext, componentSubComponent, activityContext, screenSubComponent, router, bus, dispatcher, logger, task, manager, eventStream, service));
    }

    /**
     * Does nothing beyond the constructor, giving callers a static way to build the factory.
     */
    public static ActivityPresenterFactory create(ActivityComponent activityComponent, Provider<Application> provider, Provider<AppCompatActivity> provider2, Provider<screen.ScreenFragment> provider3, Provider<TelemetrySubComponent> provider4, Provider<ApplicationComponent> provider5, Provider<ConfigComponent> provider6, Provider<UnificationGroup> provider7, Provider<app.injection.SessionComponent> provider8, Provider<ScreenComponent2> provider9, Provider<ads.AdsManager> provider10, Provider<player.PlayerController> provider11, Provider<routing.Router> provider12, Provider<bus.EventBus> provider13, Provider<component.ComponentDataValue.Dispatcher> provider14, Provider<screen.ScreenCache> provider15, Provider<courier.Courier> provider16, Provider<screen.PlayerSession> provider17, Provider<screen.ScreenData> provider18, Provider<Observable> provider19) {
        return new ActivityPresenterFactory(activityComponent, provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10, provider11, provider12, provider13, provider14, provider15, provider16, provider17, provider18, provider19);
    }
}
