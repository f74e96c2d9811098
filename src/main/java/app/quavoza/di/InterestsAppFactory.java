/*
 * Assembles a MainScreen through InterestsFeatureModule.provideMainScreen from twenty inputs: the
 * Application, the AppCompatActivity, a ScreenFragment, telemetry, application and feature
 * components, navigators, paging, analytics, audio, subscription and error services, and the item
 * List. The constructor and create() only store the module and the providers, and nothing is
 * resolved until get(). Each get() queries every provider once, in field order, casts the values
 * and passes them to the static provide(), which throws NullPointerException if the module returns
 * null.
 */
package app.quavoza.di;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import dagger.internal.Provider;

import screen.MainScreen;
import screen.ScreenFragment;
import screen.ScreenStateProvider;
import screen.VideoFlagGroup;

import app.injection.FeatureComponent;
import app.injection.TelemetrySubComponent;
import app.injection.ApplicationComponent;
import app.injection.ScreenComponent2;

import java.util.List;

import unification.UnificationGroup;

import errors.ErrorReporter;

import analytics.AnalyticsTracker;

import dependencies.ListDependencies;

import navigator.SettingsNavigator;
import navigator.ListingNavigator;

import paging.PagingModule;

import subscription.SubscriptionManager;

import settings.AudioSettings;

import courier.Courier;

public final class InterestsAppFactory implements dagger.internal.Factory {
  /**
   * The module instance whose provideMainScreen does the construction; the same instance is reused
   * on every get().
   */
  public final InterestsFeatureModule module;

  /**
   * The providers are stored untyped, and their expected types are fixed only by the casts in
   * get(), so wiring one to the wrong source shows up as ClassCastException when get() runs.
   */
  public final Provider applicationProvider;

  public final Provider activityProvider;

  public final Provider screenFragmentProvider;

  public final Provider telemetryProvider;

  public final Provider applicationComponentProvider;

  public final Provider featureComponentProvider;

  public final Provider unificationGroupProvider;

  public final Provider analyticsProvider;

  public final Provider audioSettingsProvider;

  public final Provider subscriptionProvider;

  public final Provider screenComponentProvider;

  public final Provider errorReporterProvider;

  public final Provider listDependenciesProvider;

  public final Provider settingsNavigatorProvider;

  public final Provider pagingFactoryProvider;

  public final Provider screenStateProvider;

  public final Provider listingNavigatorProvider;

  /**
   * Expected to yield a Courier, the type that InterestsConfigFactory.provideConfig returns.
   */
  public final Provider courierProvider;

  /**
   * Expected to yield a VideoFlagGroup, the type that InterestsNavigatorFactory.get() returns.
   */
  public final Provider videoFlagGroupProvider;

  /**
   * Expected to yield a raw List, the type that ActivityListFactory.get() returns.
   */
  public final Provider itemsProvider;

  /**
   * Performs no validation; a null provider is accepted here and fails only when get() calls it.
   */
  public InterestsAppFactory(InterestsFeatureModule module,
      Provider applicationProvider, Provider activityProvider,
      Provider screenFragmentProvider, Provider telemetryProvider,
      Provider applicationComponentProvider, Provider featureComponentProvider,
      Provider unificationGroupProvider, Provider analyticsProvider,
      Provider audioSettingsProvider, Provider subscriptionProvider,
      Provider screenComponentProvider, Provider errorReporterProvider,
      Provider listDependenciesProvider, Provider settingsNavigatorProvider,
      Provider pagingFactoryProvider, Provider screenStateProvider,
      Provider listingNavigatorProvider, Provider courierProvider,
      Provider videoFlagGroupProvider, Provider itemsProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.activityProvider = activityProvider;
    this.screenFragmentProvider = screenFragmentProvider;
    this.telemetryProvider = telemetryProvider;
    this.applicationComponentProvider = applicationComponentProvider;
    this.featureComponentProvider = featureComponentProvider;
    this.unificationGroupProvider = unificationGroupProvider;
    this.analyticsProvider = analyticsProvider;
    this.audioSettingsProvider = audioSettingsProvider;
    this.subscriptionProvider = subscriptionProvider;
    this.screenComponentProvider = screenComponentProvider;
    this.errorReporterProvider = errorReporterProvider;
    this.listDependenciesProvider = listDependenciesProvider;
    this.settingsNavigatorProvider = settingsNavigatorProvider;
    this.pagingFactoryProvider = pagingFactoryProvider;
    this.screenStateProvider = screenStateProvider;
    this.listingNavigatorProvider = listingNavigatorProvider;
    this.courierProvider = courierProvider;
    this.videoFlagGroupProvider = videoFlagGroupProvider;
    this.itemsProvider = itemsProvider;
  }

  /**
   * Returns a new factory on every call, with no caching.
   */
  public static InterestsAppFactory create(InterestsFeatureModule module,
      Provider applicationProvider, Provider activityProvider,
      Provider screenFragmentProvider, Provider telemetryProvider,
      Provider applicationComponentProvider, Provider featureComponentProvider,
      Provider unificationGroupProvider, Provider analyticsProvider,
      Provider audioSettingsProvider, Provider subscriptionProvider,
      Provider screenComponentProvider, Provider errorReporterProvider,
      Provider listDependenciesProvider, Provider settingsNavigatorProvider,
      Provider pagingFactoryProvider, Provider screenStateProvider,
      Provider listingNavigatorProvider, Provider courierProvider,
      Provider videoFlagGroupProvider, Provider itemsProvider) {
    // Forwards all twenty-one arguments, module first, in the order the constructor expects.
    return new InterestsAppFactory(module, applicationProvider, activityProvider, screenFragmentProvider, telemetryProvider, applicationComponentProvider, featureComponentProvider, unificationGroupProvider, analyticsProvider, audioSettingsProvider, subscriptionProvider, screenComponentProvider, errorReporterProvider, listDependenciesProvider, settingsNavigatorProvider, pagingFactoryProvider, screenStateProvider, listingNavigatorProvider, courierProvider, videoFlagGroupProvider, itemsProvider);
  }

  /**
   * Takes values that are already resolved, in the same order as the fields, and forwards them
   * unchanged to provideMainScreen.
   */
  public static MainScreen provide(InterestsFeatureModule instance,
      Application applicationProvider, AppCompatActivity activityProvider,
      ScreenFragment screenFragmentProvider, TelemetrySubComponent telemetryProvider,
      ApplicationComponent applicationComponentProvider,
      FeatureComponent featureComponentProvider,
      UnificationGroup unificationGroupProvider,
      AnalyticsTracker analyticsProvider, AudioSettings audioSettingsProvider,
      SubscriptionManager subscriptionProvider,
      ScreenComponent2 screenComponentProvider,
      ErrorReporter errorReporterProvider,
      ListDependencies listDependenciesProvider,
      SettingsNavigator settingsNavigatorProvider,
      PagingModule.Factory pagingFactoryProvider,
      ScreenStateProvider screenStateProvider,
      ListingNavigator listingNavigatorProvider, Courier courierProvider,
      VideoFlagGroup videoFlagGroupProvider, List itemsProvider) {
    // checkNotNullFromProvides throws NullPointerException if provideMainScreen returns null, and
    // the cast to MainScreen runs only on a non-null value.
    return (MainScreen) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideMainScreen(applicationProvider, activityProvider, screenFragmentProvider, telemetryProvider, applicationComponentProvider, featureComponentProvider, unificationGroupProvider, analyticsProvider, audioSettingsProvider, subscriptionProvider, screenComponentProvider, errorReporterProvider, listDependenciesProvider, settingsNavigatorProvider, pagingFactoryProvider, screenStateProvider, listingNavigatorProvider, courierProvider, videoFlagGroupProvider, itemsProvider));
  }

  @Override
  public MainScreen get() {
    // Arguments are evaluated left to right, so applicationProvider is queried first and
    // itemsProvider last, and if any cast fails, the earlier providers have already produced their
    // values. Providers are queried again on each get(), so repeated calls receive whatever each
    // provider returns at that moment, whether shared or new.
    return provide(module, (Application) applicationProvider.get(), (AppCompatActivity) activityProvider.get(),
        (ScreenFragment) screenFragmentProvider.get(), (TelemetrySubComponent) telemetryProvider.get(),
        (ApplicationComponent) applicationComponentProvider.get(),
        (FeatureComponent) featureComponentProvider.get(), (UnificationGroup) unificationGroupProvider.get(),
        (AnalyticsTracker) analyticsProvider.get(), (AudioSettings) audioSettingsProvider.get(),
        (SubscriptionManager) subscriptionProvider.get(), (ScreenComponent2) screenComponentProvider.get(),
        (ErrorReporter) errorReporterProvider.get(), (ListDependencies) listDependenciesProvider.get(),
        (SettingsNavigator) settingsNavigatorProvider.get(), (PagingModule.Factory) pagingFactoryProvider.get(),
        (ScreenStateProvider) screenStateProvider.get(), (ListingNavigator) listingNavigatorProvider.get(),
        (Courier) courierProvider.get(), (VideoFlagGroup) videoFlagGroupProvider.get(),
        (List) itemsProvider.get());
  }
}
