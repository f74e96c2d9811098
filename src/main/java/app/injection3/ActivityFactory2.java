/*
 * Supplies a Screen by handing twenty-one dependencies to FeatureModule.provideActivity. The
 * constructor and create only store the module and one Provider per dependency, and nothing is
 * resolved until get runs. get pulls a value from every Provider in a fixed order and passes them
 * to provideInstance, which calls the module and rejects a null result. The class keeps no Screen
 * of its own, so each get call runs provideActivity again.
 */
package app.injection3;

import android.app.Application;
import androidx.appcompat.app.AppCompatActivity;
import app.injection.ApplicationComponent;
import app.injection.FlowComponent;
import app.injection.ScreenComponent2;
import app.injection.SessionComponent;
import app.injection.TelemetrySubComponent;
import dagger.internal.Provider;
import screen.Feed;
import screen.Screen;
import screen.ScreenArguments;
import screen.ScreenFragment;
import screen.ScreenHelper;
import io.reactivex.Observable;
import java.util.Set;
import unification.UnificationGroup;
import courier.Courier;
import errors.ErrorHandler;
import relay.StickyVideoRelay;
import flags.FeatureFlags;
import data.ComponentDataValue;
import analytics.AnalyticsEvent;
import feeds.FeedConfiguration;

/**
 * Holds only the module and the providers, so one instance can serve many get calls, and each call
 * asks the module again with whatever the providers return at that moment.
 */
public final class ActivityFactory2 implements dagger.internal.Factory<Screen> {
  /**
   * Module whose provideActivity does the construction; besides the providers, it is the only
   * object this factory calls.
   */
  public final FeatureModule module;

  public final Provider<Application> applicationProvider;

  public final Provider<AppCompatActivity> activityProvider;

  /**
   * Supplies the ScreenFragment, which is the third value passed to provideActivity.
   */
  public final Provider<ScreenFragment> sessionProvider;

  public final Provider<TelemetrySubComponent> clientProvider;

  public final Provider<ApplicationComponent> tokenProvider;

  public final Provider<FlowComponent> loggerProvider;

  public final Provider<UnificationGroup> cacheProvider;

  public final Provider<SessionComponent> schedulerProvider;

  public final Provider<ScreenComponent2> storeProvider;

  public final Provider<AnalyticsEvent> dispatcherProvider;

  public final Provider<FeatureFlags> configProvider;

  public final Provider<ErrorHandler> settingsProvider;

  public final Provider<FeedConfiguration> clockProvider;

  public final Provider<ComponentDataValue.Kind> eventProvider;

  public final Provider<ScreenHelper> listenerProvider;

  public final Provider<StickyVideoRelay> repositoryProvider;

  public final Provider<Courier> scopeProvider;

  public final Provider<Feed> stateProvider;

  public final Provider<ScreenArguments> actionProvider;

  /**
   * Uses the raw Observable type, so no element type is fixed at this point.
   */
  public final Provider<Observable> observableProvider;

  public final Provider<Set> setProvider;

  /**
   * Stores each argument unchanged and calls none of the providers, so building the factory never
   * builds a dependency; a null provider is not rejected here and would fail only once get calls
   * it.
   */
  public ActivityFactory2(FeatureModule module, Provider<Application> applicationProvider,
      Provider<AppCompatActivity> activityProvider,
      Provider<ScreenFragment> sessionProvider,
      Provider<TelemetrySubComponent> clientProvider,
      Provider<ApplicationComponent> tokenProvider,
      Provider<FlowComponent> loggerProvider, Provider<UnificationGroup> cacheProvider,
      Provider<SessionComponent> schedulerProvider,
      Provider<ScreenComponent2> storeProvider,
      Provider<AnalyticsEvent> dispatcherProvider,
      Provider<FeatureFlags> configProvider,
      Provider<ErrorHandler> settingsProvider, Provider<FeedConfiguration> clockProvider,
      Provider<ComponentDataValue.Kind> eventProvider,
      Provider<ScreenHelper> listenerProvider,
      Provider<StickyVideoRelay> repositoryProvider, Provider<Courier> scopeProvider,
      Provider<Feed> stateProvider, Provider<ScreenArguments> actionProvider,
      Provider<Observable> observableProvider, Provider<Set> setProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.activityProvider = activityProvider;
    this.sessionProvider = sessionProvider;
    this.clientProvider = clientProvider;
    this.tokenProvider = tokenProvider;
    this.loggerProvider = loggerProvider;
    this.cacheProvider = cacheProvider;
    this.schedulerProvider = schedulerProvider;
    this.storeProvider = storeProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.configProvider = configProvider;
    this.settingsProvider = settingsProvider;
    this.clockProvider = clockProvider;
    this.eventProvider = eventProvider;
    this.listenerProvider = listenerProvider;
    this.repositoryProvider = repositoryProvider;
    this.scopeProvider = scopeProvider;
    this.stateProvider = stateProvider;
    this.actionProvider = actionProvider;
    this.observableProvider = observableProvider;
    this.setProvider = setProvider;
  }

  /**
   * Static equivalent of the constructor that adds no checks or caching, so wiring code can use
   * either one.
   */
  public static ActivityFactory2 create(FeatureModule module,
      Provider<Application> applicationProvider,
      Provider<AppCompatActivity> activityProvider,
      Provider<ScreenFragment> sessionProvider,
      Provider<TelemetrySubComponent> clientProvider,
      Provider<ApplicationComponent> tokenProvider,
      Provider<FlowComponent> loggerProvider, Provider<UnificationGroup> cacheProvider,
      Provider<SessionComponent> schedulerProvider,
      Provider<ScreenComponent2> storeProvider,
      Provider<AnalyticsEvent> dispatcherProvider,
      Provider<FeatureFlags> configProvider,
      Provider<ErrorHandler> settingsProvider, Provider<FeedConfiguration> clockProvider,
      Provider<ComponentDataValue.Kind> eventProvider,
      Provider<ScreenHelper> listenerProvider,
      Provider<StickyVideoRelay> repositoryProvider, Provider<Courier> scopeProvider,
      Provider<Feed> stateProvider, Provider<ScreenArguments> actionProvider,
      Provider<Observable> observableProvider, Provider<Set> setProvider) {
    return new ActivityFactory2(module, applicationProvider, activityProvider, sessionProvider, clientProvider, tokenProvider, loggerProvider, cacheProvider, schedulerProvider, storeProvider, dispatcherProvider, configProvider, settingsProvider, clockProvider, eventProvider, listenerProvider, repositoryProvider, scopeProvider, stateProvider, actionProvider, observableProvider, setProvider);
  }

  /**
   * Takes values that are already resolved, so a caller holding instances can build a Screen
   * without any Providers; the parameters line up one to one with provideActivity, from
   * application through set.
   */
  public static Screen provideInstance(FeatureModule module,
      Application application, AppCompatActivity activity, ScreenFragment session,
      TelemetrySubComponent client, ApplicationComponent token, FlowComponent logger,
      UnificationGroup cache, SessionComponent scheduler, ScreenComponent2 store,
      AnalyticsEvent dispatcher, FeatureFlags config, ErrorHandler settings,
      FeedConfiguration clock, ComponentDataValue.Kind event, ScreenHelper listener,
      StickyVideoRelay repository, Courier scope, Feed state,
      ScreenArguments action, Observable observable, Set set) {
    // checkNotNullFromProvides throws a NullPointerException if provideActivity returns null, so a
    // Screen handed out by this factory is never null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideActivity(application, activity, session, client, token, logger, cache, scheduler, store, dispatcher, config, settings, clock, event, listener, repository, scope, state, action, observable, set));
  }

  @Override
  public Screen get() {
    // Java evaluates these twenty-one arguments left to right on every get, so if one provider
    // throws, the earlier ones have already been asked, the later ones are skipped, and the module
    // is never reached.
    return provideInstance(module, applicationProvider.get(), activityProvider.get(), sessionProvider.get(), clientProvider.get(), tokenProvider.get(), loggerProvider.get(), cacheProvider.get(), schedulerProvider.get(), storeProvider.get(), dispatcherProvider.get(), configProvider.get(), settingsProvider.get(), clockProvider.get(), eventProvider.get(), listenerProvider.get(), repositoryProvider.get(), scopeProvider.get(), stateProvider.get(), actionProvider.get(), observableProvider.get(), setProvider.get());
  }
}
